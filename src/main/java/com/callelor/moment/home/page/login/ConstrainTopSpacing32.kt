/*
 * Centres a child horizontally between the parent's start and end at zero margin, and places its
 * top 32dp below the parent's top edge.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ConstrainTopSpacing32 : (ConstrainScope) -> Unit {
    
    override fun invoke(constrainScope: ConstrainScope) {
        
        constrainScope.start.linkTo(constrainScope.parent.start, 0.0.dp)
        constrainScope.end.linkTo(constrainScope.parent.end, 0.0.dp)
        constrainScope.top.linkTo(constrainScope.parent.top, 32.0.dp)
    }
}
