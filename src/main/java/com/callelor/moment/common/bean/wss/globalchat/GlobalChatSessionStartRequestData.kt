/*
 * Describes the request body for opening a global chat session, with every field mapped to a
 * snake_case JSON key through Gson's @SerializedName, so renaming a Kotlin property leaves the
 * wire format unchanged. Every property is nullable and defaults to null, so a caller sets only
 * what its entry point needs, using named arguments. A Gson instance without serializeNulls omits
 * the null fields from the JSON entirely. Most nested values, such as images, mentions, style and
 * remix context, are carried as their own bean types, and the enclosing class adds no logic of its
 * own.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * 开启会话
 */
data class GlobalChatSessionStartRequestData(
    @SerializedName("chat_scene") val chatScene: Int? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("project_type") val projectType: Int? = null,
    @SerializedName("question_sheet_id") val questionSheetId: String? = null,
    /**
     * 进入方式
     */
    @SerializedName("entry_type") val entryType: Int? = null,
    /**
     * 模版 id
     */
    @SerializedName("template_id") val templateId: String? = null,
    /**
     * 复制类型
     */
    @SerializedName("copy_type") val copyType: Int? = null,
    /**
     * 底图信息
     */
    @SerializedName("base_images") val baseImages: List<ImageInfo>? = null,
    @SerializedName("local_project_id") val localProjectId: String? = null,
    @SerializedName("source_project_id") val sourceProjectId: String? = null,
    @SerializedName("play_from_page") val playFromPage: String? = null,
    @SerializedName("topic_ids") val topicIds: List<String>? = null,
    @SerializedName("pre_selected_style_id") val preSelectedStyleId: String? = null,
    @SerializedName("input_methods") val inputMethods: List<String>? = null,
    @SerializedName("interaction_type") val interactionType: Int? = null,
    @SerializedName("source") val source: String? = null,
    /**
     * 额外信息
     */
    @SerializedName("extras") val extras: Map<String, String>? = null,
    @SerializedName("global_chat_group") val globalChatGroup: String? = null,
    /**
     * 复用的画风信息
     */
    @SerializedName("reuse_art_style") val reuseQuateVik: QuateVikItem? = null,
    /**
     * 参考图
     */
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
    /**
     * 角色提及信息
     */
    @SerializedName("character_mentions") val characterMentions: List<CharacterMention>? = null,
    /**
     * 会话图片列表
     */
    @SerializedName("conversation_images") val conversationImages: List<ConversationImage>? = null,
    /**
     * 角色创建初始化数据
     */
    @SerializedName("character_creation") val characterCreation: CharacterInitialData? = null,
    /**
     * OC（角色）图片，与 [referImages] 分开传
     */
    @SerializedName("oc_character") val ocCharacter: ReferImage? = null,
    /**
     * 临时会话标识
     */
    @SerializedName("transient") val transient: Boolean? = null,
    /**
     * Photo Remix 上下文
     */
    @SerializedName("photo_remix") val remix: RemixContext? = null,
    /**
     * 会话入口信息
     */
    @SerializedName("chat_entry") val chatEntry: ChatEntry? = null,
) {
    // Holds fixed values for the free-form `source` string. Being a const val, SOURCE_ON_THIS_DAY
    // is inlined at each use site, so any code that compares a `source` value against it must
    // match this exact string, including case.
    companion object {
        /** 历史上的今日 source 标记 */
        const val SOURCE_ON_THIS_DAY = "on_this_day"
    }
}
