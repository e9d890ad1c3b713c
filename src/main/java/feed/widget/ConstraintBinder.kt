package feed.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * This links three anchors of the scope to anchors of constraints, all with zero numeric
 * arguments. The third pairs adm with ab.
 */
internal class ConstraintBinder(
    private val constraints: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        ct_2.a(scope.aay, this.constraints.aay, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.acuf, this.constraints.acuf, 0.0f, 0.0f, 6, null)
        bjkn_2.aalz(scope.adm, this.constraints.ab, 0.0f, 0.0f, 6, null)
    }
}
