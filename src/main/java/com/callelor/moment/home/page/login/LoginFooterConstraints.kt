package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constraint block that pins an element's bottom to the parent's bottom,
 * places it 12dp below the given reference and links its start and end to the parent.
 */
class LoginFooterConstraints(
    val constrainAs: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        // Top and bottom are both linked, so the element is centered between the reference plus
        // 12dp and the parent's bottom.
        bottom.linkTo(parent.bottom)
        top.linkTo(constrainAs.bottom, 12.dp)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
