/*
 * Validates a scene and a file path, wraps them with the optional project, content and extra
 * fields into a PathUploadRequest, and sends it through requestOssSts on the IO dispatcher. The
 * reply becomes Success when isSuccess() holds and Failed otherwise. Failed codes are -1 for a
 * blank path, -2 for a negative scene, the server code (or -1 when it is missing) for a rejected
 * reply, and -999 for any exception. Callers should branch on isServerResponse, since the code -1
 * alone can come from either side.
 */
package app.upload.usecase

import lacp.AppLogger
import lacp.LogUtils
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.upload.UploadApi
import com.callelor.moment.common.upload.UploadApiHolder
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import upload.PathUploadRequest
import upload.UploadResponse

/**
 * 根据文件路径上传的用例
 */
class UploadByPathUseCase {
    companion object {
        private const val TAG = "UploadByPathUseCase"
    }

    /**
     * Custom getter with no backing field, so UploadApiHolder.getInstance() is read again on each
     * access.
     */
    private val api: UploadApi
        get() = UploadApiHolder.getInstance()
    
    /**
     * 文件路径上传结果
     */
    sealed class UploadByPathResult {
        // Keeps the whole BaseResponse, so callers read data together with its code and message.
        data class Success(val response: BaseResponse<UploadResponse>) : UploadByPathResult()
        // isServerResponse is true only when errorCode and message came from the server's reply,
        // not from local checks or a caught exception.
        data class Failed(val errorCode: Int, val message: String, val isServerResponse: Boolean = false) : UploadByPathResult()
    }

    /**
     * 执行文件路径上传操作
     *
     * @param scene 上传场景
     * @param filePath 文件路径
     * @param localProjectId 本地项目ID
     * @param projectId 项目ID
     * @param contentId 内容ID
     * @param exifData 扩展参数
     * @return UploadByPathResult
     */
    suspend fun execute(
        scene: Int,
        filePath: String,
        localProjectId: String? = null,
        projectId: String? = null,
        contentId: String? = null,
        exifData: Map<String, String>? = null
    ): UploadByPathResult {
        // Validation also runs inside this IO block, and each return@withContext value becomes
        // execute's result.
        return withContext(Dispatchers.IO) {
            // 参数验证
            if (filePath.isBlank()) {
                return@withContext UploadByPathResult.Failed(-1, StringResources.getString(
                    StringResIds.common_file_path_empty), false)
            }
            // Only negative scenes are rejected; scene 0 is accepted, while scene -3 returns
            // Failed(-2, ...).
            if (scene < 0) {
                return@withContext UploadByPathResult.Failed(-2, StringResources.getString(
                    StringResIds.common_upload_scene_invalid), false)
            }
            try {
                LogUtils.debug(TAG, "Starting upload by path: scene=$scene, filePath=$filePath")
                
                // 构建上传请求
                val request = PathUploadRequest(
                    scene = scene,
                    filePath = filePath,
                    localProjectId = localProjectId,
                    projectId = projectId,
                    contentId = contentId,
                    exifData = exifData
                )
                
                // 执行上传
                val response = api.requestOssSts(request)
                
                // When the server's code is null, Failed falls back to -1, the same code as a
                // blank path, but with isServerResponse set to true.
                if (response.isSuccess()) {
                    LogUtils.debug(TAG, "Upload by path successful: ${response.data}")
                    UploadByPathResult.Success(response)
                } else {
                    val errorMsg = response.responseMsg()
                    LogUtils.error(TAG, "Upload by path failed: code=${response.code}, msg=$errorMsg")
                    UploadByPathResult.Failed(response.code ?: -1, errorMsg, true)
                }
            } catch (e: Exception) {
                // The exception text is only logged; callers get -999 and the generic network
                // message.
                LogUtils.error(TAG, "Upload by path exception: ${e.message}")
                AppLogger.logE("上传路径失败: ${e.message}", tag = TAG)
                UploadByPathResult.Failed(-999, CommonStrings.networkErrorText, isServerResponse = false)
            }
        }
    }
}
