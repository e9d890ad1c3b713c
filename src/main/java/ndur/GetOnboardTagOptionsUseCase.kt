/*
 * Requests the onboarding tag options through the api passed to the constructor, which defaults to
 * the shared provider instance, and turns the reply into the nested sealed result that callers
 * branch on.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOptionsData
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * Same shape as the status use case: every path that is not cancelled ends in Success or Failed.
 */
class GetOnboardTagOptionsUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {

    sealed class GetOnboardTagOptionsResult {
        data class Success(val data: OnboardQuestionOptionsData) : GetOnboardTagOptionsResult()
        data class Failed(val errorCode: Int?, val message: String) : GetOnboardTagOptionsResult()
    }

    suspend fun execute(): GetOnboardTagOptionsResult {
        return try {
            val response = api.getTagOptions()
            val data = response.data
            // A success code with null data falls through to Failed, so Success never wraps a
            // missing payload.
            if (response.isSuccess() && data != null) {
                GetOnboardTagOptionsResult.Success(data)
            } else {
                // Failed keeps the response code here, while the exception branch below sets
                // errorCode to null, which separates server rejections from thrown errors.
                GetOnboardTagOptionsResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the enclosing coroutine stops rather than seeing a
            // network error.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("GetOnboardTagOptionsUseCase execute failed: ${e.message}", TAG)
            GetOnboardTagOptionsResult.Failed(null, CommonStrings.networkErrorText)
        }
    }

    private companion object {
        private const val TAG = "GetOnboardTagOptionsUseCase"
    }
}
