/*
 * Sends the selected interest tag ids to the API and maps the outcome to an OnboardingResult. A
 * success response gives the shared success instance. Any other response gives Failed with the
 * server code and message. A thrown error gives Failed with a null code and the generic network
 * error text.
 */
package com.callelor.moment.home.page.onboarding.interest

import lacp.AppLogger
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.SubmitInterestTagsRequest
import drawable.CommonStrings
import java.util.concurrent.CancellationException

class InterestTagsSubmitter(
    private val api: InterestTagsApi = InterestTagsApi.getInstance()
) {
    suspend fun submitTags(
        userId: String,
        tagIds: List<String>
    ): OnboardingResult =
        try {
            val response = api.submitInterestTags(
                SubmitInterestTagsRequest(
                    requestId = userId,
                    tagIds = tagIds.distinct().sorted()
                )
            )
            if (response.isSuccess) {
                OnboardingSuccess.INSTANCE
            } else {
                Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            AppLogger.logE("submit tags failed: ${error.message}", TAG)
            Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText
            )
        }

    private companion object {
        const val TAG = "SubmitInterestTags"
    }
}
