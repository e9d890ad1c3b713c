/*
 * Cleanup for a disposable effect: on dispose it removes the lifecycle observer from the owner,
 * then calls trackPanelClose on the view model, in that order.
 */
package app.comment.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import moment.comment.CommentViewModel

class LifecycleDisposableEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: CommentViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        viewModel.trackPanelClose()
    }
}
