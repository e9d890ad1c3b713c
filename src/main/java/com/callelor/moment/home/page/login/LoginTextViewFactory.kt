/*
 * Builds a TextView from the given Context, styles its size, color and typeface by variant, and
 * writes it into the shared state before returning it, so code reading that state later gets this
 * same styled instance.
 */
package com.callelor.moment.home.page.login

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.widget.TextView
import app.font.TypefaceUtils
import androidx.compose.runtime.MutableState

/**
 * Factory for title/subtitle TextViews in SytaRexScreen.
 * variant=0: title (30dp, bold)
 * otherwise: subtitle (12dp, normal)
 */
class LoginTextViewFactory(
    val textColor: Int,
    val state: MutableState<Any?>,
    val variant: Int,
) : (Context) -> TextView {
    override fun invoke(context: Context): TextView {
        val view = TextView(context)

        // Any variant other than 0, including negative values, gets the subtitle styling.
        when (variant) {
            0 -> {
                // Title
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
                view.setTextColor(textColor)

                // On API 28 (P) and above the typeface comes from TypefaceUtils applied to the
                // current typeface; older versions use setTypeface with the BOLD style flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.typeface = TypefaceUtils.bold(view.typeface)
                } else {
                    view.setTypeface(view.typeface, Typeface.BOLD)
                }

                // The state is written only after size, color and typeface are set, so observers
                // never see a half-styled view.
                state.value = view
            }
            else -> {
                // Subtitle
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                view.setTextColor(textColor)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    view.typeface = TypefaceUtils.normal(view.typeface)
                } else {
                    view.setTypeface(view.typeface, Typeface.NORMAL)
                }

                state.value = view
            }
        }

        return view
    }
}
