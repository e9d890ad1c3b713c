/*
 * Restyles an existing TextView as the one-key login button by setting its string-resource label,
 * text color and rounded background; each call overwrites what an earlier call set.
 */
package com.callelor.moment.home.page.login

import android.widget.TextView
import app.util2.StringResources

/**
 * Binds text, text color, and background to the one-key login TextView.
 */
class OneKeyButtonBinder(
    val textColor: Int,
    val backgroundColor: Int,
    val cornerRadius: Float,
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.text = StringResources.getString(com.callelor.moment.home.R.string.home_login_one_key)
        textView.setTextColor(textColor)
        textView.background = createRoundRectStateListDrawable(backgroundColor, cornerRadius)
    }
}
