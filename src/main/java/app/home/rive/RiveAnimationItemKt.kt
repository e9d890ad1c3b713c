package app.home.rive

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.config3.AppFlavorConfig
import androidx.compose.ui.graphics.Color
import app.creator.EmojiState
import kert.AppTheme
import message.Message2
import widget.EmojiIcon

/**
 * The play flag is keyed on clientId, so it starts true and is rebuilt as true when the message id
 * changes. The level is passed straight to EmojiIcon as its state.
 */
@Composable
fun RiveAnimationItem(
    modifier: Modifier = Modifier,
    message: Message2.RiveAnimation,
    level: EmojiState = EmojiState.STANDBY
) {
    // 记住动画播放状态，基于消息ID重置
    val isAnimationPlaying = remember(message.clientId) { mutableStateOf(true) }

    // 首次进入组合时停止动画
    LaunchedEffect (Unit) {
        // With a Unit key this runs once when the item enters composition, so play stays true only
        // until the effect first runs.
        isAnimationPlaying.value = false
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
            // runByFlavorComposable picks the tint according to the app flavor: none for the main
            // flavor, the theme accent for the lite one.
            EmojiIcon(
                modifier = Modifier.size(56.dp),
                showEnterEmoji = isAnimationPlaying.value,
                emojiState = level,
                color = AppFlavorConfig.runByFlavorComposable<Color?>(
                    { null },
                    { AppTheme.colors.accent }
                )
            )
    }
}
