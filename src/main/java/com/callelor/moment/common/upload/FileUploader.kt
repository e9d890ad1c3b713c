/*
 * Prepares upload bytes and hands them to OssUploadAndRegisterUseCase, returning its Result. The
 * convenience entry points for bitmaps, ImageData and local paths all feed into uploadBinaryData
 * or uploadFile. Image data first passes through processUploadData: the optional processor runs,
 * then scaling, then a forced RGB_565 pass when the scaled output is still 5 MB or more. Non-image
 * files are handed over as files without processing. Only HttpException is turned into a failure
 * Result, with a localized message chosen by status code; any other exception reaches the caller.
 */
package com.callelor.moment.common.upload

import android.graphics.Bitmap
import app.deeplink.bitmapToByteArray
import app.oss.upload.OssUploadAndRegisterUseCase
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import upload.UploadResponse
import kqus.BoolItem
import com.callelor.moment.common.R
import image.ImageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger
import upload.ProgressRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.util2.StringResources
import retrofit2.HttpException

/**
 * 统一图片上传服务
 * 负责处理所有图片上传逻辑，包括压缩、格式转换和实际上传
 */
class FileUploader(
    val defaultConfig: ImageUploadConfig = ImageUploadConfig.DEFAULT
) {

    /**
     * One use-case instance, created with the uploader and shared by every upload this uploader
     * performs.
     */
    private val uploadSessions = OssUploadAndRegisterUseCase()


    /**
     * 上传图片数据
     * @param data 原始二进制数据
     * @param fileName 文件名
     * @param mimeType MIME类型
     * @param config 上传配置（可选，默认使用原图配置）
     * @param progressListener 进度监听器（可选）
     * @return 操作结果，Success 包含上传的URL，Error 包含错误信息
     */
    suspend fun uploadBinaryData(
        bizType: Int,
        key: String? = null,
        folder: String? = null,
        prefix: String? = null,
        data: ByteArray,
        fileName: String,
        mimeType: String = "application/octet-stream",
        config: ImageUploadConfig = ImageUploadConfig.ORIGINAL,
        progressListener: ((progress: Int, current: Long, total: Long) -> Unit)? = null,
        extraHeaders: Map<String, String>? = null
    ) = withContext(Dispatchers.IO) {
        // This runs before the try and on the IO dispatcher, so an exception thrown while
        // processing is not turned into a failure Result. The default config here is ORIGINAL, not
        // the uploader's defaultConfig.
        val processedData = processUploadData(data, mimeType, config)
        try {
            // The try evaluates to the use case's Result. A null key is sent as an empty string.
            uploadSessions.upBytes(
                fileName = fileName,
                biz = bizType,
                key = key ?: "",
                folder = folder,
                bytes = processedData,
                prefix = prefix,
                extraHeaders = extraHeaders,
                onProgress = { progress, total ->
                    progressListener?.invoke(progress, total, total)
                }
            )
        } catch (e: HttpException) {
            // Only HTTP status errors reach here; the message comes from getHttpErrorMessage.
            Result.failure(Exception(getHttpErrorMessage(e)))
        }
    }

    /**
     * 上传文件
     * @param bizType 业务类型
     * @param key 业务类型方的存取key
     * @param folder 业务类型方的存取目录
     * @param file 文件对象
     * @param originalFileName 原始文件名（可选，不传则使用 file.name）
     * @param mimeType MIME 类型（可选，不传则自动检测）
     * @param config 上传配置（可选，默认使用服务的默认配置）
     * @param progressListener 进度监听器（可选）
     * @return 操作结果，Success 包含上传的 URL，Error 包含错误信息
     */
    suspend fun uploadFile(
        bizType: Int,
        key: String? = null,
        folder: String? = null,
        prefix: String? = null,
        file: File,
        originalFileName: String? = null,
        mimeType: String? = null,
        config: ImageUploadConfig = defaultConfig,
        progressListener: ((progress: Int, current: Long, total: Long) -> Unit)? = null,
        extraHeaders: Map<String, String>? = null,
    ) = withContext(Dispatchers.IO) {
        // The MIME type is guessed from the name actually sent, so originalFileName also decides
        // whether the image branch is taken.
        val fileName = originalFileName ?: file.name
        val fileMimeType = mimeType ?: getMimeTypeFromFileName(fileName)

        try {
            // The extension check is case-sensitive: "IMG.JPG" maps to application/octet-stream,
            // so that file skips image processing and is uploaded as a plain file.
            if (fileMimeType.startsWith("image/")) {
                // 图片先读入内存按配置处理，再按二进制上传
                uploadSessions.upBytes(
                    fileName = fileName,
                    biz = bizType,
                    key = key ?: "",
                    folder = folder,
                    bytes = processUploadData(file.readBytes(), fileMimeType, config),
                    prefix = prefix,
                    extraHeaders = extraHeaders,
                    onProgress = { progress, total ->
                        progressListener?.invoke(progress, total, total)
                    }
                )
            } else {
                // Non-image files are passed as File objects and are not read into memory here.
                uploadSessions.uploadFile(
                    fileName = fileName,
                    biz = bizType,
                    key = key ?: "",
                    folder = folder,
                    file = file,
                    prefix = prefix,
                    extraHeaders = extraHeaders,
                    onProgress = { progress, total ->
                        progressListener?.invoke(progress, total, total)
                    }
                )
            }
        } catch (e: HttpException) {
            Result.failure(Exception(getHttpErrorMessage(e)))
        }
    }

    /**
     * 上传位图，成功时回调上传后的地址与上传结果
     */
    suspend fun uploadBitmap(
        bitmap: Bitmap,
        bizType: Int = UploadScenes.AVATAR_SCENE,
        onUploaded: (url: String, response: UploadResponse) -> Unit
    ) {
        // If the bitmap cannot be converted, the method returns silently and onUploaded never
        // runs. Conversion is done on the IO dispatcher.
        val bytes = withContext(Dispatchers.IO) { bitmapToByteArray(bitmap) } ?: return
        // The file name is the current time in milliseconds plus ".jpg". onUploaded fires only for
        // a successful upload with a non-blank filePath; failures are only logged.
        uploadBinaryData(bizType = bizType, data = bytes, fileName = "${System.currentTimeMillis()}.jpg", mimeType = "image/jpeg", config = defaultConfig)
            .onSuccess { response -> response.filePath?.takeIf { it.isNotBlank() }?.let { onUploaded(it, response) } }
            .onFailure { AppLogger.logWTF("上传位图失败: ${it.message}", "ImageUpload") }
    }

    /**
     * 按图片来源（相册文件或位图）上传，返回上传后的地址，失败时为空串
     */
    suspend fun upload(imageData: ImageData, bizType: Int = UploadScenes.BASE_SCENE): String {
        // A decoded bitmap takes precedence over the path and type fields.
        val bitmap = imageData.getBitmapData()
        val result = when {
            bitmap != null -> {
                // A failed conversion returns "" from upload itself, not just from this branch.
                val bytes = withContext(Dispatchers.IO) { bitmapToByteArray(bitmap) } ?: return ""
                uploadBinaryData(bizType = bizType, data = bytes, fileName = "${System.currentTimeMillis()}.jpg", mimeType = "image/jpeg", config = defaultConfig)
            }
            // Album images are uploaded from their local path with the uploader's defaultConfig.
            imageData.type == ImageType.TYPE_ALBUM -> uploadFile(bizType = bizType, file = File(imageData.path))
            else -> return imageData.cdnPath
        }
        // A failure and a null filePath both produce "", so callers cannot tell them apart.
        return result.getOrNull()?.filePath.orEmpty()
    }

    /**
     * 上传本地路径指向的文件，返回上传后的地址，文件不存在或上传失败时为 null
     */
    suspend fun upload(path: String, bizType: Int = UploadScenes.BASE_SCENE): String? {
        val file = File(path)
        // Missing paths and directories return null before any network call.
        if (!file.isFile) return null
        return uploadFile(bizType = bizType, file = file).getOrNull()?.filePath?.takeIf { it.isNotBlank() }
    }

    /**
     * 构建 multipart 文件part，有进度监听时包装为带进度的请求体
     */
    private fun createFilePart(
        data: ByteArray,
        fileName: String,
        mimeType: String,
        progressListener: ((progress: Int, current: Long, total: Long) -> Unit)?
    ): MultipartBody.Part {
        // The percentage is current / total * 100, truncated; for example 512 of 2048 bytes gives
        // 25.
        val requestBody: RequestBody = if (progressListener != null) {
            ProgressRequestBody(data, mimeType.toMediaType()) { current, total ->
                progressListener(((current.toDouble() / total) * 100).toInt(), current, total)
            }
        } else {
            data.toRequestBody(mimeType.toMediaType())
        }
        // The multipart field name is "file".
        return MultipartBody.Part.createFormData("file", fileName, requestBody)
    }

    /**
     * Known status codes map to fixed strings. Any other code, such as 429, is passed into the
     * generic message.
     */
    private fun getHttpErrorMessage(e: HttpException): String = when (e.code()) {
        400 -> StringResources.getString(R.string.common_request_param_error)
        401 -> StringResources.getString(R.string.common_unauthorized)
        403 -> StringResources.getString(R.string.common_forbidden)
        404 -> StringResources.getString(R.string.common_resource_not_found)
        408 -> StringResources.getString(R.string.common_request_timeout)
        500 -> StringResources.getString(R.string.common_server_error)
        502 -> StringResources.getString(R.string.common_gateway_error)
        503 -> StringResources.getString(R.string.common_service_unavailable)
        504 -> StringResources.getString(R.string.common_gateway_timeout)
        else -> StringResources.getString(R.string.common_network_request_failed, e.code())
    }

    /**
     * Matching uses suffixes, so ".doc" and ".docx" stay distinct: "a.docx" does not end with
     * ".doc".
     */
    private fun getMimeTypeFromFileName(fileName: String): String = when {
        fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg"
        fileName.endsWith(".png") -> "image/png"
        fileName.endsWith(".gif") -> "image/gif"
        fileName.endsWith(".webp") -> "image/webp"
        fileName.endsWith(".mp4") -> "video/mp4"
        fileName.endsWith(".mov") -> "video/quicktime"
        fileName.endsWith(".avi") -> "video/x-msvideo"
        fileName.endsWith(".mp3") -> "audio/mpeg"
        fileName.endsWith(".wav") -> "audio/wav"
        fileName.endsWith(".pdf") -> "application/pdf"
        fileName.endsWith(".doc") -> "application/msword"
        fileName.endsWith(".docx") -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        fileName.endsWith(".txt") -> "text/plain"
        else -> "application/octet-stream"
    }

    /**
     * 按配置预处理数据，图片在开启压缩时进行压缩，压缩后仍不小于 5MB 则强制 RGB_565 压缩
     */
    private fun processUploadData(data: ByteArray, mimeType: String, config: ImageUploadConfig): ByteArray {
        // Starts with the caller's bytes, so the original data is returned when no step applies.
        var result = data
        val quality = config.imageQuality
        // The custom processor runs for every MIME type, before scaling; a null return keeps the
        // previous bytes.
        config.imageProcessor?.invoke(result)?.let { result = it }
        // Scaling and the size check apply only when enabled and the type is an image.
        if (config.enableImageScale && mimeType.startsWith("image/")) {
            var compressed = ImageUtils.scaleImageToFitSize(result, config.scaleWidth, config.scaleHeight, quality)
            val sizeMb = ImageUtils.imageSizeMb(compressed)
            // The size is measured after scaling. For example, 6.2 MB after scaling triggers the
            // RGB_565 pass, while 4.9 MB is returned as scaled.
            if (sizeMb >= 5.0f) {
                compressed = ImageUtils.forceCompressWithRgb565(compressed, quality)
                AppLogger.logWTF(
                    "图片大小${sizeMb}MB>=5MB，已进行RGB_565强制压缩，压缩后大小${ImageUtils.imageSizeMb(compressed)}MB",
                    "ImageUpload"
                )
            }
            return compressed
        }
        return result
    }


    companion object {
        /**
         * Key under which the OSS-disable flag is stored.
         */
        private const val KEY_DISABLE_OSS_UPLOAD = "KEY_DISABLE_OSS_UPLOAD"
        /**
         * 是否禁用 oss 上传
         */
         val disableOssUploadCache: BoolItem by lazy {
            // Created on first access with the key and a default of false.
            BoolItem(KEY_DISABLE_OSS_UPLOAD, false)
        }
    }

}
