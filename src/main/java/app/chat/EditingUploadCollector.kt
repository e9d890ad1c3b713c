/*
 * Converts each emitted GlobalZenroBexUiState into a Boolean and forwards it to the wrapped
 * collector. The Boolean says whether the feature reports an editing conversation image upload in
 * progress.
 */
package app.chat

import app.globalchat.GlobalZenroBexUiState
import kotlinx.coroutines.flow.FlowCollector

internal class EditingUploadCollector(
    @JvmField val `$this_isEditingConversationImageUploadInProgress`: FlowCollector<Boolean>,
    @JvmField val `$feature`: GlobalZenroBexInput
) : FlowCollector<GlobalZenroBexUiState> {
    override suspend fun emit(value: GlobalZenroBexUiState) {
        val inProgress = `$feature`.hasEditingConversationImageUploadInProgress(conversationState = value)
        `$this_isEditingConversationImageUploadInProgress`.emit(inProgress)
    }
}
