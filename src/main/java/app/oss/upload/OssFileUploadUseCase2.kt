/*
 * Uploads one byte array to Alibaba Cloud OSS as a single object and, on success, reports the
 * bucket, object key, endpoint and region it used. Settings come from the "oss" config group, with
 * built-in defaults for any key that is missing. The request sets a storage class and a
 * no-overwrite header, and only an HTTP 200 response counts as success. Every exception is turned
 * into a Failed result after the OssClientFactory cache is cleared.
 */
package app.oss.upload

import app.account.AccountHelper
import laro.BuildInfo
import app.config.ConfigManager
import json.JsonUtils
import lacp.AppLogger
import lacp.LogUtils
import app.logging.OssClientFactory

/**
 * Holds the inputs for one upload; each call to upload draws a new UUID, so repeated calls give
 * different keys unless pathPrefix is set.
 */
class OssFileUploadUseCase2(
    private val fileName: String,
    private val data: ByteArray,
    private val pathPrefix: String?,
    private val contentType: String?
) {
    /**
     * No exception escapes this method: the three catch blocks turn every Exception into a Failed
     * result with a message prefix that tells which kind it was.
     */
    suspend fun upload(): OssFileUploadUseCase.UseCaseResult {
        try {
            LogUtils.d(TAG, "Starting OSS file upload, fileName=$fileName, data size=${data.size}")

            // 生成唯一文件名
            val objectName = "${java.util.UUID.randomUUID()}_$fileName"

            // 获取 OSS 客户端
            val ossClient = OssClientFactory.getOssClient()
                ?: return OssFileUploadUseCase.UseCaseResult.Failed("Failed to initialize OSS client")

            // 从配置中获取 OSS 信息
            val ossConfig = ConfigManager.getConfigGroup("oss")
            // The debug build picks the default prefix temp/test and other builds pick temp/prod;
            // a config value that is not a String makes the cast throw, and the generic catch
            // below reports it as "Upload failed".
            val filePathPrefix = ossConfig?.get("file_path_prefix") as String?
                ?: (if (BuildInfo.isDebug()) "temp/test" else "temp/prod")
            val bucketName = ossConfig?.get("bucket_name") as String? ?: "sh-base"
            val endpoint = ossConfig?.get("endpoint") as String? ?: "https://oss-cn-shanghai.aliyuncs.com"
            val region = ossConfig?.get("region") as String? ?: "cn-shanghai"

            // The elvis defaults only replace null, so this check catches a config value that is
            // present but empty or blank.
            if (filePathPrefix.isNullOrBlank() || bucketName.isNullOrBlank()) {
                return OssFileUploadUseCase.UseCaseResult.Failed("OSS config invalid, filePathPrefix:$filePathPrefix, bucketName:$bucketName")
            }

            val ossPathPrefix = filePathPrefix.trimStart(*charArrayOf())

            // 构建完整的 OSS 对象路径
            val objectKey = pathPrefix?.trimStart(*charArrayOf()) ?: "$ossPathPrefix/${AccountHelper.currentUserId()}/$objectName"

            LogUtils.d(TAG, "Uploading to bucket: $bucketName, object: $objectKey")

            // 创建上传请求并上传
            val putRequest = com.alibaba.sdk.android.oss.model.PutObjectRequest(
                bucketName,
                objectKey,
                data
            )

            // 设置内容类型
            val objectMetadata = com.alibaba.sdk.android.oss.model.ObjectMetadata()
            // Without a contentType the metadata is sent with no content type set.
            if (contentType != null) {
                objectMetadata.contentType = contentType
            }
            objectMetadata.setHeader("x-oss-storage-class", "Standard")
            // OSS refuses the put if an object with this key already exists, so reusing a
            // caller-supplied key fails instead of replacing the stored file.
            objectMetadata.setHeader("x-oss-forbid-overwrite", "true")

            putRequest.metadata = objectMetadata

            // There is no dispatcher switch here, so this blocking call runs on whatever thread
            // the caller's coroutine is using.
            val response = ossClient.putObject(putRequest)
            LogUtils.d(TAG, "OSS upload response: ${JsonUtils.toJson(response)}")
            if (response.statusCode == 200) {

                // The reported path is the bucket and key joined, for example
                // sh-base/temp/prod/42/<uuid>_a.png.
                val ossPath = "$bucketName/$objectKey"
                LogUtils.d(TAG, "OSS file upload successful, ossPath: $ossPath")

                return OssFileUploadUseCase.UseCaseResult.Success(
                    OssFileUploadResult(
                        ossPath = ossPath,
                        bucketName = bucketName,
                        objectKey = objectKey,
                        endpoint = endpoint,
                        region = region
                    )
                )
            } else {
                return OssFileUploadUseCase.UseCaseResult.Failed("OSS upload failed, statusCode: ${response.statusCode}")
            }
        } catch (e: com.alibaba.sdk.android.oss.ClientException) {
            LogUtils.e(TAG, "OSS client exception: ${e.message}")
            AppLogger.logE(e.toString(), TAG)
            // The OSS SDK raises ClientException for local or network problems and
            // ServiceException for error responses from OSS; every failure branch also drops the
            // cached client.
            OssClientFactory.clearCache()
            return OssFileUploadUseCase.UseCaseResult.Failed("OSS client error: ${e.message}")
        } catch (e: com.alibaba.sdk.android.oss.ServiceException) {
            LogUtils.e(TAG, "OSS service exception: ${e.message}")
            AppLogger.logE(e.toString(), TAG)
            OssClientFactory.clearCache()
            return OssFileUploadUseCase.UseCaseResult.Failed("OSS service error: ${e.message}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "Unexpected error: ${e.message}")
            AppLogger.logE(e.toString(), TAG)
            OssClientFactory.clearCache()
            return OssFileUploadUseCase.UseCaseResult.Failed("Upload failed: ${e.message}")
        }
    }

    companion object {
        /**
         * The tag has no 2 suffix, so log lines from this class appear under the name
         * OssFileUploadUseCase.
         */
        private const val TAG = "OssFileUploadUseCase"
    }
}
