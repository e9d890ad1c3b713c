/*
 * Declares the Retrofit endpoints for phone login and the account calls around it: phone and
 * GT-token checks, SMS codes, login, token refresh, following users and deleting the account. Each
 * is a suspend function returning BaseResponse. The companion lazily builds two implementations of
 * this interface, one from RetrofitManager's retrofit and one from its interceptorRetrofit.
 */
package com.callelor.moment.home.page.login.api

import api.RetrofitManager
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.login.CheckPhoneRequest
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.LoginRequest
import com.callelor.moment.common.bean.login.RefreshTokenData
import com.callelor.moment.common.bean.login.RefreshTokenRequest
import com.callelor.moment.common.bean.login.SendSmsData
import com.callelor.moment.common.bean.login.SendSmsRequest
import com.callelor.moment.common.bean.user.FollowListResponse
import com.callelor.moment.common.bean.user.FollowUserRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登录注册 API 接口
 */
interface LoginApi {

    /**
     * Only the envelope matters here, because the payload is EmptyBean.
     */
    @POST("check_phone")
    suspend fun checkPhone(@Body request: CheckPhoneRequest): BaseResponse<EmptyBean>

    /**
     * This takes the same LoginRequest body that login sends.
     */
    @POST("check_gt_token")
    suspend fun checkGtToken(@Body request: LoginRequest): BaseResponse<EmptyBean>

    @POST("send_sms")
    suspend fun sendSms(@Body request: SendSmsRequest): BaseResponse<SendSmsData>

    /**
     * This reuses SendSmsRequest, the body that sendSms sends, but posts it to the delete-account
     * code path.
     */
    @POST("users/delete_account_code")
    suspend fun sendDeleteAccountCode(@Body request: SendSmsRequest): BaseResponse<SendSmsData>

    /**
     * A RefreshTokenRequest is exchanged for RefreshTokenData.
     */
    @POST("token_refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): BaseResponse<RefreshTokenData>

    @POST("login")
    suspend fun login(@Body request: LoginRequest): BaseResponse<LoginData>

    /**
     * A follow is posted as a body, while the follow list below is read through query parameters.
     */
    @POST("users/follow")
    suspend fun followUser(@Body request: FollowUserRequest): BaseResponse<EmptyBean>

    /**
     * All three values go out as query parameters, so a call with cursor 0 and relation type "x"
     * requests users/follow/list?cursor=0&relation_type=x&target_user_id=….
     */
    @GET("users/follow/list")
    suspend fun getFollowList(
        @Query("cursor") cursor: Long,
        @Query("relation_type") relationType: String,
        @Query("target_user_id") targetUserId: String
    ): BaseResponse<FollowListResponse>

    /**
     * The SMS code travels as the sms_code query parameter of a DELETE request, not in a body.
     */
    @DELETE("users/account")
    suspend fun deleteAccount(
        @Query("sms_code") code: String,
    ): BaseResponse<EmptyBean>

    /**
     * 共用的 API 提供器
     */
    companion object {
        // Kotlin's lazy creates the proxy on first access only, synchronized by default, and every
        // later access returns the same object.
        val instance: LoginApi by lazy {
            RetrofitManager.instance.retrofit.create(LoginApi::class.java)
        }

        // This is the same interface bound to RetrofitManager's interceptorRetrofit, and it is
        // also created once on first access.
        val interceptorInstance: LoginApi by lazy {
            RetrofitManager.instance.interceptorRetrofit.create(LoginApi::class.java)
        }
    }
}
