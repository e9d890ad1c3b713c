package app.upload.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.upload.UploadApi
import com.callelor.moment.common.upload.UploadApiHolder
import lacp.LogUtils

/**
 * 获取OSS上传凭证用例
 */
class OssTokenUseCase(
    private val uploadApi: UploadApi = UploadApiHolder.getInstance(),
) {
    companion object {
        /**
         * Log tag; its text differs from the class name.
         */
        private const val TAG = "GetOSSTokenUseCase"
    }

    /**
     * Fetches a new STS token from the server. The request runs on the calling thread, which is
     * the OSS SDK's own worker when it asks for credentials.
     */
    fun getOssToken(): UseCaseResult {
        return try {
            val response = uploadApi.fetchStsToken().execute()
            val body = response.body()
            val token = body?.data
            if (response.isSuccessful && body.isSuccess() && token != null) {
                UseCaseResult.Success(token)
            } else {
                LogUtils.error(TAG, "STS token request failed: http=${response.code()}, code=${body?.code}")
                UseCaseResult.Error(body?.responseMsg() ?: response.message().responseMsg())
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "STS token request failed: ${e.message}")
            UseCaseResult.Error(e.message.responseMsg())
        }
    }
}
