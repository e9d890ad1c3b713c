/*
 * Reads BaseResponse codes and messages through extensions that accept null: codes are compared
 * with fixed numbers, and blank text falls back to a default message.
 */
package com.callelor.moment.common.bean.base

import drawable.CommonStrings

fun Number?.isPicError(): Boolean {
    return this == 2111
}

fun Number?.isStoryBannedError(): Boolean {
    return this == 3002
}

/**
 * A null response or a null code gives false; only code 0 counts as success.
 */
fun BaseResponse<*>?.isSuccess(): Boolean {
    val code = this?.code
    return code == 0
}

/** Property form of [isSuccess] for callers that read it as `response.isSuccess`. */
val BaseResponse<*>?.isSuccess: Boolean
    @JvmName("getIsSuccess") get() = isSuccess()

fun BaseResponse<*>?.isRiskError(): Boolean {
    return this?.code.isRiskError()
}

fun Number?.isRiskError(): Boolean {
    return this == 3001
}

/**
 * Null, empty or whitespace-only text such as " " returns defaultMsg.
 */
fun String?.responseMsg(defaultMsg: String = CommonStrings.networkErrorText): String {
    if (!this.isNullOrBlank()) {
        return this
    }
    return defaultMsg
}

fun BaseResponse<*>.responseMsg(defaultMsg: String = CommonStrings.networkErrorText): String {
    return this.msg.responseMsg(defaultMsg)
}
