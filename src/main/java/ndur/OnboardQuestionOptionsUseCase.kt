/*
 * Asks the onboarding API for the options that match an input string and maps the reply into
 * Success or Failed. The API is a constructor parameter that defaults to the BrarotiaApiProvider
 * instance, so another OnboardingApi can be passed in. Success needs both a successful response
 * and non-null data, and anything else becomes Failed with the server's code and message.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOptionsData
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import kotlin.coroutines.cancellation.CancellationException
import lacp.AppLogger

class OnboardQuestionOptionsUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {
    sealed class OnboardQuestionOptionsResult {
        data class Success(val data: OnboardQuestionOptionsData) : OnboardQuestionOptionsResult()
        /**
         * errorCode is set to null when an exception was caught, because no response code exists
         * then.
         */
        data class Failed(val errorCode: Int?, val message: String) : OnboardQuestionOptionsResult()
    }

    suspend fun getOptions(input: String): OnboardQuestionOptionsResult {
        return try {
            val response = api.getQuestionOptions(input)
            // Read into a local so the null check below smart-casts it for Success.
            val data = response.data
            if (response.isSuccess() && data != null) {
                OnboardQuestionOptionsResult.Success(data = data)
            } else {
                OnboardQuestionOptionsResult.Failed(errorCode = response.code, message = response.responseMsg())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logE(
                "GetOnboardQuestionOptionsUseCase execute failed: ${e.message}",
                "GetOnboardQuestionOptionsUseCase"
            )
            // Any other exception maps to the generic network message.
            OnboardQuestionOptionsResult.Failed(errorCode = null, message = CommonStrings.networkErrorText)
        }
    }
}
