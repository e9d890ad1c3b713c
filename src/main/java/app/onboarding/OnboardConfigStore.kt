package app.onboarding

import app.config.ConfigManager
import com.callelor.moment.common.bean.brarotia.OnboardConfigData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kqus.GsonUtils

/**
 * The onboarding texts the remote config delivers in its "onboard_config" group (same shape as
 * [OnboardConfigData]).
 */
object OnboardConfigStore {
    private const val GROUP_KEY = "onboard_config"

    /** Null when the config holds no such group or it does not read as [OnboardConfigData]. */
    suspend fun loadConfig(): OnboardConfigData? = withContext(Dispatchers.IO) {
        val group = ConfigManager.getConfigGroup(GROUP_KEY) ?: return@withContext null
        val json = GsonUtils.toJson(group) ?: return@withContext null
        try {
            GsonUtils.jsonToObj(json, OnboardConfigData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
