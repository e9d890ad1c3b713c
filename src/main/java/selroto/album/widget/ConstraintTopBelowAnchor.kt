package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Passed as a constrain block; links start to the reference with 40 dp and top without margin.
 */
class ConstraintTopBelowAnchor(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.start.linkTo(reference.start, 40.dp)
      scope.top.linkTo(reference.bottom)
   }
}
