/*
 * Publishes upgrade data to UpdateManager by assigning the value of its force or optional dialog
 * holder directly.
 */
package app.home.version

import com.callelor.moment.common.bean.upgrade.UpgradeData

object UpdateFlagSetter {
    suspend fun showForceUpdateDialog(param: UpgradeData) {
        UpdateManager._showForceUpdateDialog.value = param
    }

    suspend fun showOptionalUpdateDialog(param: UpgradeData) {
        UpdateManager._showOptionalUpdateDialog.value = param
    }
}
