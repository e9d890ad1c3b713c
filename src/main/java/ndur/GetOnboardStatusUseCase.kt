/*
 * Wraps the onboarding status request in a sealed result: a server success with data gives
 * Success, any other response gives Failed with its code and message, and a thrown exception gives
 * Failed with a generic network text.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardStatusData
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

class GetOnboardStatusUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {

    sealed class GetOnboardStatusResult {
        data class Success(val data: OnboardStatusData) : GetOnboardStatusResult()
        data class Failed(val errorCode: Int?, val message: String) : GetOnboardStatusResult()
    }

    suspend fun execute(): GetOnboardStatusResult {
        return try {
            val response = api.getOnboardStatus()
            val data = response.data
            // Both checks must pass, so a success response with null data still ends as Failed.
            if (response.isSuccess() && data != null) {
                GetOnboardStatusResult.Success(data)
            } else {
                GetOnboardStatusResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logE("GetOnboardStatusUseCase execute failed: ${e.message}", TAG)
            GetOnboardStatusResult.Failed(null, CommonStrings.networkErrorText)
        }
    }

    private companion object {
        private const val TAG = "GetOnboardStatusUseCase"
    }
}
