/*
 * Holds the payload of a global chat session reply. Gson's SerializedName maps each Kotlin
 * property to a snake_case JSON key. GlobalChatSessionReplyRequest's init block fills it, and it
 * is also the type parameter of GlobalChatSessionReplyResponse, so one field set serves both the
 * outgoing request and the incoming reply.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.TrackInfo

/**
 * Every field is nullable and defaults to null, so any subset may be set. quateVik is the one
 * property whose JSON key, art_style, is not its own name in snake_case. interactionType defaults
 * to null here but to 0 in the request constructor, so the two ways of building this payload
 * differ for that field.
 */
data class GlobalChatSessionReplyRequestData(
    @SerializedName("chat_scene") val chatScene: Int? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("project_type") val projectType: Int? = null,
    @SerializedName("interaction_type") val interactionType: Int? = null,
    @SerializedName("base_images") val baseImages: List<ImageInfo>? = null,
    @SerializedName("conversation_images") val conversationImages: List<ConversationImage>? = null,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
    @SerializedName("character_mentions") val characterMentions: List<CharacterMention>? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("local_project_id") val localProjectId: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("extras") val extras: Map<String, String>? = null,
    @SerializedName("global_chat_group") val globalChatGroup: String? = null,
    @SerializedName("allow_interrupt") val allowInterrupt: Boolean? = null,
    @SerializedName("transient") val transient: Boolean? = null,
    @SerializedName("quick_action_triggered") val quickActionTriggered: Boolean? = null,
    @SerializedName("track_info") val trackInfo: TrackInfo? = null,
    @SerializedName("character_creation") val characterCreation: CharacterInitialData? = null,
    @SerializedName("oc_character") val ocCharacter: ReferImage? = null,
    @SerializedName("target_message_id") val targetMessageId: String? = null,
    @SerializedName("card_action") val cardAction: StoryboardCardAction? = null,
)
