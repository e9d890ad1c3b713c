/*
 * A click span that runs a LoginActionRunner when tapped and draws its text in a fixed color int.
 */
package com.callelor.moment.home.page.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

class ActionColorSpan(
    private val action: LoginActionRunner,
    @ColorInt private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        action.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs first so the color and no-underline settings below override the defaults it
        // applies.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
