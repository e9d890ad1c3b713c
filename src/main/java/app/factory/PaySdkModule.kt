package app.factory

import app.config3.AppFlavorConfig
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import ko.AppLifecycleListener
import kqus.BoolItem
import laro.BuildInfo
import pay.PayConfig
import pay.PayEnvironment
import pay.PaySdk

/**
 * 支付SDK初始化模块
 */
object PaySdkModule : AppLifecycleListener {

    /**
     * Created on first access; the sandbox flag is read only in debug builds.
     */
    private val enablePaySandBoxCache: BoolItem by lazy { getPaySandBoxCache() }

    /**
     * 沙箱开关缓存的懒加载初始值
     */
    @JvmStatic
    fun getPaySandBoxCache(): BoolItem {
        // Key ENABLE_PAY_SANDBOX with default false, so the sandbox stays off unless the flag is
        // set. Returns a new BoolItem on every call; only the lazy delegate keeps a single one.
        return BoolItem("ENABLE_PAY_SANDBOX", false)
    }

    /**
     * 初始化支付SDK，Debug 包打开沙箱开关时切换到沙箱环境
     */
    @JvmStatic
    fun initPaySdk() {
        // isDebug is checked first, so release builds never read the sandbox flag.
        if (BuildInfo.isDebug() && enablePaySandBoxCache.getValue()) {
            // Set before registerApp; otherwise the environment is left unchanged.
            PayConfig.setEnv(PayEnvironment.SANDBOX)
        }
        PaySdk.registerApp(
            BaseApplication.getInstance(),
            AppFlavorConfig.flavorData.payAppId
        )
    }

    override fun initialize() {
        // Without stored consent, initPaySdk waits for onPrivacyAgreed.
        if (ConfigHelper.isPrivacyAgreement()) {
            initPaySdk()
        }
    }

    override fun onPrivacyAgreed() {
        initPaySdk()
    }
}
