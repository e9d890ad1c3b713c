package app.dubbing3

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * aay and acuf link to parent with no offset; only the adm link uses spacing, read as a Dp.
 */
final class ConstraintSpacingLambda(private val spacing: Float) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent: ConstrainedLayoutReference = scope.parent
        ct_2.a(scope.aay, parent.aay)
        ct_2.a(scope.acuf, parent.acuf)
        bjkn_2.aalz(scope.adm, parent.adm, Dp(spacing))
    }
}
