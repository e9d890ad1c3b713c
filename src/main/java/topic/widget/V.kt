package topic.widget

import androidx.compose.ui.graphics.Color

/** Topic widget colour tokens. */
object V {
    object Accent {
        /** Tag text on the tag pill, whose background is this colour at 4% alpha (0x0B1D41F0). */
        val TAG_ACCENT = Color(0xFF1D41F0)
    }
}
