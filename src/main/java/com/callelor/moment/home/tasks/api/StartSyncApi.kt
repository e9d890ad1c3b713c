/*
 * Declares two Retrofit POST calls that report a hot start or a cold start to the server, each
 * answered with an empty-bodied BaseResponse.
 */
package com.callelor.moment.home.tasks.api

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean

import retrofit2.http.POST

interface StartSyncApi {
    /**
     * An empty companion exists so that getInstance below can be declared as an extension on
     * StartSyncApi.Companion.
     */
    companion object

    @POST("hot_start/sync")
    suspend fun syncHotStart(): BaseResponse<EmptyBean>

    @POST("cold_start/sync")
    suspend fun syncColdStart(): BaseResponse<EmptyBean>
}

/**
 * The shared service; TasksApiProvider builds it when it loads.
 */
fun StartSyncApi.Companion.getInstance(): StartSyncApi = TasksApiProvider.getInstance()
