/*
 * Checks preconditions, fills a WeChat PayReq from the given parameters and sends it through
 * WXManager, mapping each outcome to a PayResult. Constructing the launcher registers its listener
 * with WXManager.
 */
package purg

import app.util2.StringResources
import com.callelor.moment.common.bean.points.WechatParams
import com.callelor.moment.thirdparty.ThirdPartyStrings
import com.callelor.moment.thirdparty.utils.wechat.listener.PayResultListener
import com.tencent.mm.opensdk.modelpay.PayReq
import pysc.WXManager

class WechatPayLauncher(val wxPayListener: PayResultListener) {

    init {
        WXManager.addPayListener(wxPayListener)
    }

    /**
     * Success is the PaySuccess object; every failure path here uses error code -99 with a
     * localized message.
     */
    sealed class PayResult {
        data class Failed(val errorCode: Int, val message: String) : PayResult()
    }

    /**
     * Checks run in order (agreement number, WeChat installed, API level), so the first failing
     * one decides the message.
     */
    suspend fun pay(data: WechatParams, agreementNo: String?): PayResult {
        if (agreementNo.isNullOrBlank()) {
            return PayResult.Failed(-99, StringResources.getString(ThirdPartyStrings.thirdparty_pay_order_failed))
        }
        if (!WXManager.isWxInstalled()) {
            return PayResult.Failed(-99, StringResources.getString(ThirdPartyStrings.thirdparty_pay_wechat_not_installed))
        }
        if (WXManager.getSupportApiLevel() <= 0) {
            return PayResult.Failed(-99, StringResources.getString(ThirdPartyStrings.thirdparty_pay_cannot_launch_wechat))
        }
        val appPayRequest = PayReq()
        appPayRequest.appId = data.appId
        appPayRequest.partnerId = data.partnerId
        appPayRequest.prepayId = data.prepayId
        appPayRequest.nonceStr = data.nonceStr
        appPayRequest.timeStamp = data.timestamp
        appPayRequest.packageValue = data.packageValue
        appPayRequest.sign = data.sign
        // The agreement number travels in extData.
        appPayRequest.extData = agreementNo
        // == true also treats a null result as failure; PaySuccess only means sendReq returned
        // true, since pay awaits nothing from the listener.
        return if (WXManager.sendReq(appPayRequest) == true) {
            PaySuccess
        } else {
            PayResult.Failed(-99, StringResources.getString(ThirdPartyStrings.thirdparty_pay_failed))
        }
    }
}
