package app.callerix

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links four anchors of the scope to the matching anchors of the parent.
 */
object CaptureOverlayConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parentRef = scope.parent
        scope.ab.linkTo(parentRef.ab)
        scope.adm.linkTo(parentRef.adm)
        scope.aay.linkTo(parentRef.aay)
        scope.acuf.linkTo(parentRef.acuf)
    }
}
