/*
 * Declares a Retrofit GET that asks the server for upgrade data, sending the app version and
 * platform as query parameters.
 */
package com.callelor.moment.home.version.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.upgrade.UpgradeData

import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {
    /**
     * An empty companion lets extension functions be declared on VersionApi.Companion.
     */
    companion object

    @GET("version/upgrade")
    suspend fun fetchUpgrade(
        @Query("version") version: String,
        @Query("platform") platform: String
    ): BaseResponse<UpgradeData>
}
