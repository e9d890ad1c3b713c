/*
 * Receives QQ SDK callbacks in a short-lived Activity, hands each one to
 * QQManager.manager.handleActivityResult, then finishes. onCreate and onNewIntent forward the
 * current intent with request code 0 and RESULT_OK, but only when QQManager.manager.tencent is
 * non-null; otherwise they log an error. onActivityResult forwards its real codes unchanged.
 * Touches are reported to the AppLog Tracker before normal dispatch.
 */
package com.callelor.moment.thirdparty.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import com.bytedance.applog.tracker.Tracker

import lacp.LogUtils

import app.qq.QQManager

/**
 * QQ互联SDK回调处理Activity
 * 将回调结果转交给QQManager处理
 */
class QQEntryActivity : Activity() {

    companion object {
        private const val TAG = "QQEntryActivity"
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The Tracker sees every touch first, and the result of normal dispatch is still returned.
        Tracker.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This path passes the real request and result codes, unlike the fixed 0 and RESULT_OK
        // used in onCreate and onNewIntent.
        LogUtils.debug(TAG, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        // 通过QQManager统一处理回调
        QQManager.manager.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debug(TAG, "QQ互联SDK回调Activity启动")
        // Reads the launching intent; it is logged through a safe call because it can be null.
        val intent = intent
        LogUtils.debug(TAG, "Intent: ${intent?.toUri(0)}")
        // 检查SDK实例状态，如果有实例就处理回调
        if (QQManager.manager.tencent != null) {
            LogUtils.debug(TAG, "通过QQManager处理Activity结果")
            // 通过QQManager统一处理回调
            QQManager.manager.handleActivityResult(0, RESULT_OK, intent)
        } else {
            LogUtils.error(TAG, "QQ SDK实例为空，无法处理回调")
        }
        // Finishes on both branches, so the activity never stays open after a callback.
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.debug(TAG, "QQ互联SDK处理新Intent回调")
        LogUtils.debug(TAG, "NewIntent: ${intent?.toUri(0)}")
        // setIntent replaces the stored intent, so later getIntent calls return this new one
        // rather than the launching one.
        setIntent(intent)
        if (QQManager.manager.tencent != null) {
            LogUtils.debug(TAG, "通过QQManager处理新Intent结果")
            // 通过QQManager统一处理回调
            QQManager.manager.handleActivityResult(0, RESULT_OK, intent)
        } else {
            LogUtils.error(TAG, "QQ SDK实例为空，无法处理NewIntent回调")
        }
        // Finishes even when no SDK instance exists.
        finish()
    }
}
