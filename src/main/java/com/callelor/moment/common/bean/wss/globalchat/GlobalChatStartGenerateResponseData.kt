/*
 * Gson-mapped payload with one optional precheck result read from the JSON key precheck_result,
 * null when absent.
 */
package com.callelor.moment.common.bean.wss.globalchat

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.PrecheckStoryData

data class GlobalChatStartGenerateResponseData(
    @SerializedName("precheck_result")
    val precheckResult: PrecheckStoryData? = null
)
