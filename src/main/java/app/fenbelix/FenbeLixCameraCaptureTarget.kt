/*
 * Pairs a capture's photo File with its Uri as one value.
 */
package app.fenbelix

import android.net.Uri
import java.io.File

internal data class FenbeLixCameraCaptureTarget(
    val photoFile: File,
    val uri: Uri,
)
