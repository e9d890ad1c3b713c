/*
 * Groups a list of MediaStoreFile entries with an optional MediaItem2, bottomLeftContent, into one
 * MediaItem2.
 */
package app.media

import app.gallery.MediaStoreFile

data class OnThisDay(val onThisDayDataList: List<MediaStoreFile>, val bottomLeftContent: MediaItem2?) :
    MediaItem2 {
}
