package app.sticker

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProfileAvatarConstraints(private val anchors: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            scope.ab.linkTo(parent.ab)
            scope.adm.linkTo(parent.adm)
            // Unlike the other two links, this one targets anchors rather than parent, passing
            // 14.dp and 0.dp.
            scope.acuf.linkTo(anchors.aay, 14.dp, 0.dp)
        }
    }
}
