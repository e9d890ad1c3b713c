package com.callelor.moment.thirdparty.utils.wechat.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.config3.AppFlavorConfig
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * Registers the app with WeChat again when WeChat broadcasts ACTION_REFRESH_WXAPP, for example
 * after WeChat itself was reinstalled or updated.
 */
class WXReceiver(private val api: IWXAPI) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        api.registerApp(AppFlavorConfig.getFlavorData().wechatAppId)
    }
}
