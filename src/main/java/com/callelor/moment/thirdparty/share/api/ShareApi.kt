package com.callelor.moment.thirdparty.share.api

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ShareApi {
    /**
     * Reports that an item was shared (item/share).
     */
    @POST("item/share")
    suspend fun share(@Body request: ItemShareRequest): BaseResponse<Any>

    /**
     * Fetches the signature for a WeChat share message.
     */
    @POST("wechatShare")
    suspend fun wechatShare(@Body request: WechatShareRequest): BaseResponse<WechatShareData>

    /**
     * Empty companion so extensions can be declared as ShareApi members.
     */
    companion object
}

/**
 * The shared service; ShareServiceProvider builds it on first use.
 */
fun ShareApi.Companion.getInstance(): ShareApi = ShareServiceProvider.getInstance()
