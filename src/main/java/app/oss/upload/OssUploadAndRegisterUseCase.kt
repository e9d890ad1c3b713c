/*
 * Uploads bytes to OSS through OssFileUploadUseCase, then registers the resulting ossPath with the
 * server through UploadByPathUseCase. execute returns an UploadResult. upBytes and uploadFile
 * return a Kotlin Result, and if the OSS step itself fails they fall back to sending the bytes to
 * the server as a multipart upload through UploadApiHolder. Both helper use cases are created
 * lazily on first use and then reused by every later call on the same instance. All entry points
 * run their work on Dispatchers.IO.
 */
package app.oss.upload

import lacp.LogUtils
import app.upload.usecase.UploadByPathUseCase
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.upload.UploadApiHolder
import com.callelor.moment.common.upload.UploadException
import java.io.File
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import upload.ProgressRequestBody
import upload.UploadResponse

/**
 * OSS文件上传+注册路径UseCase
 *
 * 功能：
 * 1. 上传文件到OSS
 * 2. 然后调用服务端uploadByPath接口注册上传结果
 */
class OssUploadAndRegisterUseCase {

    companion object {
        private const val TAG = "OssUploadAndRegisterUseCase"
    }

    /**
     * Lazy creation means a caller that only ever falls back still builds the OSS use case on its
     * first upload attempt.
     */
    private val ossFileUploadUseCase by lazy { OssFileUploadUseCase() }
    private val uploadByPathUseCase by lazy { UploadByPathUseCase() }

    /**
     * 上传文件并注册路径到服务端
     *
     * @param data 文件二进制数据
     * @param fileName 文件名
     * @param scene 使用场景
     * @param category 分类
     * @param subject 主题
     * @param tag 标签
     * @param pathPrefix OSS存储路径前缀（可选）
     * @param extras 附加参数（可选）
     * @return UploadResult 上传结果
     */
    suspend fun execute(
        data: ByteArray,
        fileName: String,
        scene: Int = 1,
        category: String? = null,
        subject: String? = null,
        tag: String? = null,
        pathPrefix: String? = null,
        extras: Map<*, *>? = null,
    ): UploadResult {
        // Running the whole body on the IO dispatcher keeps the blocking OSS upload and the
        // registration off the caller's thread.
        return withContext(Dispatchers.IO) {
            LogUtils.d(TAG, "Starting OSS upload, scene=$scene, data size=${data.size}")

            // 1. 上传文件到OSS
            val uploadResult = ossFileUploadUseCase.execute(data, fileName, pathPrefix)

            // An OSS failure maps to UploadResult.Error, while a registration failure comes back
            // as UploadResult.Failed, and upBytes relies on this split to choose between falling
            // back and failing.
            when (uploadResult) {
                is OssFileUploadUseCase.UseCaseResult.Success -> {
                    val ossPath = uploadResult.data.ossPath
                    LogUtils.d(TAG, "OSS file upload successful, ossPath: $ossPath")

                    // 2. 注册路径到服务端
                    registerPathToServer(
                        scene = scene,
                        ossPath = ossPath,
                        exifData = extras?.entries?.associate { "${it.key}" to "${it.value}" }
                    )
                }

                is OssFileUploadUseCase.UseCaseResult.Failed -> {
                    val errorMessage = uploadResult.message
                    LogUtils.e(TAG, "OSS file upload failed: $errorMessage")
                    UploadResult.Error(errorMessage)
                }
            }
        }
    }

    /**
     * 上传二进制数据：先传OSS再注册路径，OSS出错时降级到服务端 oss/upload 接口
     *
     * @param biz 业务场景
     * @param key 业务方的存取key
     * @param folder 业务方的存取目录
     * @param onProgress 进度回调（百分比, 总字节数）
     */
    suspend fun upBytes(
        fileName: String,
        biz: Int,
        key: String,
        folder: String?,
        bytes: ByteArray,
        prefix: String?,
        extraHeaders: Map<String, String>?,
        onProgress: (Int, Long) -> Unit,
    ): Result<UploadResponse> = withContext(Dispatchers.IO) {
        val total = bytes.size.toLong()
        // Blank parts are dropped before joining: prefix "a", key "k" and folder null give "a/k",
        // and when all three are blank the empty string is passed as null.
        val pathPrefix = listOf(prefix, key, folder).filterNot { it.isNullOrBlank() }.joinToString("/")
        val ossResult = when (val put = ossFileUploadUseCase.execute(bytes, fileName, fileName, pathPrefix.ifEmpty { null })) {
            is OssFileUploadUseCase.UseCaseResult.Success -> {
                // This path reports progress only once, as 100 percent of the total, after the OSS
                // put succeeds and before registration starts.
                onProgress(100, total)
                // The key is sent as localProjectId, the folder as projectId, and extraHeaders as
                // exifData; no contentId is sent.
                registerPathToServer(biz, put.data.ossPath, key, folder, null, extraHeaders)
            }
            is OssFileUploadUseCase.UseCaseResult.Failed -> UploadResult.Error(put.message)
        }
        // Only an OSS-side Error triggers the fallback, and a failed registration is returned at
        // once as a failure carrying its code.
        when (ossResult) {
            is UploadResult.Success -> Result.success(ossResult.data)
            is UploadResult.Failed -> Result.failure(UploadException(ossResult.code, ossResult.message))
            is UploadResult.Error -> {
                LogUtils.e(TAG, "OSS upload failed, fallback to oss/upload: ${ossResult.message}")
                // Percent is computed from the running byte count, for example 512 of 2048 bytes
                // gives 25; a length of 0 reports 0.
                val body = ProgressRequestBody(bytes, "application/octet-stream".toMediaType()) { current, length ->
                    onProgress(if (length > 0) (current * 100 / length).toInt() else 0, length)
                }
                // The multipart fields mirror the registration call: a null folder is sent as an
                // empty string, contentId is always empty, and extraHeaders go as JSON, falling
                // back to "{}".
                val response = UploadApiHolder.getInstance().uploadFile(
                    file = MultipartBody.Part.createFormData("file", fileName, body),
                    scene = biz.toString().toRequestBody(),
                    localProjectId = key.toRequestBody(),
                    projectId = (folder ?: "").toRequestBody(),
                    contentId = "".toRequestBody(),
                    exifData = (JsonUtils.toJson(extraHeaders ?: emptyMap<String, String>()) ?: "{}").toRequestBody(),
                )
                val data = response.data
                // Success needs both a success status and non-null data; a missing response code
                // is reported as -1.
                if (response.isSuccess() && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(UploadException(response.code ?: -1, response.responseMsg()))
                }
            }
        }
    }

    /**
     * 上传文件，读取文件内容后按 [upBytes] 上传
     */
    suspend fun uploadFile(
        fileName: String,
        biz: Int,
        key: String,
        folder: String?,
        file: File,
        prefix: String?,
        extraHeaders: Map<String, String>?,
        onProgress: (Int, Long) -> Unit,
    ): Result<UploadResponse> = upBytes(
        fileName = fileName,
        biz = biz,
        key = key,
        folder = folder,
        bytes = withContext(Dispatchers.IO) { file.readBytes() },
        prefix = prefix,
        extraHeaders = extraHeaders,
        onProgress = onProgress
    )

    /**
     * 注册上传结果到服务端
     */
    private suspend fun registerPathToServer(
        scene: Int,
        ossPath: String,
        localProjectId: String? = null,
        projectId: String? = null,
        contentId: String? = null,
        exifData: Map<String, String>? = null,
    ): UploadResult {
        LogUtils.d(TAG, "Registering path to server: $ossPath")

        // 调用UploadByPathUseCase注册路径
        val uploadByPathResult = uploadByPathUseCase.execute(
            scene = scene,
            filePath = ossPath,
            localProjectId = localProjectId,
            projectId = projectId,
            contentId = contentId,
            exifData = exifData
        )

        return when (uploadByPathResult) {
            is UploadByPathUseCase.UploadByPathResult.Success -> {
                LogUtils.d(TAG, "Path registration successful")

                // 3. 验证成功后，获取data字段
                val response = uploadByPathResult.response
                // The untyped data field is cast to UploadResponse; when it is null the result is
                // Failed with the response code, or -1 if there is none.
                val responseData = response.data as UploadResponse?
                if (responseData != null) {
                    UploadResult.Success(responseData)
                } else {
                    UploadResult.Failed(response.code ?: -1, "Upload response data is null")
                }
            }

            is UploadByPathUseCase.UploadByPathResult.Failed -> {
                val errorMessage = uploadByPathResult.message
                LogUtils.e(TAG, "Path registration failed: $errorMessage")
                // The registration error code and the isServerResponse flag are passed on so
                // callers can tell a server rejection from a local failure.
                UploadResult.Failed(
                    code = uploadByPathResult.errorCode,
                    message = errorMessage,
                    isServerResponse = uploadByPathResult.isServerResponse
                )
            }
        }
    }
}
