/*
 * Fetches details for several feed items in one call by wrapping the given item list in a
 * FeedItemBatchRequest and sending it through the shared AttributionItemApiProvider instance. The
 * response is mapped to a UseCaseResult. It is Success only when the response reports success and
 * carries non-null data. Any other response becomes Error with the response message and code, and
 * a thrown exception other than cancellation becomes Error with the generic network text.
 */
package miio

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.feed.FeedItemBatchRequest
import com.callelor.moment.common.bean.feed.FeedItemBatchRequestItem
import com.callelor.moment.common.bean.feed.GetFeedResponse
import com.callelor.moment.home.page.attribution.api.AttributionItemApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import lacp.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * BatchStoryUseCase - handles batch story related business logic
 * Uses batch API to get story details
 */
class BatchStoryUseCase {

    companion object {
        private const val TAG = "BatchStoryUseCase"
    }

    /**
     * Batch get feed item details - using batch API
     */
    suspend fun fetchBatchItems(itemIds: ArrayList<FeedItemBatchRequestItem>): UseCaseResult {
        return try {
            LogUtils.debug(TAG, "Getting batch feed item details for items: $itemIds")

            val request = FeedItemBatchRequest(items = itemIds)
            val apiService = AttributionItemApiProvider.getInstance()
            val responseBase = apiService.getFeedItemBatch(request)

            if (responseBase.isSuccess()) {
                val responseData: GetFeedResponse? = responseBase.data

                // A successful status with null data is still reported as an Error, carrying the
                // response message and code.
                if (responseData != null) {
                    UseCaseResult.Success(responseData)
                } else {
                    UseCaseResult.Error(responseBase.responseMsg(), responseBase.code)
                }
            } else {
                val errorMsg = responseBase.responseMsg()
                LogUtils.error(TAG, "Failed to get batch item details, code: ${responseBase.code}, msg: ${responseBase.msg}")
                UseCaseResult.Error(errorMsg, responseBase.code)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown ahead of the generic Exception catch, so a cancelled
            // coroutine stays cancelled instead of being turned into an Error result.
            throw e
        } catch (e: Exception) {
            // Any other thrown failure maps to a generic network message with no error code.
            LogUtils.error(TAG, "Error getting batch item details: ${e.message}")
            AppLogger.getLogWTF(e)
            UseCaseResult.Error(CommonStrings.networkErrorText)
        }
    }
}
