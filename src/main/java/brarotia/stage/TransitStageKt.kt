/*
 * Lays out the transit stage of the onboarding intro: a column, shifted down by
 * BoardingAnimDefaults.TransitColumnYOffset, centers the caller's mascot with the title text 20dp
 * below it. The title's visibility and typing both follow animState.titleVisible. When typing
 * finishes, it sets animState.subtitleVisible, so this layout hands control to the next step
 * through shared animation state.
 */
package brarotia.stage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.onboarding.BoardingAnimDefaults
import app.onboarding.IntroAnimationState
import app.ui.anim.BlurDisappear
import brarotia.ui.TypewriterText
import kert.AppTheme

/**
 * 过渡阶段布局
 *
 * - 头像居中
 * - 文字在头像下方：打字机 + 模糊消散
 */
@Composable
fun TransitStageLayout(
    text: String?,
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState
) = run {
    // The box is TopStart-aligned, but the column fills it, so the column's arrangement, not the
    // box, does the centering.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 头像（居中）
        Column(
            modifier = Modifier
                .fillMaxSize()
                .offset(y = BoardingAnimDefaults.TransitColumnYOffset),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Mascot and text are centered as one group, so a taller mascot pushes the text lower.
            mascot()

            // 头像与文字之间的间距
            Spacer(modifier = Modifier.height(20.dp))

            // 文字区域（头像下方）：打字机 + 模糊消散
            BlurDisappear(
                visible = animState.titleVisible.value
            ) {
                // Typing is enabled by the same flag BlurDisappear uses for visibility, so the
                // text types only while it is shown.
                TypewriterText(
                    text = text,
                    enabled = animState.titleVisible.value,
                    modifier = Modifier.padding(horizontal = 40.dp),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.W600,
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    lineHeight = 48.sp,
                    onFinished = { animState.subtitleVisible.value = true }
                )
            }
        }
    }
}
