/*
 * Declares the Retrofit service for item comments: listing, posting, liking, deleting and
 * reporting them, plus a story call that sets user input visibility. Listing is scoped by item
 * type and id, a root id and a target comment id, and pages with an integer cursor and limit. Only
 * listing and deletion use query parameters; every other call sends a JSON body.
 */
package com.callelor.moment.home.page.home.comment.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import msg.CommentListResponse
import msg.CreateCommentRequest
import msg.CreateCommentResponse
import msg.LikeCommentRequest
import msg.LikeCommentResponse
import msg.ReportCommentRequest
import msg.CreateDeleteAuthorInfoRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface CommentApi {
    companion object

    @GET("item/comment/list")
    suspend fun listComments(
        @Query("item_type") itemType: Int,
        @Query("item_id") itemId: String,
        @Query("root_id") rootId: String,
        @Query("cursor") cursor: Int,
        @Query("limit") limit: Int,
        @Query("target_comment_id") targetCommentId: String,
    ): BaseResponse<CommentListResponse>

    @POST("item/comment")
    suspend fun postComment(@Body request: CreateCommentRequest): BaseResponse<CreateCommentResponse>

    /**
     * Liking uses PUT and returns a like response rather than an empty bean.
     */
    @PUT("item/comment/like")
    suspend fun likeComment(@Body request: LikeCommentRequest): BaseResponse<LikeCommentResponse>

    /**
     * The comment id goes in the query string because this DELETE carries no body.
     */
    @DELETE("item/comment")
    suspend fun deleteComment(@Query("comment_id") commentId: String): BaseResponse<EmptyBean>

    @POST("item/comment/report")
    suspend fun reportComment(@Body request: ReportCommentRequest): BaseResponse<EmptyBean>

    /**
     * Despite the request type's name, this posts to the story user_input_visible endpoint.
     */
    @POST("story/user_input_visible")
    suspend fun setUserInputVisible(@Body request: CreateDeleteAuthorInfoRequest): BaseResponse<EmptyBean>
}
