/*
 * Asks for chat history as action 6 with an empty payload, sending last_msg_id beside the envelope
 * rather than inside data.
 */
package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.wss.base.WSRequest

/**
 * Fetch chat history — action 6.
 */
class FetchHistoryRequest(projectId: String) :
    WSRequest<EmptyData>(6, projectId) {

    /**
     * It is mutable and null by default, so the caller sets it after construction and before
     * sending.
     */
    @SerializedName("last_msg_id")
    var lastMsgId: String? = null

}
