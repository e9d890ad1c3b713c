package com.callelor.moment.home.page.login

import android.widget.TextView

/**
 * Sets text color on a TextView.
 */
class TextColorSetter(
    val textColor: Int,
    val variant: Int,
) : (TextView) -> Unit {
    /**
     * The variant field is never read; every instance only sets the color.
     */
    override fun invoke(view: TextView) {
        view.setTextColor(textColor)
    }
}
