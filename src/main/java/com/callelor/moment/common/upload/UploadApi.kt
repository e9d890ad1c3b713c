/*
 * Retrofit endpoints for uploads, OSS STS credentials and device fingerprint registration.
 * fetchStsToken returns a Call, so callers can run it synchronously or enqueue it, while the other
 * endpoints are suspend functions.
 */
package com.callelor.moment.common.upload

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.setting.DeviceFingerprintRequest
import com.callelor.moment.common.upload.data.DeviceTokenResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import upload.OSSTokenResponse
import upload.PathUploadRequest
import upload.UploadResponse

interface UploadApi {
    /**
     * The file goes up as one multipart part, and each metadata field goes as a separate named
     * RequestBody part.
     */
    @Multipart
    @POST("oss/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("scene") scene: RequestBody,
        @Part("local_project_id") localProjectId: RequestBody,
        @Part("project_id") projectId: RequestBody,
        @Part("content_id") contentId: RequestBody,
        @Part("exif_data") exifData: RequestBody,
    ): BaseResponse<UploadResponse>
    @POST("oss/sts/upload")
    suspend fun requestOssSts(@Body request: PathUploadRequest): BaseResponse<UploadResponse>

    @GET("cloud/sts_token")
    fun fetchStsToken(): Call<BaseResponse<OSSTokenResponse>>

    @POST("device_fingerprint")
    suspend fun registerDeviceFingerprint(@Body body: DeviceFingerprintRequest): BaseResponse<DeviceTokenResponse>

    /**
     * The empty companion lets extension functions be declared on UploadApi.Companion.
     */
    companion object
}
