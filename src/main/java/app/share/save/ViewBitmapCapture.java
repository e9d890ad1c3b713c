package app.share.save;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import kotlin.Result;
import kotlin.ResultKt;

// Once the view has a size, draws it into a bitmap, detaches it and resumes the continuation.
public final class ViewBitmapCapture implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final ViewGroup parent;
    public final kotlinx.coroutines.ane_2 continuation;

    public ViewBitmapCapture(View view, ViewGroup parent, kotlinx.coroutines.ane_2 continuation) {
        this.view = view;
        this.parent = parent;
        this.continuation = continuation;
    }

    @Override
    public final boolean onPreDraw() {
        kotlinx.coroutines.ane_2 cont = this.continuation;
        View v = this.view;
        // Zero width or height means layout hasn't run yet. Returning true lets this frame draw,
        // and the listener waits for a later pass.
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            // Removed before drawing so capture runs once, even when it throws.
            v.getViewTreeObserver().removeOnPreDrawListener(this);
            try {
                Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(bitmap));
                parent.removeView(v);
                cont.resumeWith(Result.constructor_impl(bitmap));
            } catch (Exception e) {
                cont.resumeWith(Result.constructor_impl(ResultKt.createFailure(e)));
            }
            // False cancels this frame, since the view is already captured and removed from its
            // parent.
            return false;
        }
        return true;
    }
}
