package share.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.compose3.LoadingController

/**
 * Shared fallbacks for SelectableItem implementations. The item argument is ignored, so every item
 * gets the same answer.
 */
object ShareMenuItemDefaults {

    // Composable scope of the default disabled tint; no tint is supplied by default.
    @Composable
    fun getDefaultDisabledIconTint() {
    }
    // Composable scope of the default icon tint; no tint is supplied by default.
    @Composable
    fun getDefaultIconTint() {
    }

    fun cancelLoading() {
        LoadingController.resetLoadingState()
    }
    @Composable
    fun getDefaultContentColor(item: SelectableItem): Color? {
        // Enters the empty tint composable, then returns null, meaning no content color override.
        getDefaultIconTint()
        return null
    }


    fun isVisibleDefault(item: SelectableItem): Boolean {
        return true
    }

    @Composable
    fun getDisabledIconTintDefault(item: SelectableItem): Color? {
        getDefaultDisabledIconTint()
        return null
    }

    fun isCheckableDefault(item: SelectableItem): Boolean {
        return false
    }

    /**
     * The callback is discarded, so items using this default never deliver a result.
     */
    fun setResultCallbackDefault(item: SelectableItem, resultCallback: (Any?) -> Unit) {}


    fun cancelLoadingDefault(item: SelectableItem) {
        cancelLoading()
    }

    fun showLoading(
        message: String
    , interrupt: Boolean
    , onCancel: (() -> Unit)?
    ) {
        LoadingController.showLoading(message, interrupt, onCancel)
    }


    /**
     * Shows the shared loading dialog with [message]; [cancelable] lets the user close it, and
     * [onCancel] runs when they do.
     */
    fun showLoadingDialog(message: String, cancelable: Boolean, onCancel: (() -> Unit)? = null) {
        showLoading(message, cancelable, onCancel)
    }

    /**
     * Same dialog for a caller that passes itself first; the owner is not read, as with the other
     * defaults here.
     */
    fun showLoadingDialog(owner: Any, message: String, cancelable: Boolean) {
        showLoading(message, cancelable, null)
    }

    fun isExpandedDefault(item: SelectableItem): Boolean = false

    fun showLoadingDefault(
        item: SelectableItem,
        message: String,
        interrupt: Boolean,
        onCancel: (() -> Unit)?
    ) {
        // All items route through the one LoadingController, so they share its loading state.
        showLoading(message, interrupt, onCancel)
    }

}
