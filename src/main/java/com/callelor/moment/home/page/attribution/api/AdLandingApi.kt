/*
 * Retrofit service with one suspending POST that sends an AdLandingDetailRequest body and returns
 * a FeedItemDetailResponse, the payload type FeedItemApi's detail lookup also uses, inside
 * BaseResponse.
 */
package com.callelor.moment.home.page.attribution.api

import com.callelor.moment.common.bean.ad.AdLandingDetailRequest
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.feed.FeedItemDetailResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 广告落地页 API 接口
 */
interface AdLandingApi {

    /**
     * 获取广告落地页详情
     */
    @POST("ad/landing/detail")
    suspend fun getAdLandingDetail(@Body request: AdLandingDetailRequest): BaseResponse<FeedItemDetailResponse>

    /**
     * Empty, but it gives extension functions a receiver.
     */
    companion object
}
