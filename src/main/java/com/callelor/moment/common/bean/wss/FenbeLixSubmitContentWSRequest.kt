/*
 * Websocket request that sends user input as a raw JsonObject, passing 121 with the project and
 * request ids to WSRequest.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.base.WSRequest

// 通知服务器用户输入
class FenbeLixSubmitContentWSRequest(
    projectId: String?,
    requestId: String,
    @SerializedName("content_id") val wsContentId: String?,
    requestData: JsonObject
) : WSRequest<JsonObject>(121, projectId, requestId) {

    /**
     * Runs after the WSRequest constructor, so it overrides direction with 1 and sets data to
     * requestData.
     */
    init {
        direction = 1
        data = requestData
    }
}
