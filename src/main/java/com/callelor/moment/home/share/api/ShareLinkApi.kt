/*
 * Declares the Retrofit calls that fetch share links for an item or for the friends page and that
 * post share feedback, each returning its payload wrapped in BaseResponse.
 */
package com.callelor.moment.home.share.api

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShareLinkApi {
    @GET("item/share/link")
    suspend fun getItemShareLink(
        @Query("item_type") itemType: Int,
        @Query("item_id") itemId: String,
        @Query("channel") channel: Int
    ): BaseResponse<ShareLinkData>

    @GET("friends_page/share/link")
    suspend fun getFriendsPageShareLink(
        @Query("channel") channel: Int
    ): BaseResponse<ShareLinkData>

    /**
     * The reply is typed as Any, so callers can rely only on the BaseResponse envelope.
     */
    @POST("story/share/feedback")
    suspend fun postShareFeedback(@Body request: ShareFeedbackRequest): BaseResponse<Any>

    /**
     * The empty companion lets the getInstance extension below be called as
     * ShareLinkApi.getInstance().
     */
    companion object
}

/**
 * The shared service; ShareApi builds it on first use.
 */
fun ShareLinkApi.Companion.getInstance(): ShareLinkApi = ShareApi.getInstance()
