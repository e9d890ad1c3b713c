/*
 * Fetches one feed item's detail by item type and id, plus an optional question sheet id, through
 * the shared AttributionItemApiProvider instance, and maps the response to a DetailResult. Success
 * needs both a success status and a non-null item, and the request id and isRec flag are copied
 * from the same response data. Every other response becomes Error with the response message and
 * code. A thrown exception other than cancellation becomes Error with the generic network text and
 * no code.
 */
package miio

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.attribution.api.AttributionItemApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * Feed item detail business logic handling class
 */
class GetFeedItemDetailUseCase {

    companion object {
        private const val TAG = "GetFeedItemDetailUseCase"
    }

    /**
     * Function to get feed item detail
     */
    suspend fun fetchFeedItemDetail(
        itemType: Int,
        itemId: String,
        questionSheetId: String? = null
    ): DetailResult {
        return try {
            AppLogger.logD("Getting feed item detail for itemType=$itemType, itemId=$itemId, questionSheetId=$questionSheetId", TAG)

            val apiService = AttributionItemApiProvider.getInstance()

            val responseBase = apiService.getFeedItemDetail(
                itemType = itemType,
                itemId = itemId,
                questionSheetId = questionSheetId,
            )
            val responseData = responseBase.data
            val feedItem = responseData?.item

            // responseData must be non-null in this branch because feedItem was read from it, so
            // reqId and isRec are read without a null check.
            if (responseBase.isSuccess() && feedItem != null) {
                AppLogger.logD("Successfully got feed item detail for itemType=$itemType, itemId=$itemId", TAG)
                DetailResult.Success(
                    feedItem = feedItem,
                    reqId = responseData.reqId,
                    isRec = responseData.isRec
                )
            } else {
                val errorMsg = responseBase.responseMsg()
                AppLogger.logE("Failed to get feed item detail, code=${responseBase.code}, msg=${responseBase.msg}", TAG)
                DetailResult.Error(errorMsg, responseBase.code)
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a network error.
            throw e
        } catch (e: Exception) {
            // Any other exception becomes a network error result with no error code.
            AppLogger.logE("Error getting feed item detail: ${e.message}", TAG)
            AppLogger.getLogWTF(e)
            DetailResult.Error(CommonStrings.networkErrorText)
        }
    }
}
