/*
 * Passes WeChat callbacks through. onCreate hands the launching intent to the shared IWXAPI from
 * WXManager, whose handleIntent dispatches to onReq or onResp, and both log and forward to
 * WXManager. The activity finishes inside onCreate, with a no-op alpha animation on entry and
 * exit.
 */
package com.tencent.weixin.wxapi

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.callelor.moment.common.AnimationResIds
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import lacp.LogUtils
import pysc.WXManager

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers, and it reads WXManager.wxApi
         * on each call.
         */
        @JvmStatic
        fun h(): IWXAPI? = wxApiDelegate()

        private fun wxApiDelegate(): IWXAPI?{
            return WXManager.wxApi
        }
    }

    /**
     * This is resolved once, on first use. If WXManager.wxApi is null then, this instance keeps
     * null and every intent is ignored.
     */
    private val wxApi: IWXAPI? by lazy {
        h()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(AnimationResIds.set_alpha_none, AnimationResIds.set_alpha_none)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        wxApi?.handleIntent(intent, this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(AnimationResIds.set_alpha_none, AnimationResIds.set_alpha_none)
        // Only API 26 exactly leaves the orientation unspecified, and all other levels lock it to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        LogUtils.debug("WXEntryActivity", "onReq: $req")
        // WXManager routes WeChat's show-message requests and hands login results to the login page.
        WXManager.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        LogUtils.debug("WXEntryActivity", "onResp: $resp")
        WXManager.onResp(resp)
    }
}
