/*
 * Carries the target user ID and story ID from an external push that launches the app.
 */
package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * 外部推送触发手机拉起场景的 data 实体类
 * 字段均可为空，默认值为 null。
 */
data class OutPushPreloadData(
    @SerializedName("target_user_id")
    val targetUserId: String? = null,
    @SerializedName("story_id")
    val storyId: String? = null
) {
    /**
     * Absent IDs print as null.
     */
    override fun toString(): String =
        "OutPushPreloadData(targetUserId=$targetUserId, storyId=$storyId)"
}
