/*
 * Runs a suspending retry of a fixed batch by picking one of four view-model retry methods from an
 * integer kind set at construction.
 */
package app.chat

class BatchSuspendLambda(
    private val kind: Int,
    private val batch: List<*>,
    private val viewModel: GlobalZenroBexInput,
) {
    suspend fun run() {
        when (kind) {
            0 -> viewModel.retryFailedModifyCharacterReferImages(batch)
            1 -> viewModel.retryFailedImages(batch)
            2 -> viewModel.retryFailedEditingConversationImages(batch)
            else -> viewModel.retryFailedConversationImages(batch)
        }
    }
}
