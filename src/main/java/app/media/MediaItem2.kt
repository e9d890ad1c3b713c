package app.media

/**
 * One cell of the album grid: a photo ([Album]), the [OnThisDay] card, [AddMoreItem] or [CameraItem].
 */
sealed interface MediaItem2
