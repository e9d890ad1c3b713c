/*
 * Fetches one custom style's detail through CustomStyleApi and retries a bounded number of times.
 * The API and the attempt count can be passed in; by default they are the shared instance and
 * three attempts.
 */
package com.callelor.moment.home.page.companionandcreator

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDetailData
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * Loads the detail of a custom style.
 */
class CustomStyleDetailRepository(
    private val api: CustomStyleApi = CustomStyleApi.getInstance(),
    private val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
) {
    /** Asks again after a failed answer or error, up to [maxAttempts] times; null if all fail. */
    suspend fun getCustomStyleDetailWithRetry(styleId: String): CustomStyleDetailData? {
        // Attempts run back to back with no delay. A maxAttempts of zero or less makes no request
        // and returns null.
        repeat(maxAttempts) { attempt ->
            try {
                val response = api.getStyleDetail(styleId)
                // Only an answer that is both successful and carries data ends the loop. A success
                // without data counts as a failed attempt.
                if (response.isSuccess && response.data != null) return response.data
                AppLogger.logE("getStyleDetail failed (attempt ${attempt + 1}): ${response.msg}", TAG)
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so the calling coroutine stops instead of retrying.
                throw e
            } catch (e: Exception) {
                AppLogger.logE("getStyleDetail error (attempt ${attempt + 1}): ${e.message}", TAG)
            }
        }
        return null
    }

    private companion object {
        const val TAG = "CustomStyleDetailRepository"
        const val DEFAULT_MAX_ATTEMPTS = 3
    }
}
