/*
 * Retrofit declarations for the topic screens. Each call is a suspend function whose payload comes
 * wrapped in BaseResponse. Topic lists are paged by page number and size, while an aggregation's
 * items are paged by cursor.
 */
package com.callelor.moment.home.page.topic.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.topic.TopicListData
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.GET
import retrofit2.http.Query

internal interface TopicApi2 : ApiAccessor {
    companion object

    @GET("topic/list")
    suspend fun getTopicList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): BaseResponse<TopicListData>

    @GET("aggregation")
    suspend fun getAggregation(
        @Query("type") type: String,
        @Query("id") id: String
    ): BaseResponse<TopicItem>

    @GET("aggregation/items")
    suspend fun getAggregationItems(
        @Query("type") type: String,
        @Query("id") id: String,
        @Query("cursor") cursor: String?,
        @Query("page_size") pageSize: Int
    ): BaseResponse<GetFeedResponse>
}
