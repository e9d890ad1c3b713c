package com.callelor.moment.common.tasks.logan

import com.callelor.moment.common.bean.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface LogUploadApi {
    /**
     * Relative path, resolved against the Retrofit base URL.
     */
    @POST("log/upload")
    suspend fun uploadLogs(@Body request: LogUploadRequest): BaseResponse<LogUploadResponse>

    companion object
}

/**
 * The shared service; LoganReporterHolder builds it on first use.
 */
fun LogUploadApi.Companion.create(): LogUploadApi = LoganReporterHolder.getInstance()
