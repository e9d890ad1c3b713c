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
import app.creator.CreatorLevel
import message.Message2
import mers.EmojiIcon

/**
 * The play flag is keyed on clientId, so it starts true and is rebuilt as true when the message id
 * changes. A null level is passed straight to EmojiIcon.
 */
@Composable
fun RiveAnimationItem(
    modifier: Modifier = Modifier,
    message: Message2.RiveAnimation,
    level: CreatorLevel? = CreatorLevel.STANDBY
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
            // runByFlavorComposable picks one of the two colours according to the app flavor.
            EmojiIcon(
                modifier =Modifier.size(56.dp),
                play =isAnimationPlaying.value,
                level = level,
                themeColor = AppFlavorConfig.runByFlavorComposable(
                    RiveAnimationPlaceholder
                    , RiveAnimationColor
                )
            )
    }
}
