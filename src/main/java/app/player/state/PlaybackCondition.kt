/*
 * Holds both inputs deciding live-photo play state; defaults (both false) mean STOP.
 */
package app.player.state

data class PlaybackCondition(

    val isLivePhotoEnabled: Boolean = false,

    val isProgressRunning: Boolean = false,
)
