package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Passed as a constrain block; links aay to the reference with 40 dp and ab without margin.
 */
class ConstraintTopBelowAnchor(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.aay.linkTo(reference.aay, 40.dp)
      scope.ab.linkTo(reference.adm)
   }
}
