package app.home.version

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.upgrade.UpgradeData
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.version.api.VersionApiProvider

/**
 * Asks the server whether a newer version of the app is out.
 */
object UpgradeRepository {

    /**
     * The upgrade info for the installed version on Android, or null when the request is not
     * successful or carries no data. Network errors reach the caller.
     */
    suspend fun getUpgrade(): UpgradeData? {
        val response = VersionApiProvider.getInstance()
            .fetchUpgrade(ConfigHelper.getAppVersionName(), "android")
        return if (response.isSuccess()) response.data else null
    }
}
