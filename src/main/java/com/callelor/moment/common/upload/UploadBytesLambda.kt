/*
 * Uploads an in-memory byte array and returns the resulting UploadResponse as a Result. The bytes
 * are first processed by the uploader and then sent through the OSS use case. An OSS Success or
 * Failed result ends the call, while an OSS Error falls back to a multipart upload through
 * UploadApiHolder. Exceptions other than cancellation are logged and turned into failed Results,
 * mostly UploadException with a code and a localized message.
 */
package com.callelor.moment.common.upload

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import kqus.toJson
import lacp.BuildFlags
import lacp.AppLogger.logWTF
import upload.UploadResponse
import net.NetR
import okhttp3.RequestBody.Companion.toRequestBody
import app.oss.upload.UploadResult
import app.util2.StringResources
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * 上传二进制数据
 *
 * 流程：先走OSS上传，OSS出错时降级到服务端上传接口
 */
class UploadBytesLambda(
    private val bytes: ByteArray,
    private val uploader: FileUploader,
    private val objectKey: String?,
    private val config: ImageUploadConfig,
    private val fileName: String?,
    private val uploadType: Int,
    private val bizType: String?,
    private val bizId: String?,
    private val remark: String?,
    private val extras: Map<String, Any?>?,
    private val progressListener: ((bytesWritten: Long, contentLength: Long, progress: Float) -> Unit)?,
) {
    suspend operator fun invoke(): Result<UploadResponse> {
        return try {
            // An empty array fails at once with IllegalArgumentException, before any processing or
            // network call.
            if (bytes.isEmpty()) {
                return Result.failure(IllegalArgumentException(StringResources.getString(StringResIds.common_data_empty)))
            }

            // 处理待上传的数据
            val processedData = uploader.processUploadData(bytes, objectKey, config)

            // 调试模式检查：如果OSS上传已禁用，降级到/oss/upload
            val ossResult = if (BuildFlags.isDebug() && FileUploader.disableOssUploadCache.isDisabled()) {
                logWTF("OSS上传已禁用（调试模式），降级到 /oss/upload", "ImageUpload")
                UploadResult.Error("OSS上传已禁用（调试模式）")
            } else {
                uploader.ossUploadUseCase.execute(
                    fileData = processedData,
                    fileName = fileName,
                    uploadType = uploadType,
                    bizType = bizType,
                    bizId = bizId,
                    remark = remark,
                    extras = extras
                )
            }

            // Success and Failed both return from this block, and only Error continues to the
            // fallback below. A Failed result is therefore never retried through the server
            // endpoint.
            when (ossResult) {
                is UploadResult.Success -> {
                    return Result.success(ossResult.data)
                }
                is UploadResult.Failed -> {
                    // The retryable flag mirrors whether the OSS failure came from a server
                    // response.
                    return Result.failure(
                        UploadException(
                            code = ossResult.code,
                            message = ossResult.message,
                            retryable = ossResult.isServerResponse
                        )
                    )
                }
                is UploadResult.Error -> {}
            }

            // The progress listener is attached only on this fallback path, because the OSS call
            // above does not receive it.
            val filePart = uploader.createFilePart(processedData, fileName, objectKey, progressListener)
            // Null business fields are sent as empty text bodies and null extras as the JSON text
            // "{}", so every form part is present.
            val uploadResult = UploadApiHolder.getInstance().uploadFile(
                file = filePart,
                scene = UploadScenes.createTextRequestBody(uploadType),
                localProjectId = bizType.orEmpty().toRequestBody(),
                projectId = bizId.orEmpty().toRequestBody(),
                contentId = remark.orEmpty().toRequestBody(),
                exifData = (extras?.toJson() ?: "{}").toRequestBody()
            )

            // A success status with null data still fails, as a plain Exception with the response
            // message rather than an UploadException.
            if (uploadResult.isSuccess()) {
                val response = uploadResult.data
                response?.let {
                    Result.success(it)
                } ?: Result.failure(Exception(uploadResult.responseMsg()))
            } else {
                // A non-success response is marked retryable, with code -1 when the response
                // carries no code.
                Result.failure(
                    UploadException(
                        code = uploadResult.code ?: -1,
                        message = uploadResult.responseMsg(),
                        retryable = true
                    )
                )
            }
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation propagates instead of
            // becoming a failed Result.
            throw ce
        } catch (e: HttpException) {
            // The HTTP status code becomes the UploadException code, and the message comes from
            // the uploader's mapping.
            e.logWTF
            Result.failure(
                UploadException(
                    code = e.code(),
                    message = uploader.getHttpErrorMessage(e)
                )
            )
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException and UnknownHostException are both IOException subclasses, so
            // they must be caught before the IOException clause to keep their specific messages.
            e.logWTF
            Result.failure(
                UploadException(
                    code = -1,
                    message = StringResources.getString(StringResIds.common_connection_timeout)
                )
            )
        } catch (e: UnknownHostException) {
            e.logWTF
            Result.failure(
                UploadException(
                    code = -1,
                    message = StringResources.getString(StringResIds.common_network_connect_failed)
                )
            )
        } catch (e: IOException) {
            e.logWTF
            Result.failure(
                UploadException(
                    code = -1,
                    message = StringResources.getString(StringResIds.common_network_exception)
                )
            )
        } catch (e: Exception) {
            // Any other exception keeps its own message, and falls back to the generic network
            // error text when it has none.
            e.logWTF
            Result.failure(
                UploadException(
                    code = -1,
                    message = e.message ?: NetR.getNetworkErrorText()
                )
            )
        }
    }
}
