/*
 * Fetches the onboarding info through the BrarotiaApiProvider singleton and turns the outcome into
 * a two-case sealed result, so callers see no thrown error except cancellation. A successful
 * response always yields Success, and an unsuccessful one yields Failed with the response's
 * message.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import app.brarotia.CharacterProfileData
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

class CharacterProfileUseCase {
    sealed class CharacterProfileResult {
        data class Success(val data: CharacterProfileData) : CharacterProfileResult()
        data class Failed(val message: String) : CharacterProfileResult()
    }

    suspend fun getCharacterProfile(): CharacterProfileResult {
        return try {
            val response = BrarotiaApiProvider.getInstance().getOnboardInfo()
            if (response.isSuccess()) {
                // Unlike the question use cases, a success with null data is not a failure here:
                // the caller gets a default-constructed CharacterProfileData instead.
                response.data
                    ?.let { CharacterProfileResult.Success(data = it) }
                    ?: CharacterProfileResult.Success(data = CharacterProfileData())
            } else {
                CharacterProfileResult.Failed(message = response.responseMsg())
            }
        } catch (e: CancellationException) {
            // CancellationException is also an Exception, so it is rethrown here first to let
            // coroutine cancellation propagate instead of becoming a Failed result.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("get character profile failed: ${e.message}", TAG)
            // Any other exception ends up here with the generic network message; the detail reaches only
            // the log.
            CharacterProfileResult.Failed(message = CommonStrings.networkErrorText)
        }
    }

    companion object {
        private const val TAG = "GetCharacterProfileUseCase"
    }
}
