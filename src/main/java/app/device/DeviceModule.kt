package app.device

import com.callelor.moment.common.utils.helper.ConfigHelper
import ko.AppLifecycleListener

/**
 * 阿里云设备模块
 */
object DeviceModule : AppLifecycleListener {

    /**
     * One wrapper is made on first use, so initialize and onPrivacyAgreed act on the same
     * instance.
     */
    private val aliYunDeviceWrapper: AliYunDeviceWrapper by lazy { getAliYunDevice() }

    /**
     * 设备包装器的懒加载初始值
     */
    @JvmStatic
    fun getAliYunDevice(): AliYunDeviceWrapper {
        // Builds a new wrapper on every call; use the delegate to share one.
        return AliYunDeviceWrapper()
    }

    override fun initialize() {
        // Without stored consent, initSecuritySdk waits for onPrivacyAgreed.
        if (ConfigHelper.isPrivacyAgreement()) {
            aliYunDeviceWrapper.initSecuritySdk()
        }
    }

    override fun onPrivacyAgreed() {
        aliYunDeviceWrapper.initSecuritySdk()
    }
}
