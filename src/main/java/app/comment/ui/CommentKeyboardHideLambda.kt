/*
 * Tears down the comment input's keyboard and focus when a hide request is pending, by trying each
 * available way to hide the IME twice, 50 ms apart. The first pass uses the Compose keyboard
 * controller, the supplied insets controller, the activity window's insets controller and
 * hideSoftInputFromWindow over each distinct window token, then clears and frees focus. The second
 * pass repeats the hides. If they still leave the IME reported visible, it toggles the keyboard as
 * a last step. Finishing a request clears the request id and the shared attemptCount, and may drop
 * the reply target.
 */
package app.comment.ui

import android.app.Activity
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.delay
import lacp.LogUtils
import moment.comment.CommentViewModel

class CommentKeyboardHideLambda(private val activity: Activity?,
                                private val view: View,
                                private val inputMethodManager: InputMethodManager?,
                                private val keyboardController: SoftwareKeyboardController?,
                                private val insetsController: WindowInsetsControllerCompat?,
                                private val focusManager: FocusManager,
                                private val focusRequester: FocusRequester,
                                private val model: CommentViewModel,
                                private val requestIdState: MutableState<Int>,
                                private val attemptCount: MutableState<Int>) {
    /**
     * Tries every token rather than stopping at the first success, and returns true if any single
     * call succeeded. A null manager or an empty list gives false. For example, results false,
     * true, false give true, and each result is logged with its index and label.
     */
    private fun hideWithTokens(manager: InputMethodManager?, tokens: List<IBinder?>, label: String): Boolean {
        if (manager == null) return false
        var success = false
        tokens.forEachIndexed { index, token ->
            val result = manager.hideSoftInputFromWindow(token, 0)
            LogUtils.info(TAG, "InputMethodManager ${label} hide index=$index success=$result token=$token")
            success = success || result
        }
        if (!success) {
            LogUtils.info(TAG, "InputMethodManager ${label} hide failed for all tokens")
        }
        return success
    }

    suspend fun hideKeyboard() {
        // A request id of 0 or below means no hide is pending, so nothing is touched and the
        // request state is left as it is.
        if (readRequestId(requestIdState) <= 0) return

        LogUtils.info(TAG, "Handle hide keyboard request id=${readRequestId(requestIdState)}")
        // Gathers window tokens from the focused view, the activity's decor view and the given
        // view. filterNotNull drops the nulls that come from a missing activity or detached views,
        // and distinct keeps one entry per token, so views in the same window lead to a single
        // hide call.
        val tokens = listOf(
            activity?.currentFocus?.windowToken,
            activity?.window?.decorView?.windowToken,
            activity?.window?.decorView?.rootView?.windowToken,
            view.windowToken,
            view.rootView.windowToken,
            view.rootView.applicationWindowToken
        ).filterNotNull().distinct()
        LogUtils.info(TAG, "Attempting to hide with tokens count=${tokens.size} hasInputManager=${inputMethodManager != null}")
        // SoftwareKeyboardController.hide returns Unit, so hideExecuted is Unit when a controller
        // exists and null otherwise, and the log below prints that.
        val hideExecuted = keyboardController?.hide()
        if (keyboardController == null) {
            LogUtils.info(TAG, "Keyboard controller unavailable")
        } else {
            LogUtils.info(TAG, "Keyboard hide requested success=$hideExecuted")
        }
        insetsController?.let {
            it.hide(WindowInsetsCompat.Type.ime())
            LogUtils.info(TAG, "WindowInsetsController hide requested (immediate)")
        } ?: LogUtils.info(TAG, "WindowInsetsController unavailable (immediate)")
        // A controller is built from the activity's own window each time, so this path still runs
        // when insetsController is null.
        activity?.window?.let { window ->
            WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
            LogUtils.info(TAG, "Activity WindowInsetsController hide requested (immediate)")
        } ?: LogUtils.info(TAG, "Activity WindowInsetsController unavailable (immediate) activityNull=${activity == null}")
        LogUtils.info(TAG, "InputMethodManager immediate hide anySuccess=${hideWithTokens(inputMethodManager, tokens, "immediate")}")
        focusManager.clearFocus(force = true)
        LogUtils.info(TAG, "Focus cleared (immediate)")
        // freeFocus releases focus only if a component linked to focusRequester had captured it.
        // It returns false when there was nothing to release.
        if (focusRequester.freeFocus()) {
            LogUtils.info(TAG, "FocusRequester freeFocus success")
        } else {
            LogUtils.info(TAG, "FocusRequester freeFocus noop")
        }
        // Second pass after a short delay
        delay(50)
        keyboardController?.hide()
        LogUtils.info(TAG, "Keyboard hide requested (delayed)")
        insetsController?.let {
            it.hide(WindowInsetsCompat.Type.ime())
            LogUtils.info(TAG, "WindowInsetsController hide requested (delayed)")
        } ?: LogUtils.info(TAG, "WindowInsetsController unavailable (delayed)")
        activity?.window?.let { window ->
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.hide(WindowInsetsCompat.Type.ime())
            LogUtils.info(TAG, "Activity WindowInsetsController hide requested (delayed)")
        } ?: LogUtils.info(TAG, "Activity WindowInsetsController unavailable (delayed) activityNull=${activity == null}")
        val hideResult = hideWithTokens(inputMethodManager, tokens, "delayed")
        // Looks at the root insets after the second pass. A view with no root insets, such as a
        // detached one, counts as having no visible IME, so no fallback follows.
        val imeVisibleAfterDelay = ViewCompat.getRootWindowInsets(view)?.let { insets ->
            insets.isVisible(WindowInsetsCompat.Type.ime())
        } ?: false
        // The toggle runs only when every InputMethodManager hide in the delayed pass failed, the
        // IME still reports visible and a manager exists. HIDE_IMPLICIT_ONLY confines it to a
        // keyboard shown implicitly, which is how the focus collector's SHOW_IMPLICIT request
        // shows it.
        if (!hideResult && imeVisibleAfterDelay && inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
            LogUtils.info(TAG, "toggleSoftInput(HIDE_IMPLICIT_ONLY) invoked as fallback")
        }
        // The request id is cleared only after both passes finish. The counter that the focus
        // collector increments is reset along with it.
        clearRequestId(requestIdState)
        writeAttemptCount(attemptCount, 0)
        // The reply target is kept while the draft holds any non-whitespace text, so hiding the
        // keyboard does not discard a reply being written. An empty or whitespace-only draft drops
        // it.
        if (model.draftText.isBlank()) model.clearReplyTarget()
    }

    companion object {
        private const val TAG = "CommentOverlay"
    }
}
