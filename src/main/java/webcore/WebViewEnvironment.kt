package webcore

import android.webkit.WebView
import laro.BuildInfo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide WebView setup, done once before the first WebView is created: remote debugging of
 * page contents follows the build type.
 */
object WebViewEnvironment {
    private val initialized = AtomicBoolean(false)

    fun ensureInitialized() {
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        WebView.setWebContentsDebuggingEnabled(BuildInfo.isDebug())
    }
}
