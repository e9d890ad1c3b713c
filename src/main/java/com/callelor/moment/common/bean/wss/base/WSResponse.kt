/*
 * Describes the incoming response envelope that Gson fills in, with a generic data payload.
 * Equality and hashing use the same set of fields. isSuccess treats a null response or a nonzero
 * error code as failure.
 */
package com.callelor.moment.common.bean.wss.base

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
open class WSResponse<T> {
    @SerializedName("error_code")
    var errorCode: Int = 0

    @SerializedName("error_msg")
    var errorMsg: String? = ""

    @SerializedName("project_id")
    var projectId: String = ""

    @SerializedName("request_id")
    var requestId: String = ""

    @SerializedName("response_id")
    var responseId: String = ""

    @SerializedName("msg_id")
    var msgId: String = ""

    @SerializedName("category")
    var category: Int = 0

    @SerializedName("action")
    var action: Int = 0

    @SerializedName("ts")
    var ts: Long = 0

    @SerializedName("data")
    var data: T? = null

    /**
     * The transient modifier keeps this field out of Gson serialization and parsing.
     */
    @Transient
    var rawMessageJson: String? = null

    // errorMsg 与 rawMessageJson 不参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WSResponse<*>) return false
        if (errorCode != other.errorCode) return false
        if (projectId != other.projectId) return false
        if (requestId != other.requestId) return false
        if (responseId != other.responseId) return false
        if (msgId != other.msgId) return false
        if (category != other.category) return false
        if (action != other.action) return false
        if (ts != other.ts) return false
        // Compares payloads through their own equals, so a payload type that does not override it
        // is compared by identity.
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals checks, in the same order, with multiplier 31, so
        // equal responses hash alike.
        var result = errorCode
        result = 31 * result + projectId.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + responseId.hashCode()
        result = 31 * result + msgId.hashCode()
        result = 31 * result + category
        result = 31 * result + action
        result = 31 * result + ts.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label reads BaseResponse, and errorMsg and rawMessageJson are left out.
        return "BaseResponse(errorCode=$errorCode, projectId='$projectId', requestId='$requestId', responseId='$responseId', msgId='$msgId', category=$category, action=$action, ts=$ts, data=$data)"
    }
}

/**
 * Works on a nullable receiver: null gives false, and otherwise success means errorCode is exactly
 * 0.
 */
fun WSResponse<*>?.isSuccess(): Boolean = this != null && errorCode == 0
