/*
 * Media3 player listener that sets two shared Compose flags: one when the first video frame
 * renders, the other on a playback error.
 */
package animation

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import lacp.LogUtils

/**
 * Forwards the intro video's first-frame and error events to Compose state.
 */
class IntroPlayerListener(
    val firstFrameShown: MutableState<Boolean>,
    val introFailed: MutableState<Boolean>,
) : Player.Listener {

    override fun onRenderedFirstFrame() {
        firstFrameShown.value = true
    }

    /**
     * Only sets the failure flag, never clears it, and logs the error code name.
     */
    override fun onPlayerError(error: PlaybackException) {
        introFailed.value = true
        LogUtils.e("FenbeLixIntro", "intro video failed: " + error.errorCodeName)
    }
}
