/*
 * Submits one onboarding step through the OnboardingApi and returns every outcome as a sealed
 * Result, so callers branch on Success or Failed without handling exceptions. The API defaults to
 * the BrarotiaApiProvider instance but can be injected.
 */
package ndur

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import com.callelor.moment.common.bean.brarotia.OnboardStepResponse
import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger

class SubmitOnboardStepUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {

    sealed class Result {
        data class Success(
            val data: OnboardStepResponse
        ) : Result()

        /**
         * errorCode is null when the call threw; otherwise it carries the response's own code.
         */
        data class Failed(
            val errorCode: Int?,
            val message: String
        ) : Result()
    }

    suspend fun execute(request: OnboardStepRequest): Result {
        return try {
            val response = api.stepOnboarding(request)
            val data = response.data

            // A response that passes isSuccess but has null data still becomes Failed, so Success
            // always wraps a non-null payload.
            if (response.isSuccess() && data != null) {
                Result.Success(data)
            } else {
                Result.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (e: Exception) {
            AppLogger.logE(
                msg = "SubmitOnboardStepUseCase execute failed: ${e.message}",
                tag = "SubmitOnboardStepUseCase"
            )
            // A thrown exception is logged with its message, then reported with no code and the
            // shared network error text.
            Result.Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText
            )
        }
    }
}
