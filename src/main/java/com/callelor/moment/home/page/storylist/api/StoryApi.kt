/*
 * Collects the story list page's calls as Retrofit suspend functions: liking, reporting a user or
 * an item, switching the Live Photo animation, fetching a saved video and deleting an item. Each
 * reply comes wrapped in BaseResponse, and every call except getSaveVideo expects EmptyBean as its
 * data. getSaveVideo and deleteItem pass their arguments as query parameters, while the other four
 * send a request body.
 */
package com.callelor.moment.home.page.storylist.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.user.ItemReportRequest
import com.callelor.moment.common.bean.user.ModifyLikeRequest
import com.callelor.moment.common.bean.user.UserReportRequest
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface StoryApi : ApiAccessor {
    /**
     * 故事列表页：点赞/取消点赞
     */
    @PUT("item/like")
    suspend fun modifyLike(@Body request: ModifyLikeRequest): BaseResponse<EmptyBean>

    /**
     * 故事列表页：举报用户
     */
    @POST("users/reports")
    suspend fun reportUser(@Body request: UserReportRequest): BaseResponse<EmptyBean>

    /**
     * 故事列表页：举报内容（item）
     */
    @POST("item/report")
    suspend fun reportItem(@Body request: ItemReportRequest): BaseResponse<EmptyBean>

    /**
     * 故事列表页：开启/关闭 Live Photo 动效
     */
    @PUT("story/animation/toggle")
    suspend fun toggleLivePhoto(@Body request: ToggleLivePhotoRequest): BaseResponse<EmptyBean>

    /**
     * 故事列表页：保存故事视频
     */
    @GET("story/save_video")
    suspend fun getSaveVideo(
        @Query("story_id") storyId: String,
        @Query("variant") variant: String,
    ): BaseResponse<SaveVideoResponse>

    /**
     * 删除 Moment
     */
    @DELETE("item")
    suspend fun deleteItem(
        @Query("item_type") itemType: Int,
        @Query("item_id") itemId: String,
    ): BaseResponse<EmptyBean>

    /**
     * Empty companion, giving extension members a receiver on StoryApi.
     */
    companion object
}
