/*
 * Bundles one image review call's options with its reply callback; the uploader reads compress,
 * maxSizeMb, scene and fileName from it.
 */
package app.fenbelix

import api.bridge.ApiCallback

internal data class FenbeLixReviewImageRequest(
    val requestId: Int,
    val pageId: String,
    val photoIds: List<String>,
    val compress: Boolean,
    val scene: Int,
    val projectType: String?,
    val templatetId: String?,
    val creatorEntrance: String?,
    val fileName: String?,
    val maxSizeMb: Float,
    val exifData: Map<String, String>?,
    val callback: ApiCallback
)
