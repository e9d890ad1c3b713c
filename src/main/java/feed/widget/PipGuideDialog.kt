/*
 * Shows a bottom-sheet guide dialog that fades in and slides up from below when first composed.
 * Closing works in two steps. First, the dismiss request, a tap on the backdrop, or the button
 * sets isDismissing. That flag drives both animations back to their hidden values. The caller's
 * onDismiss runs only after the fade-out finishes. The image, title and body text come from a
 * config that is read once, and a bundled drawable replaces the image when the config gives none.
 */
package feed.widget

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.home.HomeDrawableIds
import app.config.UiConfigReader
import app.compose2.debounceClick
import compose.widget.FullScreenDialog
import kert.AppTheme
import kotlin.math.roundToInt

/**
 * PIP 引导页（图片版本）
 */
@Composable
fun BaseImagePiPGuideDialog(
    onDismiss: () -> Unit
) {
    // The density turns the 300.dp slide distance into the pixel values that the offset animation
    // needs.
    val density = LocalDensity.current
    val duration = 150
    // These control points make the standard ease-out curve, which starts fast and slows into the
    // end value over the 150 ms tween.
    val easing = CubicBezierEasing(0f, 0f, 0.58f, 1f)

    // The config is read only once for as long as this dialog stays in composition, so later
    // changes to it are not shown until the dialog is composed again.
    val config = remember {
        UiConfigReader.pipGuidePopup()
    }

    // isShown starts false so that the first frame draws the sheet hidden and the enter animation
    // has a start point. isDismissing is never reset, so closing is one-way.
    var isShown by remember { mutableStateOf(false) }
    var isDismissing by remember { mutableStateOf(false) }

    val backgroundAlpha by animateFloatAsState(
        targetValue = if (isShown && !isDismissing) 1f else 0f,
        animationSpec = tween(duration, easing = easing),
        finishedListener = {
            if (isDismissing) {
                // The finished listener also fires when the fade-in ends, but isDismissing is
                // false then, so onDismiss runs only after the fade-out. If dismissal starts
                // during the fade-in, the animation turns back toward 0 and calls onDismiss when
                // it gets there.
                onDismiss()
            }
        },
        label = "alpha"
    )

    // The dismissing branch is checked first because isShown stays true during exit. At a density
    // of 2.0, the hidden target is 600 px and the shown target is 0.
    val contentTranslationY by animateFloatAsState(
        targetValue = when {
            isDismissing -> with(density) { 300.dp.toPx() }
            isShown -> 0f
            else -> with(density) { 300.dp.toPx() }
        },
        animationSpec = tween(duration, easing = easing),
        label = "translationY"
    )

    // The LaunchedEffect keyed on Unit runs once after the first composition. Flipping isShown
    // there starts both animations from their hidden values.
    LaunchedEffect(Unit) {
        isShown = true
    }

    // A dismiss request only starts the exit animation. The dialog stays until onDismiss removes
    // it.
    FullScreenDialog(
        true,
        true,
        false,
        onDismissRequest = { isDismissing = true }
    ) {
        // 全屏容器
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick { isDismissing = true },
            contentAlignment = Alignment.TopStart
        ) {
            // 弹窗内容
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .offset {
                        // The lambda offset reads the animated value during layout and rounds it
                        // to whole pixels.
                        IntOffset(
                            x = 0,
                            y = contentTranslationY.roundToInt()
                        )
                    }
                    .graphicsLayer(
                        alpha = backgroundAlpha
                    )
                    .clip(RoundedCornerShape(
                        topStart = 28.dp,
                        topEnd = 28.dp
                    ))
                    .background(AppTheme.colors.background)
                    .navigationBarsPadding()
                    .debounceClick { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A non-empty config image is loaded from its URL. Otherwise the bundled drawable
                // is shown. Both use a 1.95 aspect ratio, so the sheet height does not depend on
                // the source.
                if (config.image.isNotEmpty()){
                    AsyncImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.95f),
                        model = config.image,
                        contentDescription = null,
                        contentScale = ContentScale.FillBounds,
                    )
                }else{
                    // 顶部图片
                    Image(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.95f),
                        painter = painterResource(id = HomeDrawableIds.home_dialog_pip_bg),
                        contentDescription = null,
                        contentScale = ContentScale.FillBounds,
                    )
                }

                // 文字内容区域
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 主标题
                    Text(
                        text = config.title,
                        color = AppTheme.colors.primary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                    // The body text from the config sits 12.dp below the title in the secondary
                    // colour.
                    Text(
                        text = config.text,
                        modifier = Modifier.padding(top = 12.dp),
                        color = AppTheme.colors.secondary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )

                    // Go Now 按钮
                    Button(
                        onClick = { isDismissing = true },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 36.dp,bottom = 12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.primary),
                        shape = RoundedCornerShape(28.dp)
                    ) {
                        // The label is fixed rather than taken from the config. Tapping the button
                        // only starts the exit animation, the same as tapping the backdrop.
                        Text(text = "Go Now")
                    }
                }
            }
        }
    }
}
