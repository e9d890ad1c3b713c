/*
 * Starts onboarding for a scene by sending the scene's value in a start request and maps the reply
 * to Success with profile data or Failed with a message; unlike the other use cases it takes no
 * api in its constructor and has no error code.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.brarotia.OnboardScene
import com.callelor.moment.common.bean.brarotia.OnboardStartRequest
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import drawable.CommonStrings
import lacp.AppLogger
import app.brarotia.CharacterProfileData

/**
 * UseCase: 启动新手引导。
 *
 * 根据传入的 [OnboardScene] 获取引导起始数据。
 */
class StartOnboardUseCase {

    companion object {
        private const val TAG = "StartOnboardUseCase"
    }

    sealed class StartOnboardResult {
        data class Success(val data: CharacterProfileData) : StartOnboardResult()
        data class Failed(val message: String) : StartOnboardResult()
    }

    suspend fun execute(scene: OnboardScene): StartOnboardResult {
        return try {
            // The api is fetched from the provider on every call rather than injected.
            val api = BrarotiaApiProvider.getInstance()
            val response = api.startOnboarding(OnboardStartRequest(scene = scene.value))
            if (response.isSuccess()) {
                // A successful response without data still yields Success, holding a
                // default-constructed profile.
                StartOnboardResult.Success(response.data ?: CharacterProfileData())
            } else {
                StartOnboardResult.Failed(response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("start onboard failed: ${e.message}", TAG)
            StartOnboardResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
