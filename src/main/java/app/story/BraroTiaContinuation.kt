/*
 * Runs the view model's startCharacterTraverseBraroTia step as one suspending call.
 */
package app.story

internal class BraroTiaContinuation(private val viewModel: StoryFeedCardViewModel) {
    suspend fun run() {
        viewModel.startCharacterTraverseBraroTia()
    }
}
