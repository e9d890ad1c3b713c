package feed.widget

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * This is stateless, so one shared instance is enough. It links four anchors of the scope to the
 * same-named anchors of scope.aaod, all with zeros.
 */
internal object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        bjkn_2.aalz(scope.ab, scope.aaod.ab, 0.0f, 0.0f, 6, null)
        bjkn_2.aalz(scope.adm, scope.aaod.adm, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.aay, scope.aaod.aay, 0.0f, 0.0f, 6, null)
        ct_2.a(scope.acuf, scope.aaod.acuf, 0.0f, 0.0f, 6, null)
    }
}
