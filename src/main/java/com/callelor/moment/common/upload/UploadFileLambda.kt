/*
 * Uploads a file from disk by reading it fully into memory and passing it to the uploader's binary
 * upload, with a resolved file name and MIME type. A missing file, an IOException or any other
 * exception becomes a failed Result, while cancellation is rethrown.
 */
package com.callelor.moment.common.upload

import com.callelor.moment.common.StringResIds
import lacp.AppLogger.logWTF
import upload.UploadResponse
import app.util2.StringResources
import app.dispatch.StringFormatter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * 上传文件
 */
class UploadFileLambda(
    private val file: File,
    private val fileName: String?,
    private val mimeType: String?,
    private val uploader: FileUploader,
    private val uploadType: Int,
    private val bizType: String?,
    private val bizId: String?,
    private val remark: String?,
    private val config: ImageUploadConfig,
    private val progressListener: ((bytesWritten: Long, contentLength: Long, progress: Float) -> Unit)?,
    private val extras: Map<String, Any?>?,
) {

    suspend operator fun invoke(): Result<UploadResponse> {
        return try {
            // A missing file fails with IllegalArgumentException before anything is read.
            if (!file.exists()) {
                return Result.failure(
                    IllegalArgumentException(StringResources.getString(StringResIds.common_file_not_exist))
                )
            }

            // The whole file is read into one array, so memory use grows with file size. The use
            // block closes the stream even if reading fails.
            val bytes = FileInputStream(file).use { it.readBytes() }
            val finalFileName = fileName ?: file.name
            // The MIME type is guessed from the final name, so an explicit fileName also decides
            // the guessed type.
            val finalMimeType = mimeType ?: uploader.getMimeTypeFromFileName(finalFileName)

            uploader.uploadBinaryData(
                uploadType = uploadType,
                bizType = bizType,
                bizId = bizId,
                remark = remark,
                data = bytes,
                fileName = finalFileName,
                mimeType = finalMimeType,
                config = config,
                progressListener = progressListener,
                extras = extras
            )
        } catch (ie: IOException) {
            // Any IOException that reaches this clause, not only a read error, is reported with
            // the read-failure prefix followed by the original message.
            ie.logWTF
            Result.failure(IOException(StringFormatter.format("读取文件失败: ", ie.message)))
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // Other exceptions are returned unchanged as the failure cause.
            e.logWTF
            Result.failure(e)
        }
    }
}
