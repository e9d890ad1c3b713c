/*
 * When the effect is disposed, it removes the dialog tied to key from the view model, but only if
 * key is no longer on the back stack at that moment.
 */
package app.navigation2

import androidx.compose.runtime.DisposableEffectResult
import app.compose.stability.BackStackManager
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel

class DialogDismissEffect(
    private val backStackManager: BackStackManager,
    private val key: GlobalZenroBexKey,
    private val viewModel: HomeMainViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        if (key !in backStackManager.backStack) {
            viewModel.removeDialogByNavKey(key)
        }
    }
}
