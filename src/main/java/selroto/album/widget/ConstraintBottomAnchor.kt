package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links top to the reference with 4 dp and end to the parent with 16 dp.
 */
public class ConstraintBottomAnchor(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.top.linkTo(reference.bottom, 4.dp)
      scope.end.linkTo(scope.parent.end, 16.dp)
   }
}
