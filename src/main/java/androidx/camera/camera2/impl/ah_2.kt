/*
 * Runnable that passes one frame outcome to a Request.Listener when run: an a of 0 calls onFailed,
 * and any other value calls onPartialCaptureResult, each with the metadata and FrameNumber-wrapped
 * long.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.pipe.FrameMetadata
import androidx.camera.camera2.pipe.FrameNumber
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.RequestFailure
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.camera2.pipe.UnsafeWrapper

class ah_2(
    @JvmField val aalz: Request.Listener,
    @JvmField val aaod: RequestMetadata,
    @JvmField val aay: Long,
    @JvmField val ab: UnsafeWrapper,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        when (a) {
            // ab is cast differently in each branch, so a 0 must come with a RequestFailure and
            // other values with a FrameMetadata, or the cast throws ClassCastException.
            0 -> aalz.onFailed(aaod, FrameNumber(aay), ab as RequestFailure)
            else -> aalz.onPartialCaptureResult(aaod, FrameNumber(aay), ab as FrameMetadata)
        }
    }
}
