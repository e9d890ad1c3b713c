package app.oss.upload

import android.webkit.MimeTypeMap
import androidx.annotation.AnyThread
import app.config.ConfigManager
import app.logging.OssClientFactory
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.callelor.moment.BuildConfig
import java.net.HttpURLConnection
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import lacp.LogUtils

class OssFileUploadUseCase {
    companion object {
        private const val TAG = "OssFileUploadUseCase"
        private const val DEFAULT_FILE_PATH_PREFIX_DEBUG = "temp/test"
        private const val DEFAULT_FILE_PATH_PREFIX_PROD = "temp/prod"
        private const val DEFAULT_BUCKET_NAME = "sh-base" // replace with your bucket name
        private const val DEFAULT_END_POINT = "https://oss-cn-shanghai.aliyuncs.com" // replace with your endpoint
        private const val DEFAULT_REGION = "cn-shanghai" // replace with your region

        /**
         * Endpoint, bucket and region of the "oss" config group; null when the config holds no
         * such group.
         */
        private fun getHostPair(): Triple<String?, String?, String?>? {
            val ossConfig = ConfigManager.getConfigGroup("oss") ?: return null
            return Triple(
                ossConfig["endpoint"] as? String,
                ossConfig["bucket_name"] as? String,
                ossConfig["region"] as? String
            )
        }

        /** Hex MD5 of [data], used as the object name when no file name is given. */
        private fun generateFileNameHash(data: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }

        private inline fun logcat(tag: String, message: () -> String) {
            LogUtils.debug(tag, message())
        }
    }

    sealed class UseCaseResult {
        data class Success(val data: OssFileUploadResult) : UseCaseResult()
        data class Failed(val message: String) : UseCaseResult()
    }

    /**
     * @param data Sensitive! should clear the memory after the upload
     * @param pathPrefix The folder in the bucket, should be unique in every different module
     * @param fileName Local file name must contains the extension and dot symbolic. If null, a file named 'random hash code' with a default extension name `.data` will be created
     * @param filePath Local file path
     */
    @AnyThread
    @Throws(Exception::class)
    suspend fun execute(
        data: ByteArray,
        filePath: String,
        fileName: String? = null,
        pathPrefix: String? = null
    ): UseCaseResult {
        // The MIME lookup, key building and upload all run on the IO dispatcher, so callers may
        // use any thread.
        return withContext(Dispatchers.IO) {
            // The lookup is keyed by the extension of filePath; when nothing matches, the generic
            // binary type is used.
            val extension = filePath.substringAfterLast('/').substringAfterLast('.', "")
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
            // When this is null, endpoint, bucket and region each fall back to their defaults.
            val host = getHostPair()
            // Bucket name.
            val bucket = host?.second ?: DEFAULT_BUCKET_NAME
            // Object: name with extension. Remember should remove dangerous character such as space and others
            var name = fileName ?: ("${generateFileNameHash(data)}.data")
            // All whitespace is stripped, so "my file.txt" becomes "myfile.txt" in the object key.
            name = name.replace("\\s+".toRegex(), "")
            val endPoint = host?.first ?: DEFAULT_END_POINT
            val region = host?.third ?: DEFAULT_REGION

            // An empty prefix counts as missing and is replaced by the build-type default.
            val prefix: String = if (!pathPrefix.isNullOrEmpty()) {
                pathPrefix
            } else {
                if (BuildConfig.DEBUG) {
                    DEFAULT_FILE_PATH_PREFIX_DEBUG
                } else {
                    DEFAULT_FILE_PATH_PREFIX_PROD
                }
            }

            // Example: no prefix in a debug build and name "a.txt" give "temp/test/a.txt".
            val objectKey = prefix + "/" + name

            logcat(TAG) { "==== Info Collected ====" }
            logcat(TAG) { "host object is null: ${host == null}" }
            logcat(TAG) { "mimeType = $mimeType" }
            logcat(TAG) { "endPoint = $endPoint" }
            logcat(TAG) { "region = $region" }
            logcat(TAG) { "bucket = $bucket" }
            logcat(TAG) { "objectKey = $objectKey" }
            logcat(TAG) { "=========================" }

            try {
                val ossClient = OssClientFactory.createOSSClient(endPoint, region)

                val putObjectRequest = PutObjectRequest(bucket, objectKey, data)
                putObjectRequest.uploadData = data

                // Bucket name.
                putObjectRequest.bucketName = bucket
                // Object: name with extension. Remember should remove dangerous character such as space and others
                putObjectRequest.objectKey = objectKey

                // Suspends until a callback fires; onFailure resumes with null, which becomes
                // Failed instead of an exception.
                val putObjectResult = suspendCancellableCoroutine<PutObjectResult?> { continuation ->
                    // The callback resumes the suspended upload with its result, or null on failure
                    val callback = object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                            logcat(TAG) { "Upload success!" }
                            continuation.resume(result)
                        }

                        override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                            logcat(TAG) { "Error while upload remote log: $clientExcepion, ${serviceException?.rawMessage}" }
                            continuation.resume(null)
                        }
                    }
                    val objectCall = ossClient.asyncPutObject(putObjectRequest, callback)
                    // Cancelling the calling coroutine cancels the in-flight request.
                    continuation.invokeOnCancellation {
                        objectCall.cancel()
                    }
                }
                // Only HTTP 200 counts as success; a null result or any other status becomes
                // Failed.
                if (putObjectResult != null && putObjectResult.statusCode == HttpURLConnection.HTTP_OK) {
                    UseCaseResult.Success(
                        OssFileUploadResult(
                            ossPath = "$bucket/$objectKey",
                            bucketName = bucket,
                            objectKey = objectKey,
                            endpoint = endPoint,
                            region = region
                        )
                    )
                } else {
                    UseCaseResult.Failed("upload failed status code is ${putObjectResult?.statusCode}")
                }
            } catch (e: Exception) {
                // Exceptions raised inside this block are returned as Failed with their message.
                UseCaseResult.Failed("Upload failed: ${e.message}")
            }
        }
    }
}
