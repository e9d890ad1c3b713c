package com.callelor.moment.thirdparty.share.api

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The story share service that ShareApiProvider serves.
 */
interface ShareServiceApi {
    /**
     * Reports that an item was shared (item/share).
     */
    @POST("item/share")
    suspend fun share(@Body request: ItemShareRequest): BaseResponse<Any>

    /**
     * Empty companion so extensions can be declared as ShareServiceApi members.
     */
    companion object
}

/**
 * The shared service; ShareApiProvider builds it on first use.
 */
fun ShareServiceApi.Companion.getInstance(): ShareServiceApi = ShareApiProvider.getInstance()
