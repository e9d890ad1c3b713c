/*
 * Places an element 32dp below the bottom of the toolbar reference given at construction, and
 * centers it horizontally by linking start and end to the parent.
 */
package zendario.unlock

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AbConfigProvider(private val toolbarRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.run {
            top.linkTo(
                toolbarRef.bottom,
                32.dp
            )
            start.linkTo(
                parent.start
            )
            end.linkTo(
                parent.end
            )
        }
    }
}
