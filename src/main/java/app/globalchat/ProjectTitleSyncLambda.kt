/*
 * Returns a suspend block that removes any pending banner entries for the current title and then,
 * if the title is not blank, queues a draft built from that title.
 */
package app.globalchat

import androidx.compose.runtime.State
import app.compose5.TopBannerDialogHandler2
import app.draft.DraftCompletionDialogManager
import app.dubbing3.ValueMapper
import kotlinx.coroutines.CoroutineScope

internal fun ProjectTitleSyncLambda(titleState: State<String>): suspend CoroutineScope.() -> Unit {
    return {
        // The title is read when the block runs, not when it is built, so the latest state value
        // is used.
        TopBannerDialogHandler2.removePendingForProject(titleState.value)
        // A blank title skips the enqueue, but the removal above still runs.
        titleState.value.takeIf { it.isNotBlank() }?.let { title -> DraftCompletionDialogManager.enqueueDraft(ValueMapper(title, 5)) }
    }
}
