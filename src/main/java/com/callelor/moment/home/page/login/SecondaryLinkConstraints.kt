/*
 * A ConstraintLayout constraint block that places an element directly under anchorRow, with its
 * top linked to anchorRow's bottom at a -5 dp margin. Horizontally it is inset 4 dp from
 * anchorRow's start and 6 dp from its end, and stretched to fill that span.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class SecondaryLinkConstraints(
    private val anchorRow: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(anchorRow.start, 4.dp)
        constrainScope.end.linkTo(anchorRow.end, 6.dp)
        constrainScope.top.linkTo(anchorRow.bottom, (-5).dp)
        // fillToConstraints sizes the width to the linked span instead of to the content.
        constrainScope.width = Dimension.fillToConstraints
    }
}
