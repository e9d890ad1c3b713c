/*
 * Ties a pending camera capture's request id and photo file to a FenbeLixWebViewStore entry.
 */
package app.fenbelix

import java.io.File

private data class FenbeLixOpenCameraCaptureState(
    val entry: FenbeLixWebViewStore,
    val requestId: Int,
    val photoFile: File,
)
