/*
 * Carries one playback's accumulated play time, clamped position and duration, and loop flag.
 */
package app.player.state

data class LivePhotoEndData(
  val playDurationMs: Long,
  val currentPositionMs: Long,
  val videoDurationMs: Long,
  val hasCompletedLoop: Boolean
)
