/*
 * Pins a child 16dp below the parent's top and centres it horizontally by linking its start and
 * end to the parent edges at zero margin.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainTopLayout : (ConstrainScope) -> Unit {
    
    override fun invoke(constrainScope: ConstrainScope) {
        
        constrainScope.top.linkTo(constrainScope.parent.top, 16.0.dp)
        constrainScope.start.linkTo(constrainScope.parent.start, 0.0.dp)
        constrainScope.end.linkTo(constrainScope.parent.end, 0.0.dp)
    }
}
