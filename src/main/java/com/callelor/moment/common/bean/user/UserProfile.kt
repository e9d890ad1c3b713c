/*
 * Describes a user's profile parsed from JSON field names, including follow counts, block flags,
 * draft info and OC data. The raw oc_status integer is also exposed in typed form through a
 * computed property, so only the integer is stored.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so when Kotlin fills in a missing value, a nullable field stays
 * null, a flag is false and a count is zero. userOcStatus is recomputed on each read: an ocStatus
 * of 2 gives AVAILABLE, and a null ocStatus gives UNSPECIFIED.
 */
data class UserProfile(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("name_source") val nameSource: Int? = null,           // 名字来源
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("short_id") val shortId: String? = null,
    @SerializedName("is_following") val isFollowing: Boolean = false,
    @SerializedName("is_follower") val isFollower: Boolean = false,
    @SerializedName("following_count") val followingCount: Int = 0,
    @SerializedName("follower_count") val followerCount: Int = 0,
    @SerializedName("friend_count") val friendCount: Int = 0,
    @SerializedName("draft") val draft: DraftInfo? = null,
    // 是否被禁止发布动态
    @SerializedName("is_story_banned") val isStoryBanned: Boolean = false,
    @SerializedName("is_blocking") val isBlocking: Boolean = false,   // 当前用户是否拉黑了该用户
    @SerializedName("is_blocked") val isBlocked: Boolean = false,     // 该用户是否拉黑了当前用户
    // OC 展示模式（只读）
    @SerializedName("oc_display") val ocDisplay: OcDisplay? = null,
    // 自身 OC 的关键信息
    @SerializedName("self_character") val selfCharacter: SelfCharacter? = null,
    // 该用户 self-character / OC 状态，对应 [UserOcStatus.value]。
    @SerializedName("oc_status") val ocStatus: Int? = null,
    // 扩展信息，本地缓存前会清空
    @SerializedName("extra_info") val extraInfo: com.google.gson.JsonElement? = null,
) {
    /** 该用户 self-character / OC 状态。 */
    val userOcStatus: UserOcStatus
        get() = UserOcStatus.fromValue(ocStatus)
}
