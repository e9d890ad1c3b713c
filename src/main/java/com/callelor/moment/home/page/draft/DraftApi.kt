/*
 * Retrofit service for story drafts: paging, reading, saving in batches, deleting, visibility,
 * generation progress, and the completion pop-up and snackbar flows. Every method suspends, so
 * callers need a coroutine, and each result comes wrapped in BaseResponse, with EmptyBean where no
 * data comes back. The empty companion only gives the getInstance extension something to attach
 * to, and that extension hands back the service held by DraftRepositoryProvider.
 */
package com.callelor.moment.home.page.draft

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.user.ActiveGenerationProgressData
import com.callelor.moment.common.bean.user.DraftBatchData
import com.callelor.moment.common.bean.user.DraftBatchRequest
import com.callelor.moment.common.bean.user.DraftCompletionPopUpReadRequest
import com.callelor.moment.common.bean.user.DraftCompletionPopUpResponse
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.MarkDraftAsReadRequest
import com.callelor.moment.common.bean.user.ProjectSnackbarEligibilityResponse
import com.callelor.moment.common.bean.user.ProjectSnackbarFeedbackRequest
import com.callelor.moment.common.bean.user.UpdateDraftsVisibleRequest
import com.callelor.moment.common.bean.user.UserDraftsData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * 草稿接口
 */
interface DraftApi {
    /**
     * DraftRepositoryProvider holds the shared service; getInstance on this companion hands it out.
     */
    companion object

    /**
     * The request object becomes the PUT body through Retrofit's configured converter.
     */
    @PUT("users/story/drafts/read")
    suspend fun markDraftAsRead(@Body request: MarkDraftAsReadRequest): BaseResponse<EmptyBean>

    /**
     * Fetches the pop-up for one global_chat_group; markCompletionPopUpRead below records it as
     * read.
     */
    @GET("users/story/drafts/completion_pop_up")
    suspend fun getCompletionPopUp(@Query("global_chat_group") globalChatGroup: String): BaseResponse<DraftCompletionPopUpResponse>

    @PUT("users/story/drafts/completion_pop_up/read")
    suspend fun markCompletionPopUpRead(@Body request: DraftCompletionPopUpReadRequest): BaseResponse<EmptyBean>

    /**
     * Eligibility is checked per project_id; the user's answer goes back through
     * submitSnackbarFeedback.
     */
    @GET("users/story/drafts/snackbar/eligibility")
    suspend fun getSnackbarEligibility(@Query("project_id") projectId: String): BaseResponse<ProjectSnackbarEligibilityResponse>

    @POST("users/story/drafts/snackbar/feedback")
    suspend fun submitSnackbarFeedback(@Body request: ProjectSnackbarFeedbackRequest): BaseResponse<EmptyBean>

    /**
     * All three values go out as query parameters; page and page_size pick the slice of the chat
     * group's drafts.
     */
    @GET("users/story/drafts")
    suspend fun getDrafts(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("global_chat_group") globalChatGroup: String,
    ): BaseResponse<UserDraftsData>

    @PUT("users/story/drafts/visible")
    suspend fun updateDraftsVisible(@Body request: UpdateDraftsVisibleRequest): BaseResponse<EmptyBean>

    /**
     * Looks up one draft by project_id, scoped by the same global_chat_group query that getDrafts
     * uses.
     */
    @GET("users/story/drafts/info")
    suspend fun getDraftInfo(
        @Query("project_id") projectId: String,
        @Query("global_chat_group") globalChatGroup: String,
    ): BaseResponse<DraftItem>

    /**
     * The whole batch goes in one POST body, and DraftBatchData carries the server's reply.
     */
    @POST("users/story/drafts/batch")
    suspend fun saveDraftBatch(@Body request: DraftBatchRequest): BaseResponse<DraftBatchData>

    @GET("users/story/drafts/progress")
    suspend fun getGenerationProgress(): BaseResponse<ActiveGenerationProgressData>

    /**
     * project_id goes in the query string, since this DELETE sends no body.
     */
    @DELETE("users/story/drafts")
    suspend fun deleteDrafts(@Query("project_id") projectId: String): BaseResponse<EmptyBean>
}

/**
 * The shared service; DraftRepositoryProvider builds it on first use.
 */
fun DraftApi.Companion.getInstance(): DraftApi = DraftRepositoryProvider.getInstance()
