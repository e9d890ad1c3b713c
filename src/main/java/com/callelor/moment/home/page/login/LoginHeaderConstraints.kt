package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint block that places an element 72dp below the given reference
 * and links its start and end to the parent.
 */
class LoginHeaderConstraints(
    val constrainAs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        // The 72dp gap is measured from the reference's bottom edge, not from the parent's top.
        top.linkTo(constrainAs.bottom, 72.dp)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
