/*
 * Configures and starts the analytics SDK as a lifecycle listener. `initialize` builds the init
 * config from the flavor app key and an environment label, registers the attribution listener and
 * data observer, then starts reporting only if privacy consent is already recorded. If consent
 * comes later, `onPrivacyAgreed` refreshes the common params, starts reporting and loads landing
 * prefs in the background. Auto-start is off, so one of these two `AppLog.start` calls is what
 * begins reporting.
 */
package app.analytics

import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.attribution.AttributionCallbacks
import analytics.AppLogDataObserver
import analytics.AppLogHelper
import app.config3.AppFlavorConfig
import app.landing.prefs.LandingPrefs
import app.config3.Environment2
import app.config3.ServerConfig
import ko.AppLifecycleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lacp.BuildFlags

/**
 * @description: APPLog初始化
 */
internal object AppLogInitializer : AppLifecycleListener {

    override fun initialize() {
        val application = BaseApplication.getInstance()
        val appKey = AppFlavorConfig.flavorData.appKey
        val initConfig = InitConfig(appKey, getEnvironmentType())
        val uriConfig = UriConfig.createByDomain("https://gator.volces.com", null)
        uriConfig.setAbUri("https://tab.volces.com/service/2/abtest_config/")
        initConfig.setUriConfig(uriConfig)
        initConfig.setAbEnable(true)
        // With auto-start off, nothing is sent before the consent check below; `start()` must be
        // called here or in `onPrivacyAgreed`.
        initConfig.setAutoStart(false)
        initConfig.setLogEnable(BuildFlags.isDebug())
        initConfig.clearABCacheOnUserChange(true)
        initConfig.enableDeferredALink()
        AppLog.setEncryptAndCompress(true)
        AppLog.setClipboardEnabled(true)
        AppLog.setALinkListener(AttributionCallbacks())
        AppLog.init(application, initConfig)
        AppLog.addDataObserver(AppLogDataObserver())
        AppLogHelper.refreshCommonParams()
        // When consent is not yet given, reporting stays stopped until `onPrivacyAgreed` runs.
        if (ConfigHelper.isPrivacyAgreement()) {
            AppLogHelper.refreshCommonParams()
            AppLog.start()
        }
    }

    override fun onPrivacyAgreed() {
        AppLogHelper.refreshCommonParams()
        AppLog.start()
        // `LandingPrefs.load` runs on the application scope's IO dispatcher, so this callback
        // returns without waiting for it.
        BaseApplication.appScope.launch(Dispatchers.IO) {
            LandingPrefs.load()
        }
    }

    /** 线上与PPE环境上报为 "Release"，其余为 "Develop" */
    private fun getEnvironmentType(): String {
        val releaseEnvironments = setOf(
            Environment2.ONLINE,
            Environment2.PPE,
            Environment2.PPE_1,
            Environment2.PPE_2,
            Environment2.PPE_3,
            Environment2.PPE_4
        )
        // The stored server type is resolved, with `getCurrentEnvironment()` passed as its default
        // value.
        val currentEnvironment = ServerConfig.getServerType()
            .getValueOrDefault(ServerConfig.getCurrentEnvironment())
        // For example, `PPE_2` yields "Release", and any environment outside the set yields
        // "Develop".
        return if (releaseEnvironments.contains(currentEnvironment)) "Release" else "Develop"
    }

}
