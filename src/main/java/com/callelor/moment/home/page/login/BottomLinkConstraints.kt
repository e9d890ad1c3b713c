/*
 * A ConstraintLayout constraint block that pins the element to the parent's top, start and end.
 * Its bottom stops 16 dp above anchorRow's top.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BottomLinkConstraints(
    private val anchorRow: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        val consAnchor = constrainScope.parent
        constrainScope.top.linkTo(consAnchor.top)
        constrainScope.start.linkTo(consAnchor.start)
        constrainScope.end.linkTo(consAnchor.end)
        constrainScope.bottom.linkTo(anchorRow.top, 16.dp)
    }
}
