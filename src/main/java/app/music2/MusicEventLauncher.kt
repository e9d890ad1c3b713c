/*
 * Suspends while collecting the shared player's state, passing each state to MusicEventCollector.
 */
package app.music2

class MusicEventLauncher(private val viewModel: MusicViewModel) {
    suspend operator fun invoke() {
        val musicEvents = MusicViewModel.getSharedMusicPlayer().state
        musicEvents.collect(MusicEventCollector(viewModel))
    }
}
