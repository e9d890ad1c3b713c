package ogeb

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.bjkn_2
import androidx.constraintlayout.compose.ct_2

/**
 * constrainAs 用的约束块：一条锚点以 4dp 间距连到 [parentRef]，另两条连到 scope 父引用的对应锚点。
 */
class ConstraintBlock(val parentRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // One anchor links to parentRef with a 4dp margin.
        bjkn_2.aalz(scope.adm, parentRef.ab, 4.dp, 0.dp, 4, null)

        // The other two link to the matching anchors of the scope's parent with no margin.
        val parent = scope.aaod
        ct_2.a(scope.aay, parent.aay, 0.dp, 0.dp, 6, null)
        ct_2.a(scope.acuf, parent.acuf, 0.dp, 0.dp, 6, null)
    }
}
