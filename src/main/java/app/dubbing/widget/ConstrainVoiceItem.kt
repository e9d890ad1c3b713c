/*
 * Places a child between 16dp below the parent's top and 8dp above ref, with a start inset chosen
 * by the voice item.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.callelor.moment.common.bean.dubbing.VoiceItem

class ConstrainVoiceItem(
    val ref: ConstrainedLayoutReference,
    val voiceItem: VoiceItem,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 16.dp)
            bottom.linkTo(ref.top, margin = 8.dp)
            // Only isCloned == true gives 8dp; false and null both give 12dp.
            start.linkTo(parent.start, margin = if (voiceItem.isCloned == true) 8.dp else 12.dp)
            height = Dimension.fillToConstraints
        }
    }
}
