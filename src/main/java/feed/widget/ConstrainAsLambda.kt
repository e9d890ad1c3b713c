/*
 * Stateless singleton usable as a ConstrainScope lambda; each invoke makes three calls pairing
 * members of the scope with members of scope.aaod.
 */
package feed.widget

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainAsLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.acuf.a(scope.aaod.aay)
        scope.ab.aalz(scope.aaod.ab)
        scope.adm.aalz(scope.aaod.adm)
    }
}
