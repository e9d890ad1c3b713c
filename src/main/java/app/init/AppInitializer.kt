/*
 * Starts the SytaRex SDK only after the privacy agreement: at startup if it was already accepted,
 * otherwise once it is accepted.
 */
package app.init

import com.callelor.moment.common.utils.helper.ConfigHelper
import ko.AppLifecycleListener
import sytarex.SytaRexHelper

/**
 * 一键登录初始化模块
 */
object AppInitializer : AppLifecycleListener {

    override fun initialize() {
        if (ConfigHelper.isPrivacyAgreement()) {
            SytaRexHelper.initSdk()
        }
    }

    override fun onPrivacyAgreed() {
        SytaRexHelper.initSdk()
    }
}
