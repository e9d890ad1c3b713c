/*
 * Sizes an element between 24dp side insets, from 24dp below the toolbar reference down to 12dp
 * above the parent bottom.
 */
package zendario.unlock

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ContentConstraints(
    private val toolbarRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(
                parent.start,
                24.dp
            )
            end.linkTo(
                parent.end,
                24.dp
            )
            // Width becomes the span between both side links, so a 360dp parent gives 360 − 24 −
            // 24 = 312dp.
            width = Dimension.fillToConstraints
            top.linkTo(toolbarRef.bottom, 24.dp)
            bottom.linkTo(parent.bottom, 12.dp)
        }
    }
}
