package selroto.album.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.b_2
import kotlin.collections.aaod_2

public class ConstraintRowLayout(val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

   /**
    * ab follows the reference with no margin; aay, acuf and adm each keep 12 dp from the parent.
    */
   override fun invoke(scope: ConstrainScope) {
      scope.ab.linkTo(reference.adm)
      val parent = scope.parent
      scope.aay.linkTo(parent.aay, 12.dp)
      scope.acuf.linkTo(parent.acuf, 12.dp)
      scope.adm.linkTo(parent.adm, 12.dp)
      aaod_2.alw(b_2.Companion, scope)
   }
}
