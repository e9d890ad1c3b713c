/*
 * Request body pairing a login type code with a phone number; the WeChat code defaults to empty.
 */
package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

data class CheckPhoneRequest(
    @SerializedName("login_type") val loginType: Int,
    @SerializedName("phone") val phone: String,
    @SerializedName("wechat_code") val wechatCode: String = ""
)
