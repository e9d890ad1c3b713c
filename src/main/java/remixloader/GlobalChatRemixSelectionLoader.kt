package remixloader

import app.globalchat.GlobalZenroBexStore
import app.upload.SearchResult
import remix2.RemixUiState

/**
 * Remix template loading for the global chat: whether a fetch is due, and how its result lands in
 * the chat state.
 */
internal object GlobalChatRemixSelectionLoader {
    /** Templates are fetched only while remix is enabled for this chat. */
    fun shouldLoadRemixTemplates(remix: RemixUiState): Boolean = remix.enabled

    /** A success or an empty list replaces the templates; an error keeps them and records the message. */
    fun applyRemixTemplates(store: GlobalZenroBexStore, result: SearchResult) {
        store.update { state ->
            val remix = when (result) {
                is SearchResult.Success -> state.remix.updateTemplateItems(result.cards)
                is SearchResult.Error -> state.remix.copy(templateLoading = false, templateError = result.message)
                else -> state.remix.updateTemplateItems(emptyList())
            }
            state.copy(remix = remix)
        }
    }
}
