package app.oss.upload

import lacp.LogUtils
import app.upload.usecase.UploadByPathLambda
import app.upload.usecase.UploadByPathUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
        return withContext(Dispatchers.IO) {
            LogUtils.d(TAG, "Starting OSS upload, scene=$scene, data size=${data.size}")

            // 1. 上传文件到OSS
            val uploadResult = ossFileUploadUseCase.execute(data, fileName, pathPrefix)

            when (uploadResult) {
                is OssFileUploadUseCase.UseCaseResult.Success -> {
                    val ossPath = uploadResult.data.ossPath
                    LogUtils.d(TAG, "OSS file upload successful, ossPath: $ossPath")

                    // 2. 注册路径到服务端
                    registerPathToServer(scene, ossPath, category, subject, tag, extras)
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
     * 注册上传结果到服务端
     */
    private suspend fun registerPathToServer(
        scene: Int,
        ossPath: String,
        category: String?,
        subject: String?,
        tag: String?,
        extras: Map<*, *>?,
    ): UploadResult {
        LogUtils.d(TAG, "Registering path to server: $ossPath")

        // 调用UploadByPathUseCase注册路径
        val uploadByPathResult = withContext(Dispatchers.IO, UploadByPathLambda(
                scene = scene,
                ossPath = ossPath,
                category = category,
                subject = subject,
                tag = tag,
                extras = extras,
                uploadByPathUseCase = uploadByPathUseCase
            ))

        return when (uploadByPathResult) {
            is UploadByPathUseCase.UploadByPathResult.UploadByPathSuccess -> {
                LogUtils.d(TAG, "Path registration successful")

                // 3. 验证成功后，获取data字段
                val response = uploadByPathResult.response
                val responseData = response.data as UploadResponse?
                if (responseData != null) {
                    UploadResult.Success(responseData)
                } else {
                    UploadResult.Failed(response.code ?: -1, "Upload response data is null")
                }
            }

            is UploadByPathUseCase.UploadByPathResult.UploadByPathFailure -> {
                val errorMessage = uploadByPathResult.message
                LogUtils.e(TAG, "Path registration failed: $errorMessage")
                UploadResult.Failed(
                    code = uploadByPathResult.errorCode,
                    message = errorMessage,
                    isServerResponse = uploadByPathResult.isServerResponse
                )
            }
        }
    }
}
