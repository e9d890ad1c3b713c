/*
 * Runs one of five login-page side effects chosen by mode, each driven by payload. The effects are
 * a WeChat authorization request, a style record API call, a style step analytics event, marking
 * styles as read in the dialog manager, and submitting a push client id. The caller builds an
 * instance and invokes it as a suspend function, and label is read only by mode 2.
 */
package com.callelor.moment.home.page.login

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.zendario.RecordStyleRequest
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.cloud.api.ApiServiceHolder
import com.tencent.mm.opensdk.modelmsg.SendAuth
import analytics.onboarding.OnboardingAnalytics
import quatevik.QuateVikDialogManager
import app.push2.SubmitPushClientIdUseCase
import lacp.AppLogger
import logging.LogWriter
import util.LogHelper
import pysc.WXManager

internal class LoginSideEffect(
    private val mode: Int,
    private var label: Int,
    private val payload: String
) {

    suspend operator fun invoke() {
        when (mode) {
            // The request asks for the user info scope and carries payload as its state value.
            0 -> WXManager.sendReq(SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = payload
            })
            1 -> {
                // A blank style id skips the call, and a failed response or thrown exception is
                // only logged, never rethrown.
                if (payload.isNotBlank()) {
                    try {
                        val response = ApiServiceHolder.lazyService.recordStyle(RecordStyleRequest(payload))
                        if (!response.isSuccess()) {
                            AppLogger.logE("record style failed: styleId=$payload, msg=${response.responseMsg()}", "RecordStyleUseCase")
                        }
                    } catch (e: Exception) {
                        AppLogger.logE("record style exception: styleId=$payload, ${e.message}", "RecordStyleUseCase")
                    }
                }
            }
            // label is zero-based here, so label 0 reports step 1.
            2 -> OnboardingAnalytics.trackStepShow(OnboardStepType.STYLE, label + 1, styleId = payload)
            3 -> QuateVikDialogManager.markAsReadUseCase.execute(styleIds = payload)
            else -> {
                try {
                    // Any mode outside 0 to 3 lands here, and a thrown exception is logged so the
                    // coroutine does not fail.
                    SubmitPushClientIdUseCase().submit(payload)
                } catch (e: Exception) {
                    LogHelper.logError("Error submitting client id: ", e.message, LogWriter, "CustomIntentService")
                }
            }
        }
    }
}
