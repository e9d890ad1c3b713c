package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Ties ab to one reference and acuf to another, with 5 dp and 4 dp margins.
 */
public class ConstraintDualAnchor(
   val linkedReference: ConstrainedLayoutReference,
   val adjacentReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.ab.linkTo(linkedReference.adm, 5.dp)
      scope.acuf.linkTo(adjacentReference.aay, 4.dp)
   }
}
