/*
 * Sends the given snapshot images to the on-this-day API and turns the outcome into a
 * ReportResult. A successful response gives Success, and any other response gives Failed with the
 * server code and message. If the call throws, the result is Failed with the generic network text.
 */
package app.onthisday.report

import lacp.AppLogger
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.onthisday.OnThisDaySnapshotImage
import com.callelor.moment.common.bean.onthisday.OnThisDaySnapshotsRequest
import com.callelor.moment.home.page.selroto.album.onthisday.api.OnThisDayApiProvider
import drawable.CommonStrings
import java.util.concurrent.CancellationException

/**
 * 上报"当天"快照图片列表。
 */
class ReportOnThisDaySnapshotsUseCase {

    sealed class ReportResult {
        /**
         * errorCode stays null when no server response was read.
         */
        data class Failed(val errorCode: Int? = null, val message: String) : ReportResult()
    }

    companion object {
        private const val TAG = "ReportOnThisDaySnapshotsUseCase"
    }

    suspend fun reportSnapshots(imageUrls: List<OnThisDaySnapshotImage>): ReportResult {
        // Rejects an empty list before any request is made.
        if (imageUrls.isEmpty()) {
            return ReportResult.Failed(message = "images is empty")
        }
        return try {
            val api = OnThisDayApiProvider.getInstance()
            val request = OnThisDaySnapshotsRequest(images = imageUrls)
            val response = api.getOnThisDaySnapshots(request)
            if (response.isSuccess()) {
                Success
            } else {
                ReportResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic catch so coroutine cancellation still propagates.
            throw e
        } catch (e: Exception) {
            AppLogger.logE(
                msg = "Report on this day snapshots failed: ${e.message}",
                tag = TAG
            )
            // Callers get the user-facing network text; the exception detail goes only to the log.
            ReportResult.Failed(message = CommonStrings.networkErrorText)
        }
    }
}
