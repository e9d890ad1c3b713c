/*
 * Declares two endpoints: one fetches recommended users and one posts a batch follow. The shared
 * instance comes from an extension on the companion that hands off to RecommendApiProvider.
 */
package com.callelor.moment.home.page.main.dialog.recommend

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 推荐关注 API
 */
interface RecommendApi {

    @GET("users/recommend")
    suspend fun getRecommendUsers(): BaseResponse<RecommendFriendsResponse>

    /**
     * The reply payload is typed as Any, so callers get no typed data back.
     */
    @POST("users/recommend/follow")
    suspend fun followRecommendUsers(
        @Body request: RecommendFollowRequest
    ): BaseResponse<Any>

    /**
     * The empty companion is what lets getInstance be called as RecommendApi.getInstance().
     */
    companion object
}

/**
 * The shared service; RecommendApiProvider builds it on first use.
 */
fun RecommendApi.Companion.getInstance(): RecommendApi = RecommendApiProvider.getInstance()
