package com.callelor.moment.home.page.login

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that links the top, start and end of an element to its parent.
 */
object SytaRexConstraints : (ConstrainScope) -> Unit {
    /**
     * The bottom is left unlinked, so the element stays pinned to the parent's top edge.
     */
    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
