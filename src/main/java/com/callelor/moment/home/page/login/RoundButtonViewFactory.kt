package com.callelor.moment.home.page.login

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import app.font.TypefaceUtils
import androidx.compose.runtime.MutableState

/**
 * Factory for round-button TextViews in SytaRexScreen.
 * Creates a 17dp bold, centered text view with a rounded StateListDrawable background.
 */
class RoundButtonViewFactory(
    val backgroundColor: Int,
    val cornerRadius: Float,
    val textColor: Int,
    val state: MutableState<Any?>,
) : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        val view = TextView(context)
        view.background = createRoundRectStateListDrawable(backgroundColor, cornerRadius)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        view.setTextColor(textColor)
        // Bold comes from a typeface helper on API 28 and up, and from the style flag on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.typeface = TypefaceUtils.bold(view.typeface)
        } else {
            view.setTypeface(view.typeface, Typeface.BOLD)
        }
        view.gravity = Gravity.CENTER
        // No text is set here. The view reaches the state styled but empty.
        // The screen keeps the created native view in state for the one-key login binding.
        state.value = view
        return view
    }
}
