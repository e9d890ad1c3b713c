/*
 * Declares the Retrofit endpoints for the onboarding flow as suspend functions, and every one
 * returns its payload inside BaseResponse. Starting onboarding and reading its intermediate state
 * both return CharacterProfileData. Other calls skip onboarding, list the questions and each
 * question's options, post one step's answers, submit the finished onboarding and read the overall
 * status. Bodies go through @Body, and the question id is put into the URL through @Path.
 */
package com.callelor.moment.home.page.brarotia.api

import app.brarotia.CharacterProfileData
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOptionsData
import com.callelor.moment.common.bean.brarotia.OnboardQuestionsData
import com.callelor.moment.common.bean.brarotia.OnboardSkipResponse
import com.callelor.moment.common.bean.brarotia.OnboardStartRequest
import com.callelor.moment.common.bean.brarotia.OnboardStatusData
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import com.callelor.moment.common.bean.brarotia.OnboardStepResponse
import com.callelor.moment.common.bean.brarotia.OnboardSubmitRequest
import com.callelor.moment.common.bean.brarotia.OnboardSubmitResponse
import com.callelor.moment.common.network.ApiAccessor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OnboardingApi : ApiAccessor {

    /**
     * This is a POST with no request body, and the server returns the result as an
     * OnboardSkipResponse.
     */
    @POST("onboard/skip")
    suspend fun skipOnboarding(): BaseResponse<OnboardSkipResponse>

    /**
     * Tag options come back as OnboardQuestionOptionsData, the same type that getQuestionOptions
     * returns for a single question.
     */
    @GET("onboard/tag-options")
    suspend fun getTagOptions(): BaseResponse<OnboardQuestionOptionsData>

    /**
     * 开始 onboarding
     */
    @POST("onboard/start")
    suspend fun startOnboarding(@Body request: OnboardStartRequest): BaseResponse<CharacterProfileData>

    /**
     * 获取 onboarding 当前中间态
     */
    @GET("onboard/info")
    suspend fun getOnboardInfo(): BaseResponse<CharacterProfileData>

    /**
     * 获取问卷列表
     */
    @GET("onboard/questions")
    suspend fun getOnboardQuestions(): BaseResponse<OnboardQuestionsData>

    /**
     * 获取单个问题的选项
     */
    @GET("onboard/questions/{id}/options")
    suspend fun getQuestionOptions(@Path("id") questionId: String): BaseResponse<OnboardQuestionOptionsData>

    /**
     * 提交 onboarding 步骤答案
     */
    @POST("onboard/step")
    suspend fun stepOnboarding(@Body request: OnboardStepRequest): BaseResponse<OnboardStepResponse>

    /**
     * 完成 onboarding
     */
    @POST("onboard/submit")
    suspend fun submitOnboarding(@Body request: OnboardSubmitRequest): BaseResponse<OnboardSubmitResponse>

    /**
     * 获取总体状态
     */
    @GET("onboard/status")
    suspend fun getOnboardStatus(): BaseResponse<OnboardStatusData>

    /**
     * The companion is empty and declares nothing, but it lets extension functions be declared on
     * OnboardingApi.Companion.
     */
    companion object

}
