package ogeb

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * constrainAs 用的约束块：一条锚点以 4dp 间距连到 [parentRef]，另两条连到 scope 父引用的对应锚点。
 */
class ConstraintBlock(val parentRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // One anchor links to parentRef with a 4dp margin.
        scope.bottom.linkTo(parentRef.top, 4.dp)

        // The other two link to the matching anchors of the scope's parent with no margin.
        val parent = scope.parent
        scope.start.linkTo(parent.start)
        scope.end.linkTo(parent.end)
    }

    /**
     * Pairs three anchors of scope with the same-named anchors of scope.parent.
     */
    companion object ToParent : (ConstrainScope) -> Unit {
        override fun invoke(scope: ConstrainScope) {
            val reverseScope = scope.parent
            scope.bottom.linkTo(reverseScope.bottom)
            scope.start.linkTo(reverseScope.start)
            scope.end.linkTo(reverseScope.end)
        }
    }
}
