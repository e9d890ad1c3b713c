/*
 * A ConstraintLayout constraint block that places an element in the vertical gap between
 * anchorTop's bottom and anchorBottom's top. It shares anchorTop's horizontal span.
 */
package com.callelor.moment.home.page.login

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class SpacedRowConstraints(
    private val anchorTop: ConstrainedLayoutReference,
    private val anchorBottom: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(anchorTop.start)
        constrainScope.end.linkTo(anchorTop.end)
        constrainScope.top.linkTo(anchorTop.bottom)
        constrainScope.bottom.linkTo(anchorBottom.top)
        // fillToConstraints makes the width equal anchorTop's width instead of the content width.
        // The height keeps its default and sits between the two vertical links.
        constrainScope.width = Dimension.fillToConstraints
    }
}
