/*
 * Converts each emitted GlobalZenroBexUiState into the Boolean from hasUploadingImages and emits
 * it to the wrapped collector, once per incoming state.
 */
package app.chat

import app.globalchat.GlobalZenroBexUiState
import kotlinx.coroutines.flow.FlowCollector

internal class UploadInProgressCollector(
    @JvmField val `$this_isUploadingImages`: FlowCollector<Boolean>,
    @JvmField val `$feature`: GlobalZenroBexInput
) : FlowCollector<GlobalZenroBexUiState> {
    override suspend fun emit(value: GlobalZenroBexUiState) {
        val hasUploadingImages = `$feature`.hasUploadingImages(value)
        `$this_isUploadingImages`.emit(hasUploadingImages)
    }
}
