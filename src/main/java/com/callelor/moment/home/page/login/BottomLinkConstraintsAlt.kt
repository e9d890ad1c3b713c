/*
 * A ConstraintLayout constraint block that spans the parent horizontally. Vertically, it sits
 * between the parent's top and a point 16 dp above anchorRow's top edge.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BottomLinkConstraintsAlt(
    private val anchorRow: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(cScope: ConstrainScope) {
        val consAnchor = cScope.parent
        cScope.top.linkTo(consAnchor.top)
        cScope.start.linkTo(consAnchor.start)
        cScope.end.linkTo(consAnchor.end)
        cScope.bottom.linkTo(anchorRow.top, 16.dp)
    }
}
