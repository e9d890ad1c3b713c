/*
 * Reports batches of snapshot records and uploads single snapshot files, turning the outcomes of
 * the report use case and the file uploader into simple results for the caller. reportSnapshots
 * yields a Boolean, while uploadOss yields an UploadResult whose Failed case carries canRetry so
 * the caller can decide whether to try again later. Both collaborators are created lazily on first
 * use and kept for the uploader's lifetime.
 */
package app.onthisday.sync

import com.callelor.moment.common.bean.base.isPicError
import com.callelor.moment.common.bean.base.isRiskError
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.UploadException
import app.image.ExifUtils
import lacp.AppLogger
import app.onthisday.report.ReportOnThisDaySnapshotsUseCase
import app.onthisday.report.Success
import com.callelor.moment.common.bean.onthisday.OnThisDaySnapshotImage
import java.io.File
import java.util.concurrent.CancellationException

class OnThisDaySnapshotUploader {

    companion object {
        private const val TAG = "OnThisDaySnapshotUploadUseCase"
        private const val EXIF_KEY_IS_FAVORITE = "is_favorite"
    }

    private val reportUseCase by lazy { ReportOnThisDaySnapshotsUseCase() }

    private val imageUploadUseCase by lazy { FileUploader() }

    /**
     * An empty list counts as success without calling the report use case; only a Failed result
     * returns false, and Success falls through to true.
     */
    suspend fun reportSnapshots(items: ArrayList<OnThisDaySnapshotImage>): Boolean {
        if (items.isEmpty()) return true
        when (val result = reportUseCase.reportSnapshots(items)) {
            is Success -> {
                AppLogger.logD(
                    "reportSnapshots: ok, count=${items.size}",
                    TAG
                )
            }

            is ReportOnThisDaySnapshotsUseCase.ReportResult.Failed -> {
                AppLogger.logE(
                    "reportSnapshots: failed, count=${items.size}, msg=${result.message}",
                    TAG
                )
                return false
            }
        }
        return true
    }

    /**
     * canRetry defaults to true in Failed. uploadOss sets it to false for a missing local file or
     * for an UploadException whose code isRiskError or isPicError flags.
     */
    sealed class UploadResult {
        data class Success(val ossFilePath: String) : UploadResult()
        data class Failed(val canRetry: Boolean = true) : UploadResult()
    }

    /**
     * 上传文件到OSS
     * @param existingPath 若非空白则直接跳过 OSS 上传并返回该路径
     */
    suspend fun uploadOss(
        isFavorite: Boolean?,
        uniqueKey: String,
        filePath: String,
        existingPath: String? = null
    ): UploadResult {
        // 已上传到OSS，跳过重复上传
        // 只要 existingPath 是 非 null 且 非空白 的字符串，就将其作为最终成功上传的路径，直接返回 Success。
        existingPath?.takeIf { it.isNotBlank() }?.let {
            return UploadResult.Success(it)
        }

        // A local file that does not exist can never upload, so it fails with canRetry false
        // instead of being queued again.
        val file = File(filePath)
        if (!file.exists()) {
            AppLogger.logD(
                "uploadOss: file not exists, drop. path=$filePath",
                TAG
            )
            return UploadResult.Failed(false)
        }
        // EXIF values go out as extra headers. The favorite flag is merged in even when no EXIF
        // was extracted: isFavorite=true with null EXIF gives {is_favorite=1}, and a null
        // isFavorite leaves the key out.
        var extraParams: Map<String, String>? = ExifUtils.extractExifFromFile(filePath)
        if (isFavorite != null) {
            val favoriteValue = if (isFavorite) "1" else "0"
            val base = extraParams ?: emptyMap()
            extraParams = base + (EXIF_KEY_IS_FAVORITE to favoriteValue)
        }
        val uploadResult = imageUploadUseCase.uploadFile(
            bizType = 37,
            file = file,
            extraHeaders = extraParams
        )

        // A success whose filePath is blank takes the failure branch below.
        val ossFilePath = uploadResult.getOrNull()?.filePath
            ?.takeIf {
                it.isNotBlank()
            }

        if (ossFilePath == null) {
            val error = uploadResult.exceptionOrNull()
            // Cancellation is rethrown so coroutine cancellation propagates instead of being
            // logged and reported as a retryable failure.
            if (error is CancellationException) throw error

            AppLogger.logE(
                "uploadOss: upload failed, uniqueKey=$uniqueKey, error=${error?.message}",
                TAG
            )

            return UploadResult.Failed(
                canRetry = !(error as? UploadException)?.code.isRiskError() &&
                        !(error as? UploadException)?.code.isPicError()
            )
        }
        return UploadResult.Success(ossFilePath)
    }
}
