/*
 * Asks the server to skip onboarding and returns nothing; a failure of either kind only produces a
 * warning log.
 */
package ndur

import com.callelor.moment.home.page.brarotia.api.BrarotiaApiProvider
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.brarotia.api.OnboardingApi
import lacp.AppLogger

/**
 * 跳过新手引导UseCase
 * 调用跳过引导接口
 */
class SkipOnboardUseCase(
    private val api: OnboardingApi = BrarotiaApiProvider.getInstance()
) {

    suspend fun execute() {
        try {
            val response = api.skipOnboarding()
            if (!response.isSuccess()) {
                AppLogger.logW("SkipOnboardUseCase failed, code=${response.code}, msg=${response.msg}", TAG)
            }
        } catch (e: Exception) {
            AppLogger.logW("SkipOnboardUseCase exception: ${e.message}", TAG)
        }
    }

    private companion object {
        private const val TAG = "SkipOnboardUseCase"
    }
}
