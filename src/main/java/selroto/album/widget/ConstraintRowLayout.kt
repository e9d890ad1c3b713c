package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

public class ConstraintRowLayout(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   /**
    * top follows the reference with no margin; start, end and bottom each keep 12 dp from the parent.
    */
   override fun invoke(scope: ConstrainScope) {
      scope.top.linkTo(reference.bottom)
      val parent = scope.parent
      scope.start.linkTo(parent.start, 12.dp)
      scope.end.linkTo(parent.end, 12.dp)
      scope.bottom.linkTo(parent.bottom, 12.dp)
      scope.width = Dimension.fillToConstraints
   }
}
