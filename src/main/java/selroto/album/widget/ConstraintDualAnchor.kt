package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Ties top to one reference and end to another, with 5 dp and 4 dp margins.
 */
public class ConstraintDualAnchor(
   val linkedReference: ConstrainedLayoutReference,
   val adjacentReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.top.linkTo(linkedReference.bottom, 5.dp)
      scope.end.linkTo(adjacentReference.start, 4.dp)
   }
}
