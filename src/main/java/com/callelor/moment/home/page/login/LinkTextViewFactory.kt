package com.callelor.moment.home.page.login

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import app.color.AppColorPalette

/**
 * Factory for link TextViews in SytaRexScreen.
 */
class LinkTextViewFactory(
    val state: MutableState<Any?>,
) : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        val view = TextView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        // Lazily creates the shared movement method instance
        if (SpanClickMovementMethod.sInstance == null) {
            SpanClickMovementMethod.sInstance = SpanClickMovementMethod()
        }
        // Every link view reuses the one shared instance.
        view.movementMethod = SpanClickMovementMethod.sInstance!!
        // A transparent highlight hides the selection color when a link span is tapped.
        view.setHighlightColor(AppColorPalette.transparent.toArgb())
        // The screen keeps the created native view in state for the one-key login binding.
        state.value = view
        return view
    }
}
