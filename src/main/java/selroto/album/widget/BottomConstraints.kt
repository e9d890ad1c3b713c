/*
 * Supplies a ConstraintLayout constraint block that pins an element to the parent's top and
 * centres it horizontally between the parent's start and end.
 */
package selroto.album.widget

import androidx.constraintlayout.compose.ConstrainScope

object BottomConstraints: (ConstrainScope) -> Unit {

    override fun invoke(constraints: ConstrainScope) {
        with(constraints) {
            top.linkTo(
                anchor = parent.top
            )
            start.linkTo(
                anchor = parent.start
            )
            end.linkTo(
                anchor = parent.end
            )
        }
    }

}
