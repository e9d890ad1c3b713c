/*
 * Turns a tag fetch into a FetchResult instead of an exception. A success response with non-null
 * data becomes SuccessResult. A failed response or null data becomes FailedResult with the
 * server's code and message. Any thrown error except cancellation is logged and mapped to
 * FailedResult with a null code.
 */
package com.callelor.moment.home.page.onboarding.interest

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings
import java.util.concurrent.CancellationException
import lacp.AppLogger

class InterestTagsFetcher(
    private val api: InterestTagsApi = InterestApiProvider.getInstance(),
) {
    suspend fun fetchInterestTags(
        cursor: String?,
    ): FetchResult {
        // runCatching also catches cancellation, so onFailure rethrows it to keep coroutine
        // cancellation working.
        return runCatching {
            val response = api.getIpTags(
                cursor = cursor,
            )
            // This return leaves fetchInterestTags at once, so fold never wraps this FailedResult
            // in SuccessResult.
            response.data?.takeIf { response.isSuccess() } ?: return FailedResult(
                errorCode = response.code,
                message = response.responseMsg(),
            )
        }.fold(
            onSuccess = ::SuccessResult,
            onFailure = { error ->
                if (error is CancellationException) throw error
                AppLogger.logE("get tags failed: ${error.message}", TAG)
                FailedResult(errorCode = null, message = CommonStrings.networkErrorText)
            },
        )
    }

    private companion object {
        internal const val TAG = "GetInterestTags"
    }
}
