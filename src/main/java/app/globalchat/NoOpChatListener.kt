/*
 * PlayerCallback whose event handlers all do nothing. isPlaybackReady always returns false, so
 * anything checking readiness through this listener never sees a ready player.
 */
package app.globalchat

import app.player.callback.PlayerCallback
import app.state.model.UserInitParam

class NoOpChatListener : PlayerCallback {
    override fun onPlaybackStarted() {
    }

    override fun onPlaybackResult(variant: Int, itemId: String, isPlaying: Boolean) {
    }

    override fun onPlaybackError(variant: Int, itemId: String) {
    }

    override fun onProgressUpdate(variant: Int, percentage: Int, itemId: String) {
    }

    override fun onPlaybackStateChanged(param: UserInitParam) {
    }

    override fun onPlaybackWarning(variant: Int, storyId: String) {
    }

    override fun isPlaybackReady(): Boolean = false
}
