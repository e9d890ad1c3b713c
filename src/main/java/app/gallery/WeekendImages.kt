/*
 * Groups images under one weekend key, with start and end values in milliseconds.
 */
package app.gallery

data class WeekendImages(
    val weekendKey: String,
    val startMillis: Long,
    val endMillis: Long,
    val images: List<MediaStoreFile>
)
