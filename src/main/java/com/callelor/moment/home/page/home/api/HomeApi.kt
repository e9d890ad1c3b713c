/*
 * Declares the Retrofit service behind home search, the main feed and group play tracking, and
 * exposes one shared instance through the companion. Search comes in three shapes: a combined
 * search paged by the last template and user ids, a story search paged by a string cursor and
 * limit, and a user search paged by page size and the last user id.
 */
package com.callelor.moment.home.page.home.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.common.bean.feed.SearchResponse
import com.callelor.moment.common.bean.feed.SearchUsersResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeApi {
    /**
     * The empty companion exists so that the lazyInstance extension below can hang off HomeApi.
     */
    companion object

    @GET("search")
    suspend fun searchAll(
        @Query("words") words: String,
        @Query("search_target") searchTarget: Int,
        @Query("last_template_id") lastTemplateId: String,
        @Query("last_user_id") lastUserId: String,
    ): BaseResponse<SearchResponse>

    @GET("stories/search")
    suspend fun searchStories(
        @Query("words") words: String,
        @Query("cursor") cursor: String,
        @Query("limit") limit: Int,
    ): BaseResponse<GetFeedResponse>

    @GET("users/search")
    suspend fun searchUsers(
        @Query("words") words: String,
        @Query("page_size") pageSize: Int,
        @Query("last_user_id") lastUserId: String,
    ): BaseResponse<SearchUsersResponse>

    /**
     * Takes no paging parameters, unlike the friends feed.
     */
    @GET("feed")
    suspend fun getFeed(): BaseResponse<GetFeedResponse>

    /**
     * Posts a GroupPlayTrackRequest and expects an empty-bodied response.
     */
    @POST("track/group_play")
    suspend fun trackGroupPlay(
        @Body request: GroupPlayTrackRequest,
    ): BaseResponse<EmptyBean>
}

/**
 * The shared service; HomeApiLocator builds it on first use.
 */
val HomeApi.Companion.lazyInstance: HomeApi
    get() = HomeApiLocator.getLazyInstance()
