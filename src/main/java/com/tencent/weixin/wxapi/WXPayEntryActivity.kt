/*
 * Receives WeChat payment results. The launching intent, and any later one delivered to this
 * instance, goes to the shared IWXAPI from WXManager, which calls back onResp. onResp forwards the
 * response to WXManager, shows a toast chosen by errCode and finishes. Unlike WXEntryActivity,
 * onCreate does not finish, so the activity stays open until a response arrives, and requests are
 * ignored.
 */
package com.tencent.weixin.wxapi

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.callelor.moment.common.AnimationResIds
import com.callelor.moment.thirdparty.ThirdPartyStrings
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import app.toast.ToastUtils
import app.util2.StringResources
import pysc.WXManager

/**
 * 微信支付
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        @JvmStatic
        fun h(): IWXAPI? = wxApiDelegate()
        private fun wxApiDelegate(): IWXAPI? {
            return WXManager.wxApi
        }
    }

    private val wxApi: IWXAPI? by lazy {
        h()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        wxApi?.handleIntent(intent, this)
        super.onCreate(savedInstanceState)
        overridePendingTransition(AnimationResIds.set_alpha_none, AnimationResIds.set_alpha_none)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * setIntent keeps getIntent current for a reused instance, and the new intent is dispatched
     * just like the first.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // WXManager passes a pay result on to the pay listeners (the recharge page delivers a paid order).
        WXManager.onResp(resp)
        // A null resp gives a null errCode and falls to else, as does any code other than 0 or -2,
        // so for example -1 shows payFailure.
        when (resp?.errCode) {
            0 -> results(ThirdPartyStrings.paySuccess, 0)
            -2 -> results(ThirdPartyStrings.payCancel, 1)
            else -> results(ThirdPartyStrings.payFailure, 2)
        }
        // Every response closes the activity here, whatever its code.
        finish()
    }

    private fun results(@StringRes resStr: Int, errCode: Int = -1) {
        ToastUtils.shortToast(StringResources.getString(resStr))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(AnimationResIds.set_alpha_none, AnimationResIds.set_alpha_none)
    }

}
