/*
 * On disposal, removes this handle from the view model's focus drain listeners and logs the
 * removal for tracing.
 */
package app.fenbelix

import android.os.SystemClock
import androidx.compose.runtime.DisposableEffectResult
import app.home.HomeViewModel
import lacp.AppLogger

internal class ListenerUnregisterEffect(
    private val viewModel: HomeViewModel,
    private val handle: FenbeLixFocusDrainHandle,
) : DisposableEffectResult {
    override fun dispose() {
        // Matches by identity (===), so an equal but distinct handle stays registered; the log
        // line is written only when something was removed.
        if (viewModel.focusDrainListeners.removeAll { it === handle }) {
            val now = SystemClock.elapsedRealtime()
            // Number of listeners still registered after the removal.
            val n = viewModel.focusDrainListeners.size
            AppLogger.logD(
                "home_focus_drain_unregister t=$now listener=${Integer.toHexString(System.identityHashCode(handle))} registered=$n",
                "FenbeLixTrace"
            )
        }
    }
}
