/*
 * Constraint block that pins a composable 42dp above the parent's bottom and centres it
 * horizontally.
 */
package com.callelor.moment.home.page.login

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object LoginFieldConstraints : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent

        scope.bottom.linkTo(parent.bottom, 42.dp)
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
    }
}
