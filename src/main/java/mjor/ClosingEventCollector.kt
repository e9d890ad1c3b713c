/*
 * Clears the view model's selected photos whenever a chat is entered or exited.
 */
package mjor

import events.ChatStateEvent
import app.event2.EnteredChat
import events.ExitedChat
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集聊天状态事件：进入或退出聊天时清空已选照片。
 */
internal class ClosingEventCollector(
    private val viewModel: FenviBexViewModel
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // The cast throws for any event that is not a ChatStateEvent, so events must be filtered
        // before they reach this collector.
        when(value as ChatStateEvent) {
            EnteredChat -> viewModel.clearSelectedPhotos()
            ExitedChat -> viewModel.clearSelectedPhotos()
        }
    }
}
