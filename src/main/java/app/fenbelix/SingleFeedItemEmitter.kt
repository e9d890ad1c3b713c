/*
 * Builds a StartPlay command for the item currently in the state and emits it to a shared flow.
 * The play source, refer ids and report callback come from the report context.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import app.model2.FeedsReportContext
import app.model2.ItemInfo
import app.model2.PlayCommand
import kotlinx.coroutines.flow.MutableSharedFlow

class SingleFeedItemEmitter(
    private val flow: MutableSharedFlow<PlayCommand>,
    private val playerParams: FeedsReportContext,
    private val itemState: MutableState<ItemInfo>,
) {
    /**
     * The item id is read when this is called, not at construction. The call may suspend until the
     * shared flow accepts the command, so it must run in a coroutine.
     */
    suspend fun emit() {
        flow.emit(
            PlayCommand.StartPlay(
                targetStoryId = itemState.value.itemId,
                playSource = playerParams.playSource,
                referGroupId = playerParams.referGroupId,
                referReqId = playerParams.referReqId,
                reportCallBack = playerParams.reportCallBack,
            )
        )
    }
}
