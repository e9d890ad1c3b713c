package app.dubbing3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * This has no state, so one shared object serves every use. Both links go to parent, with fixed
 * 16dp and 5dp.
 */
final object ConstraintEdgesLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        ct_2.a(scope.aay, parent.aay, 16.dp)
        bjkn_2.aalz(scope.ab, parent.ab, 5.dp)
    }
}
