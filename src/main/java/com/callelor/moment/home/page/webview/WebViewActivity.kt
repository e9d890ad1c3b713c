/*
 * Shows a URL in a Compose web view screen, reading the URL and title from the launching intent
 * and finishing at once with a cancelled result when the URL is blank. Back presses go through a
 * dispatcher callback that sets an OK result and finishes with an exit transition.
 */
package com.callelor.moment.home.page.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import app.activity.AnimatedActivity
import app.webview.WebViewScreen
import com.callelor.moment.home.page.login.LoginActivity
import navigation.ActivityNavigator
import navigation.TransitionDefaults

class WebViewActivity : AnimatedActivity() {
    /**
     * Left unassigned when the blank-URL path returns early, which is why onDestroy checks
     * initialization first.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    private var url = ""
    private var title = ""

    private fun handleBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        ActivityNavigator.finishWithTransition(this, TransitionDefaults.exitTransition())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = intent.getStringExtra(EXTRA_URL).orEmpty()
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()

        // A missing extra also lands here, since orEmpty turns null into an empty string.
        if (url.isBlank()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBackPressed()
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setContent {
            // Opening login starts LoginActivity on top, so this activity stays on the back stack.
            WebViewScreen("", url, title, navigateToLoginScreen = { param ->
                startActivity(LoginActivity.createIntent(this, param.source))
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.remove()
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_ENABLE_JAVASCRIPT = "enable_javascript"
    }
}
