/*
 * Anchors a child to the parent's top and end and stretches it down to the parent's bottom.
 */
package app.dubbing.widget

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.callelor.moment.common.bean.dubbing.VoiceItem

class ConstrainClonedVoice(
    val voiceItem: VoiceItem,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 16.dp)
            // Null and false isCloned both give 16dp; only true removes the bottom gap.
            bottom.linkTo(parent.bottom, margin = if (voiceItem.isCloned == true) 0.dp else 16.dp)
            end.linkTo(parent.end)
            height = Dimension.fillToConstraints
        }
    }
}
