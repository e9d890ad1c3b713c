/*
 * Runnable that hands one frame result to a Request.Listener when run: an a of 0 calls onComplete,
 * and any other value calls onTotalCaptureResult, each with the same metadata, FrameNumber-wrapped
 * long and FrameInfo.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.pipe.FrameInfo
import androidx.camera.camera2.pipe.FrameNumber
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.RequestMetadata

class agrp_2(
    @JvmField val aalz: Request.Listener,
    @JvmField val aaod: RequestMetadata,
    @JvmField val aay: Long,
    @JvmField val ab: FrameInfo,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        when (a) {
            // The long is the frame number of the request.
            0 -> aalz.onComplete(aaod, FrameNumber(aay), ab)
            else -> aalz.onTotalCaptureResult(aaod, FrameNumber(aay), ab)
        }
    }
}
