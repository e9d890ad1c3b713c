/*
 * Hosts the Compose entry screen and turns incoming intents into pending deep-link data and push
 * tracking. onCreate initialises MainViewModelProvider, gets the entry view model, installs the
 * splash screen and theme, and handles the launch intent's deep link, all before super.onCreate
 * and setContent. onNewIntent replaces the stored intent and repeats deep-link and push handling.
 * handleDeepLink hands its rewritten URI to the helper from MainViewModelProvider, so init must
 * run first. onStart and onResume read the current intent's data for launch marking and link
 * activation.
 */
package com.callelor.moment.activity

import analytics.AppLifecycleTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import app.activity.AnimatedActivity
import app.clipboard.PromoLinkManager
import com.bytedance.applog.AppLog
import com.callelor.moment.R
import app.deeplink.isAppDeepLink
import app.entry.AppEntryScreen
import app.entry.AppEntryViewModel
import app.event2.AppEvents
import app.event2.WindowEvent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import lacp.LogUtils
import org.json.JSONObject
import app.push.PushTracker
import app.deeplink3.DeepLinkData
import app.compose2.NavigationBarUtils
import app.compose2.StatusBarUtils
import app.draft2.MainViewModelProvider

/**
 * 主Activity类
 * 负责应用的主界面展示和核心功能处理
 */
class MainActivity : AnimatedActivity() {
    /** 应用入口页面的ViewModel实例 */
    private lateinit var appEntryViewModel: AppEntryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置ViewModelProvider提供者
        MainViewModelProvider.init(this)
        // Scoped to this activity, so the same AppEntryViewModel survives configuration changes.
        appEntryViewModel = ViewModelProvider(this).get(AppEntryViewModel::class.java)

        // The splash screen and theme are set before super.onCreate, which the splash screen
        // library requires.
        installSplashScreen().apply {
            // 条件恒为 false
            setKeepOnScreenCondition { false }
        }
        setTheme(R.style.AiApplication)
        // 处理当前Intent
        handleDeepLink(intent)
        // The launch deep link is stored before super.onCreate and before the entry screen is
        // composed.
        super.onCreate(savedInstanceState)
        setContent {
            StatusBarUtils.SetTransparentStatusBar()
            NavigationBarUtils.SetTransparentNavigationBar()
            AppEntryScreen(appEntryViewModel)
        }
        // 处理推送消息
        PushTracker.handleIntent(intent ?: return)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the old one, so later onStart and onResume calls read its data
        // instead of the launch intent's.
        setIntent(intent)
        LogUtils.debug("MainActivity", "onNewIntent called with data: ${intent.data}")
        handleDeepLink(intent)
        PushTracker.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the current intent's data, including data delivered through
        // onNewIntent.
        AppLog.activateALink(intent.data)
    }

    override fun onStart() {
        super.onStart()
        val uri = intent?.data ?: return
        if (uri.isAppDeepLink()) {
            val source = uri.getQueryParameter("source")
            // A launch counts as from push when source is missing or equals out_app_push, so
            // "?source=share" does not mark it.
            if (source == null || source == "out_app_push") {
                AppLifecycleTracker.markLaunchFromPush()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtils.debug("MainActivity", "onWindowFocusChanged: hasFocus=$hasFocus")
        AppEvents.emit(WindowEvent.WindowFocusChanged(hasFocus))
    }

    private fun handleDeepLink(intent: Intent?) {
        LogUtils.info("MainActivity", "handleDeepLink called with intent URI: ${intent?.toUri(Intent.URI_INTENT_SCHEME)}")
        if (intent == null) return
        val uri: Uri? = intent.data
        LogUtils.info("MainActivity", "handleDeepLink called with URI: $uri")
        if (uri == null) return
        if (uri.isAppDeepLink()) {
            LogUtils.info("MainActivity", "Valid deep link detected, setting pendingDeepLinkUri to: $uri")
            // 在这里记录 Deep Link 的唤醒证据
            PromoLinkManager.markDeepLinkWakeup()
            // The raw payload is kept as-is for DeepLinkData, and any JSON parse failure gives a
            // null push id.
            val payloadRaw = intent.getStringExtra("payload")
            val pushIdFromPayload = payloadRaw?.let { raw ->
                try {
                    JSONObject(raw).optString("push_unique_id")
                } catch (e: Exception) {
                    null
                }
            }

            // 若深链未携带 source，则兜底标记为推送来源
            val routedUri = uri.buildUpon().apply {
                val sourceParam = uri.getQueryParameter("source")
                if (sourceParam.isNullOrBlank()) {
                    appendQueryParameter("source", "out_app_push")
                }
                val pushIdFromUri = uri.getQueryParameter("push_unique_id")
                // The payload's id is added only when the URI has no non-blank id of its own and
                // the payload id is not blank. For example, payload {"push_unique_id":"42"} with
                // "?a=1" gives "?a=1&source=out_app_push&push_unique_id=42".
                if (pushIdFromUri.isNullOrBlank() && pushIdFromPayload != null) {
                    pushIdFromPayload.takeUnless { it.isBlank() }?.let { id ->
                        appendQueryParameter("push_unique_id", id)
                    }
                }
            }.build()

            // The routed URI is only stored as pending data here, and the deep-link helper acts on
            // it later.
            MainViewModelProvider.getDeepLinkHelper().setPendingDeepLinkData(DeepLinkData(routedUri, payloadRaw))
        } else {
            LogUtils.info("MainActivity", "Invalid deep link or unsupported scheme/host: $uri")
        }
    }
}
