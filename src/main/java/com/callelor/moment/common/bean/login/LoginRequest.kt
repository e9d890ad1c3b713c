/*
 * Login request body in which only needOnboard has no default, so each login type fills in just
 * its own credentials.
 */
package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * loginType defaults to the phone code, 1.
 */
data class LoginRequest(
    @SerializedName("login_type") val loginType: Int = LoginType.PHONE.value,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("sms_code") val smsCode: String = "",
    @SerializedName("wechat_code") val wechatCode: String = "",
    @SerializedName("gt_token") val gtToken: String = "",
    @SerializedName("gt_uid") val gtUid: String = "",
    @SerializedName("need_onboard") val needOnboard: Boolean
)
