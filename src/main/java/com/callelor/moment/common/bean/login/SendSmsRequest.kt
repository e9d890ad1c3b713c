package com.callelor.moment.common.bean.login

import com.google.gson.annotations.SerializedName

/**
 * Body of send_sms and users/delete_account_code.
 */
data class SendSmsRequest(
    @SerializedName("phone") val phoneNumber: String
)
