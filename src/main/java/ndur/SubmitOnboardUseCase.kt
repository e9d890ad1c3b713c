/*
 * Sends the final onboarding submission through the OnboardingApi and turns the response or any
 * thrown exception into Success or Failed. It follows the same handling as the step use case,
 * differing only in the call made and the request and response types.
 */
package ndur

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardSubmitRequest
import com.callelor.moment.common.bean.brarotia.OnboardSubmitResponse
import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger

class SubmitOnboardUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {
    sealed class Result {
        data class Success(
            val data: OnboardSubmitResponse
        ) : Result()

        /**
         * A null errorCode marks a thrown exception rather than a failed server reply.
         */
        data class Failed(
            val errorCode: Int?,
            val message: String
        ) : Result()
    }

    suspend fun execute(request: OnboardSubmitRequest): Result {
        return try {
            val response = api.submitOnboarding(request)
            val data = response.data

            // Both checks must hold: a successful reply with null data is reported as Failed with
            // the response message.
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
                msg = "SubmitOnboardUseCase execute failed: ${e.message}",
                tag = "SubmitOnboardUseCase"
            )
            // Exceptions never reach the caller; after logging, they become a Failed with the
            // generic network error text.
            Result.Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText
            )
        }
    }
}
