/*
 * Places a child 16dp below the referenced item's bottom and centres it horizontally between the
 * parent edges; ConstrainBottomWithRefs uses the same links with an 8dp gap.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainWithRefs(
    private val refs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {

        constrainScope.top.linkTo(this.refs.bottom, 16.0.dp)
        constrainScope.start.linkTo(constrainScope.parent.start, 0.0.dp)
        constrainScope.end.linkTo(constrainScope.parent.end, 0.0.dp)
    }
}
