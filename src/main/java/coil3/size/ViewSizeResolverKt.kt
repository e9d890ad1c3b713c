/*
 * Builds a size resolver from a view, subtracting padding by default.
 */
package coil3.size

import android.view.View

@JvmOverloads
fun <T : View> ViewSizeResolver(
    view: T,
    subtractPadding: Boolean = true,
): alw_2 = adm_2(view, subtractPadding)
