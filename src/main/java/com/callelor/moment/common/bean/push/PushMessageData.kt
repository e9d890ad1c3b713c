/*
 * Holds one push message payload that Gson maps from snake_case JSON keys onto Kotlin properties,
 * with a nested LogRetrievalParams and a list of CharacterChange. The companion supplies string
 * constants in the same form as the label field, and isExpired reads only expireTime, interpreted
 * as seconds since the epoch, against the device clock.
 */
package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. That
 * lets Gson build the object with these defaults in place and then overwrite only the keys present
 * in the JSON. An absent is_notification, refresh_badge or is_special therefore stays false, while
 * absent nullable fields stay null.
 */
data class PushMessageData(
  /**
   * 通知栏标题
   */
  @SerializedName("title")
  val title: String? = null,
  /**
   * 消息内容
   */
  @SerializedName("body")
  val body: String? = null,

  /**
   * 图片
   */
  @SerializedName("image_url")
  val imageUrl: String? = null,

  /**
   * 封面
   */
  @SerializedName("cover_url")
  val coverUrl: String? = null,

  /**
   * 跳转用的路由
   */
  @SerializedName("route")
  val route: String? = null,

  /**
   * 是否展示通知
   */
  @SerializedName("is_notification")
  val isNotification: Boolean = false,

  //消息标签
  @SerializedName("label")
  val label: String? = null,

  //通知id
  @SerializedName("notification_id")
  val notificationId: String? = null,

  @SerializedName("project_id")
  val projectId: String? = null,

  @SerializedName("business_id")
  val businessId: String? = null,

  @SerializedName("style_id")
  val styleId: String? = null,

  //是否需要刷新角标
  @SerializedName("refresh_badge")
  val refreshBadge: Boolean = false,

  @SerializedName("target_user_id")
  val targetUserId: String? = null,
  @SerializedName("story_id")
  val storyId: String? = null,
  @SerializedName("is_blur_image")
  val isBlurImage: Boolean? = null,
  @SerializedName("expire_time")
  val expireTime: Long? = null,
  @SerializedName("is_special")
  val isSpecial: Boolean = false, // 是否为特殊用途
    // 推送唯一id
    @SerializedName("push_unique_id")
    val pushUniqueId: String? = null,
    @SerializedName("log_retrieval_task_id")
    val logRetrievalTaskId: String? = null, // 日志检索任务id

    @SerializedName("log_retrieval_params")
    val logRetrievalParams: LogRetrievalParams? = null, // 检索参数

    @SerializedName("template_id")
    val templateId: String? = null, // 模版id
    @SerializedName("global_chat_creation_exp")
    val globalChatCreationExp: Boolean? = null, // 全局对话创建分支
    @SerializedName("global_chat_group")
    val globalChatGroup: String? = null, // 全局对话分组


    @SerializedName("creator_page_type")
    val creatorPageType: String? = null, // 创作者落地页类型
    @SerializedName("list_version")
    val listVersion: Long? = null, // 数据版本号
    @SerializedName("changes")
    val changes: List<CharacterChange>? = null,
) {
    // These constants are plain String values, so comparing one with label is a case-sensitive
    // string match on the exact text sent in the JSON.
    companion object {
        const val LABEL_LIKE = "like" //点赞
        const val LABEL_ACTIVITY = "activity" //活动
        const val LABEL_MEMORY_PUSH = "memory_push"
        const val LABEL_PINECONE_DAILY_REWARD = "pinecone_daily_reward"
        const val LABEL_SQUIRREL_DIARY = "squirrel_diary"
        const val LABEL_SINGLE_IMAGE_REDRAW_FINISH = "single_image_redraw_finish"
        const val LABEL_LOG_RETRIEVAL = "log_retrieval"
        const val LABEL_GROUP_CREATION_SUCCESS = "group_creation_success" // 组图创建
        const val LABEL_GROUP_CREATION_PARTIAL_FAIL = "group_creation_partial_fail" // 组图创建
        const val LABEL_GROUP_CREATION_FAIL = "group_creation_fail" // 组图创建
        const val LABEL_GROUP_CREATION_START = "group_creation_start" // 组图创建
        const val LABEL_STYLE_CREATION_SUCCESS = "style_creation_success"
        const val LABEL_STYLE_CREATION_FAIL = "style_creation_fail"
        const val LABEL_STYLE_CREATION_PARTIAL_FAIL = "style_creation_partial_fail"
        const val LABEL_GROUP_CREATION_RECEPTION = "group_creation_reception"
        const val LABEL_STATIC_VIDEO_READY = "static_video_ready"
        const val LABEL_ASSET_CHANGE = "asset_change" // 资产变化
        const val LABEL_GLOBAL_CHAT_UPDATE = "global_chat_update" // 全局对话更新
        const val LABEL_CHARACTER_CHANGE = "character_change"
    }

    // expireTime 以秒为单位；没有过期时间时视为已过期
    fun isExpired(): Boolean {
        // A payload with no expire_time counts as expired straight away, so any caller gating on
        // isExpired treats such a message as stale.
        val expireTimeSec = expireTime ?: return true
        // Seconds are scaled to milliseconds as a Long before comparing. For example, expireTime
        // 1000 gives 1_000_000 ms, and the message is expired from that exact millisecond on,
        // because the test uses greater-or-equal.
        return System.currentTimeMillis() >= expireTimeSec * 1000L
    }
}
