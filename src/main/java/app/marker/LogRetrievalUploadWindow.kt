/*
 * Carries the clamped upload end time in milliseconds and the day count to upload.
 */
package app.marker

internal data class LogRetrievalUploadWindow(
    val date: Long,
    val daysCount: Int,
)
