/*
 * A click span that runs a LoginActionRunner when tapped and draws its text in the given packed
 * color int, with the default underline turned off.
 */
package com.callelor.moment.home.page.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ActionSpan(
    private val action: LoginActionRunner,
    private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        action.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
