/*
 * Reads and updates the current user's settings over Retrofit, with GET and PUT sharing one path;
 * the PUT sends a UserSettingsRequest body and gets EmptyBean back.
 */
package com.callelor.moment.home.page.settings.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.setting.UserSettingsData
import com.callelor.moment.common.bean.setting.UserSettingsRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface UserSettingsApi {

    /** 获取当前用户设置 */
    @GET("users/settings")
    suspend fun getSettings(): BaseResponse<UserSettingsData>

    /** 更新当前用户设置 */
    @PUT("users/settings")
    suspend fun updateSettings(@Body settings: UserSettingsRequest): BaseResponse<EmptyBean>

    /**
     * Empty companion, which extension members can target.
     */
    companion object
}
