/*
 * Submits a FeedbackRequestBody as the body of a suspend POST, and the reply carries a
 * FeedbackSubmitResponse inside BaseResponse.
 */
package com.callelor.moment.home.page.settings.feedback.api

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi2 {

    @POST("feedback/submit")
    suspend fun submitFeedback(@Body body: FeedbackRequestBody): BaseResponse<FeedbackSubmitResponse>

    companion object
}
