/*
 * Declares a Retrofit service that posts a project report body to project_report and returns a
 * response with an empty body.
 */
package com.callelor.moment.home.page.feedback

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.feedback.ProjectReportRequest
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi : ApiAccessor {
    /**
     * The empty companion gives other code somewhere to hang extensions on FeedbackApi.Companion.
     */
    companion object

    @POST("project_report")
    suspend fun reportProject(@Body request: ProjectReportRequest): BaseResponse<EmptyBean>
}
