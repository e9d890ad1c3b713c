/*
 * Null-tolerant helpers that apply a color or dimension resource to a TextView, resolving the
 * resource id through the view's own Context; a null view is ignored.
 */
package app.view;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

public abstract class TextViewUtils {
    public static final void textColor(TextView textView, int i) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), i));
    }

    public static final void textSize(TextView textView, int i) {
        if (textView == null) {
            return;
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, which getDimension has already
        // converted to pixels, is applied without further scaling.
        textView.setTextSize(0, textView.getContext().getResources().getDimension(i));
    }
}
