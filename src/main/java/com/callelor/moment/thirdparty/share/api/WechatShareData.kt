package com.callelor.moment.thirdparty.share.api

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to wechatShare: the signature set as the message's msgSignature.
 */
data class WechatShareData(
    @SerializedName("signature") val signature: String? = null,
)
