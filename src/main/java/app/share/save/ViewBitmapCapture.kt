/*
 * A pre-draw listener that waits until a view added to parent has been laid out. It then hands the
 * drawn bitmap, or the failure, to the suspended caller.
 */
package app.share.save

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

// Once the view has a size, draws it into a bitmap, detaches it and resumes the continuation.
class ViewBitmapCapture(
    val view: View,
    val parent: ViewGroup,
    val continuation: CancellableContinuation<Bitmap?>,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val cont = continuation
        val v = view
        // A view with zero width or height keeps waiting. Returning true lets the pass draw, and
        // the listener stays.
        if (v.width > 0 && v.height > 0) {
            v.viewTreeObserver.removeOnPreDrawListener(this)
            try {
                val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                v.draw(Canvas(bitmap))
                parent.removeView(v)
                cont.resume(bitmap)
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
            // Returning false cancels this pass, because the view is already captured.
            return false
        }
        return true
    }
}
