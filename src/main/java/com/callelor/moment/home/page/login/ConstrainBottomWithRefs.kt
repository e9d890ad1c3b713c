/*
 * Places a child directly below the referenced item with an 8dp gap, and ties its start and end to
 * the parent at zero margin, so the default bias centres it horizontally.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBottomWithRefs(
    private val refs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    
    override fun invoke(constrainScope: ConstrainScope) {

        constrainScope.start.linkTo(constrainScope.parent.start, 0.0.dp)
        constrainScope.end.linkTo(constrainScope.parent.end, 0.0.dp)
        constrainScope.top.linkTo(this.refs.bottom, 8.0.dp)
    }
}
