/*
 * Declares a Retrofit GET for the friends feed, paged by page number and page size.
 */
package com.callelor.moment.home.page.friends.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.feed.GetFeedResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface FriendsFeedApi {
    /**
     * The empty companion is a hook for extensions on FriendsFeedApi.Companion.
     */
    companion object

    @GET("feed/friends")
    suspend fun getFriendsFeed(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): BaseResponse<GetFeedResponse>
}
