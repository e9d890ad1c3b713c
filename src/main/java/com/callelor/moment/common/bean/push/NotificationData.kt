package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.StringResIds
import app.util2.StringResources

/**
 * 通知数据
 *
 * @property notificationId 通知ID
 * @property type 通知类型
 * @property title 通知标题
 * @property content 通知内容
 * @property avatarUrl 头像URL
 * @property imageUrl 图片URL
 * @property isRead 是否已读
 * @property targetUserId 目标用户ID
 * @property storyId 故事ID
 * @property projectId 项目ID
 * @property commentId 评论ID
 * @property createdTs 创建时间戳
 */
data class NotificationData(
    @SerializedName("notification_id") val notificationId: String? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("business_type") val businessType: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("target_user_id") val targetUserId: String? = null,
    @SerializedName("story_id") val storyId: String? = null,
    @SerializedName("project_id") val projectId: String? = null,
    @SerializedName("comment_id") val commentId: String? = null,
    @SerializedName("route") val route: String? = null,
    @SerializedName("created_ts") val createdTs: Long = 0,
    @SerializedName("is_following") val isFollowing: Boolean = false,
    @SerializedName("is_follower") val isFollower: Boolean = false
) {
    /** 获取通知类型枚举 */
    val notificationType: NotificationType
        get() = NotificationType.fromValue(type)

    /** 是否显示用户头像 */
    fun showUserAvatar(): Boolean =
        notificationType in arrayOf(NotificationType.LIKE, NotificationType.COMMENT, NotificationType.COMMENT_LIKE)

    /** 是否有目标用户 */
    fun hasTargetUser(): Boolean = !targetUserId.isNullOrBlank()

    /** 是否有故事关联 */
    val isStoryRelated: Boolean
        get() = !storyId.isNullOrEmpty()

    /** 是否有项目关联 */
    val isProjectRelated: Boolean
        get() = !projectId.isNullOrEmpty()

    /** 是否有图片 */
    fun hasImage(): Boolean = !imageUrl.isNullOrEmpty()

    /** 获取显示标题 */
    val displayTitle: String
        get() = title ?: StringResources.getString(StringResIds.common_notification_new_message)

    /** 获取显示内容 */
    val displayContent: String?
        get() = content
}
