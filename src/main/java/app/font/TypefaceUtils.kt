package app.font

import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Typeface helpers for views that set their text style in code.
 */
object TypefaceUtils {

    private const val WEIGHT_NORMAL = 400
    private const val WEIGHT_BOLD = 700

    /** [typeface] (or the default family when null) at bold weight, keeping its italic style. */
    @RequiresApi(Build.VERSION_CODES.P)
    fun bold(typeface: Typeface?): Typeface =
        Typeface.create(typeface, WEIGHT_BOLD, typeface?.isItalic ?: false)

    /** [typeface] (or the default family when null) at normal weight, keeping its italic style. */
    @RequiresApi(Build.VERSION_CODES.P)
    fun normal(typeface: Typeface?): Typeface =
        Typeface.create(typeface, WEIGHT_NORMAL, typeface?.isItalic ?: false)
}
