/*
 * Pins a ConstraintLayout child to the parent's bottom-start corner, 7dp above the bottom edge and
 * 38dp in from the start edge.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainBottomLayout : (ConstrainScope) -> Unit {
    
    override fun invoke(constrainScope: ConstrainScope) {
        
        constrainScope.bottom.linkTo(constrainScope.parent.bottom, 7.0.dp)
        constrainScope.start.linkTo(constrainScope.parent.start, 38.0.dp)
    }
}
