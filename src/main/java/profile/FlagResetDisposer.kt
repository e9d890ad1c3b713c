/*
 * When the disposable effect ends, clears the shared view model's dialog-shown flag, then
 * recomputes bottom bar visibility from the updated flag.
 */
package profile

import androidx.compose.runtime.DisposableEffectResult
import app.draft2.MainViewModelProvider

class FlagResetDisposer : DisposableEffectResult {
    override fun dispose() {
        with(MainViewModelProvider.provide()) {
            bottomBarBlockers.dialogShownFlow.value = false
            bottomBarBlockers.refreshBarVisibility()
        }
    }
}
