/*
 * Loads the onboarding question set from the API and reports it as a two-case sealed result,
 * following the same pattern as the options use case but taking no input. The API defaults to the
 * BrarotiaApiProvider instance and can be swapped through the constructor. A successful response
 * with null data counts as Failed, using the response's code and message.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardQuestionsData
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

class OnboardQuestionsUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {
    sealed class OnboardQuestionsResult {
        data class Success(val data: OnboardQuestionsData) : OnboardQuestionsResult()
        data class Failed(val errorCode: Int?, val message: String) : OnboardQuestionsResult()
    }

    suspend fun getQuestions(): OnboardQuestionsResult {
        return try {
            val response = api.getOnboardQuestions()
            val data = response.data
            if (response.isSuccess() && data != null) {
                OnboardQuestionsResult.Success(data = data)
            } else {
                OnboardQuestionsResult.Failed(errorCode = response.code, message = response.responseMsg())
            }
        } catch (e: CancellationException) {
            // Cancellation must be rethrown ahead of the Exception catch, which would otherwise
            // swallow it as a network failure.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("GetOnboardQuestionsUseCase execute failed: ${e.message}", "GetOnboardQuestionsUseCase")
            // Every other exception gets the generic network message; the detail goes only to the log.
            OnboardQuestionsResult.Failed(errorCode = null, message = CommonStrings.networkErrorText)
        }
    }
}
