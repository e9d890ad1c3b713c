/*
 * Carries an album call's parsed options and its ApiCallback from OpenAlbumHandler to openAlbum.
 */
package app.fenbelix

import api.bridge.ApiCallback

data class FenbeLixOpenAlbumRequest(
    val requestId: Int,
    val pageId: String,
    val maxCount: Int,
    val showCamera: Boolean,
    val targetWidthPx: Int?,
    val targetHeightPx: Int?,
    val callback: ApiCallback,
)
