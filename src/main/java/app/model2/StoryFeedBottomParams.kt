package app.model2

import androidx.compose.ui.unit.Dp
import com.callelor.moment.common.bean.user.BaseStory

/**
 * Equality compares bottomContent by lambda reference, so a new lambda makes unequal params.
 */
data class StoryFeedBottomParams(
    val bottomHeight: Dp,
    val bottomContent: ((
        currentStory: BaseStory?,
        story: BaseStory,
    ) -> Unit)? = null,
    val showBottomContentInInteractiveClearScreen: Boolean = false,
)
