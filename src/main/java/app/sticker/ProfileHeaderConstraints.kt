package app.sticker

import androidx.constraintlayout.compose.ConstrainScope
import androidx.compose.ui.unit.dp

/**
 * Stateless singleton; only the third link carries a margin, 16.dp.
 */
internal object ProfileHeaderConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.ab.linkTo(parent.ab)
            scope.adm.linkTo(parent.adm)
            scope.acuf.linkTo(parent.acuf, 16.dp)
        }
    }

}
