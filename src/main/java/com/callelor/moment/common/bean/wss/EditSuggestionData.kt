/*
 * Carries an edit suggestion: its text, the current images and image name, earlier conversation
 * images, tracking info, agent and interrupt flags, and voice overrides.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

/**
 * EditSuggestionRequest (action 103) and EditSuggestionResponse both use this shape, and every
 * field defaults to null, so either side can leave any field out.
 */
data class EditSuggestionData(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("current_images")
    val currentImages: List<String>? = null,
    @SerializedName("current_image_name")
    val currentImageName: String? = null,
    @SerializedName("conversation_images")
    val conversationImages: List<ConversationImage>? = null,
    @SerializedName("track_info")
    val trackInfo: TrackInfo? = null,
    @SerializedName("bypass_agent")
    val bypassAgent: Boolean? = null,
    @SerializedName("voice_overrides")
    val voiceOverrides: Map<String, String>? = null,
    @SerializedName("allow_interrupt")
    val allowInterrupt: Boolean? = null,
)
