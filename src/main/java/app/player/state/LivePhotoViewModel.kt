package app.player.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player

/**
 * Holds the live photo playback of the feed cards. The playback use case is built on
 * viewModelScope, which is cancelled when this ViewModel is cleared.
 */
class LivePhotoViewModel : ViewModel() {

    val playerHolder = LivePhotoPlaybackUC(viewModelScope)

    /** Lazy, so resolving the player waits until the first access. */
    val player: Lazy<Player> = lazy { playerHolder.player }

    override fun onCleared() {
        playerHolder.release()
    }
}
