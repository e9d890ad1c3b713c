/*
 * Carries a camera call's page, optional target size and ApiCallback to openCamera.
 */
package app.fenbelix

import api.bridge.ApiCallback

data class FenbeLixOpenCameraRequest(
    val requestId: Int,
    val pageId: String,
    val targetWidthPx: Int?,
    val targetHeightPx: Int?,
    val callback: ApiCallback,
)
