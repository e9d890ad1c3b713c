/*
 * Retrofit service for feed items, with both calls suspending and returning payloads inside
 * BaseResponse. A GET fetches one item's detail by type and id. Retrofit leaves the
 * null-by-default questionSheetId out of the query. A POST fetches several items at once as a
 * GetFeedResponse.
 */
package com.callelor.moment.home.page.attribution.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.feed.FeedItemBatchRequest
import com.callelor.moment.common.bean.feed.FeedItemDetailResponse
import com.callelor.moment.common.bean.feed.GetFeedResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Feed item API 接口
 */
interface FeedItemApi {
    /**
     * 获取 Feed item 详情
     */
    @GET("item/detail")
    suspend fun getFeedItemDetail(
        @Query("item_type") itemType: Int,
        @Query("item_id") itemId: String,
        @Query("question_sheet_id") questionSheetId: String? = null
    ): BaseResponse<FeedItemDetailResponse>

    /**
     * 批量获取 Feed item
     */
    @POST("item/batch")
    suspend fun getFeedItemBatch(
        @Body request: FeedItemBatchRequest
    ): BaseResponse<GetFeedResponse>

    /**
     * Empty, but it gives extension functions a receiver.
     */
    companion object
}
