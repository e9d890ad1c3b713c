package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links ab to the reference with 4 dp and acuf to the parent with 16 dp.
 */
public class ConstraintBottomAnchor(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   override fun invoke(scope: ConstrainScope) {
      scope.ab.linkTo(reference.adm, 4.dp)
      scope.acuf.linkTo(scope.parent.acuf, 16.dp)
   }
}
