package app.model2

import androidx.compose.ui.unit.Dp

/**
 * Equality compares bottomContent by lambda reference, so a new lambda makes unequal params.
 */
data class StoryFeedBottomParams(
    val bottomHeight: Dp,
    val bottomContent: ((
        currentStory: Story?,
        viewModel: TikTokMediaViewModel?,
        playerManager: PlayerManager,
        story: Story,
    ) -> Unit)? = null,
    val showBottomContentInInteractiveClearScreen: Boolean = false,
)
