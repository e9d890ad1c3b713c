/*
 * Gson result of unlocking a character image change, with nullable status, total cost and
 * character info.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo

/**
 * 解锁角色形象更换返回数据
 */
data class UnlockCharacterImageData(
    @SerializedName("unlock_status")
    val unlockStatus: Int? = null,

    @SerializedName("total_cost")
    val totalCost: Int? = null,

    @SerializedName("character")
    val character: CharacterFullInfo? = null,
) {
    /**
     * Codes to compare against unlockStatus; a null or any other value matches neither.
     */
    companion object {
        const val IMAGE_UNLOCK_STATUS_SUCCESS = 1  // 成功
        const val IMAGE_UNLOCK_STATUS_FAIL = 2     // 失败
    }
}
