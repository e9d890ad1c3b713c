/*
 * Shows the login screen in its own activity and reports a successful login to the caller through
 * the activity result. An optional entry source arrives as an intent extra set by createIntent or
 * createIntentWithAnimation and is handed to the screen. onCreate installs a back callback and
 * Compose content that stacks the screen under an overlay layer. The screen's callbacks lead
 * either to finishWithSuccess, which returns RESULT_OK, or to openWebView, which starts
 * WebViewActivity on top while this page stays open. Every exit uses the shared exit transition.
 */
package com.callelor.moment.home.page.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import app.activity.AnimatedActivity
import app.state.model.LoginInitParam
import com.callelor.moment.home.page.webview.WebViewActivity
import navigation.ActivityNavigator
import navigation.TransitionDefaults
import navigation.overlay.LocalNavEntryInfo
import navigation.overlay.NavEntryInfo
import navigation.overlay.OverlayLayer
import kotlin.Pair

/**
 * 登录页 Activity。
 * 登录成功后返回成功结果并关闭页面。
 */
class LoginActivity : AnimatedActivity() {

    /**
     * Set at the start of onCreate and checked with isInitialized in onDestroy before removal.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 统一返回键处理
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Null when the launcher passed no source; the screen then gets an empty string for both
        // fields.
        val entrySource = intent.getStringExtra(EXTRA_ENTRY_SOURCE)

        setContent {
            // Outside MainActivity's nav host, the screen's dialogs (overlays) are drawn by an
            // overlay layer of this activity's own, over the screen.
            CompositionLocalProvider(LocalNavEntryInfo provides NavEntryInfo(OVERLAY_KEY)) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The entry source is both the tracking source and the login entrance; the
                    // screen's own back handling runs before the activity's callback.
                    LoginScreen(
                        loginInitParam = LoginInitParam(source = entrySource ?: "", loginEntrance = entrySource ?: ""),
                        onLoginSuccess = { finishWithSuccess() },
                        onNavigateToWebView = { title, url -> openWebView(title, url) },
                    )
                    OverlayLayer(contentKey = OVERLAY_KEY)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.remove()
        }
    }

    /**
     * The extras are put under the literal keys "url" and "title" rather than under constants.
     */
    private fun openWebView(title: String, url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)
        // 打开网页时应用页面切换动画，当前页面不关闭
        val target = TransitionDefaults.exitTransition()
        // When both animation ids are 0 no override is applied, and the system default transition
        // stays.
        if (target.enterAnim != 0 || target.exitAnim != 0) {
            // From API 34 on, overrideActivityTransition with OVERRIDE_TRANSITION_OPEN is used.
            // Older versions fall back to overridePendingTransition, which takes effect only when
            // called right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, target.enterAnim, target.exitAnim)
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(target.enterAnim, target.exitAnim)
            }
        }
    }

    /**
     * The caller detects success through RESULT_OK plus EXTRA_LOGIN_SUCCESS set to true. The
     * result must be set before finishing so that it is delivered.
     */
    private fun finishWithSuccess() {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_LOGIN_SUCCESS, true)
        setResult(Activity.RESULT_OK, resultIntent)
        val target = TransitionDefaults.exitTransition()
        ActivityNavigator.finishWithTransition(this, target)
    }

    /**
     * Any back press is treated as a cancelled login with no extras.
     */
    private fun handleBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        val target = TransitionDefaults.exitTransition()
        ActivityNavigator.finishWithTransition(this, target)
    }

    companion object {
        const val EXTRA_ENTRY_SOURCE = "entry_source"
        const val EXTRA_LOGIN_SUCCESS = "login_success"
        const val EXTRA_USER_TOKEN = "user_token"
        private const val OVERLAY_KEY = "LoginActivity"

        /**
         * The extra is added only for a non-null source, so onCreate then reads null.
         */
        fun createIntent(context: Context, entrySource: String? = null): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                entrySource?.let { putExtra(EXTRA_ENTRY_SOURCE, it) }
            }
        }

        /**
         * Builds the same intent together with launch options that carry the exit transition's
         * enter and exit animations. When both animations are 0, plain basic options are returned
         * instead.
         */
        fun createIntentWithAnimation(context: Context, entrySource: String? = null): Pair<Intent, ActivityOptionsCompat> {
            val intent = createIntent(context, entrySource)
            val target = TransitionDefaults.exitTransition()
            val animOptions = if (target.enterAnim != 0 || target.exitAnim != 0) {
                ActivityOptionsCompat.makeCustomAnimation(context, target.enterAnim, target.exitAnim)
            } else {
                ActivityOptionsCompat.makeBasic()
            }
            return Pair(intent, animOptions)
        }
    }
}
