/*
 * A click span that runs a LoginClickAction when tapped and draws its text in the given color int
 * with the underline removed.
 */
package com.callelor.moment.home.page.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

class TaskColorSpan(
    private val task: LoginClickAction,
    @ColorInt private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) = task.invoke()

    override fun updateDrawState(ds: TextPaint) {
        // Must run before the overrides below so their values win.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
