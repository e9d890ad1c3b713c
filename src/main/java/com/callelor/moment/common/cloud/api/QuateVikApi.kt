/*
 * Declares the Retrofit service for the common config and style endpoints. Each method is a
 * suspend call, so it must run inside a coroutine, and returns its payload wrapped in
 * BaseResponse. Style lists come whole or paged by limit and cursor, and a null targetStyleId or
 * cursor is left out of the query string because Retrofit skips null @Query values.
 */
package com.callelor.moment.common.cloud.api

import com.callelor.moment.common.bean.zendario.QuateVikListInfo
import com.callelor.moment.common.bean.zendario.RecordStyleRequest
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.config.CommonConfigData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface QuateVikApi {
    companion object

    /**
     * The path is relative, so it resolves against the base URL of the Retrofit instance that
     * creates this interface.
     */
    @GET("users/configs/common")
    suspend fun getCommonConfig(): BaseResponse<CommonConfigData>

    /**
     * 风格配置列表
     */
    @GET("users/config/style")
    suspend fun getQuateVik(
        @Query("target_style_id") targetStyleId: String?
    ): BaseResponse<QuateVikListInfo>

    /**
     * 风格配置列表
     */
    @GET("users/config/style/page")
    suspend fun getQuateVikPage(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String?,
        @Query("target_style_id") targetStyleId: String?
    ): BaseResponse<QuateVikListInfo>

    /**
     * 记录风格使用
     */
    @POST("users/style/record")
    suspend fun recordStyle(@Body request: RecordStyleRequest): BaseResponse<EmptyBean?>

}
