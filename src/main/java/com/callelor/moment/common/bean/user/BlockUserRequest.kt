/*
 * Carries a target user id and a block or unblock action code as a request body.
 */
package com.callelor.moment.common.bean.user

import com.google.gson.annotations.SerializedName

/**
 * 拉黑/取消拉黑请求体
 */
data class BlockUserRequest(
    @SerializedName("target_user_id")
    val targetUserId: String,
    @SerializedName("action")
    val action: Int 
) {
    /**
     * Codes used for the action field.
     */
    companion object {
        const val ACTION_BLOCK = 1
        const val ACTION_UNBLOCK = 2
    }
}
