package app.globalchat

import app.zendario.keys.InputMethod
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.IntSize
import com.callelor.moment.home.page.data.ImageData
import kotlin.math.abs
import kotlin.ranges.coerceIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import compose.widget.LoadingIcon
import kotlin.math.roundToInt

private fun noOpAction() = Unit

private fun noOpSecondAction() = Unit

private fun noOpIndexAction(index: Int) = Unit

private fun noOpTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpSecondTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpThirdAction() = Unit

// Switches back to text mode, then runs the follow-up action and reports the given flag.
private fun switchToTextMode(
    setRecordingMode: (String) -> Unit,
    onSwitched: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    flag: Boolean,
) {
    // The mode is set before onSwitched runs, and the flag is reported last.
    setRecordingMode("text")
    onSwitched()
    onFlagChanged(flag)
}

private fun switchToKeyboardInput(
    setRecordingMode: (String) -> Unit,
    setInputMethod: (InputMethod) -> Unit,
) {
    setRecordingMode("text")
    setInputMethod(InputMethod.KEYBOARD)
}

private fun switchToAsrInput(
    setInputMethod: (InputMethod) -> Unit,
) {
    // Unlike the keyboard switch, this leaves the recording mode unchanged.
    setInputMethod(InputMethod.ASR)
}

private fun <T> registerFinishHandler(
    register: ((T) -> Unit) -> Unit,
    finishHandler: (T) -> Unit,
) {
    register(finishHandler)
}

// Stores the recording mode (press mode when none is given). When none of the blocking
// states is active the recognized text is sent right away, otherwise it is only applied.
private fun handleRecognizedText(
    setRecordingMode: (String) -> Unit,
    blockedFirst: Boolean,
    blockedSecond: Boolean,
    blockedThird: Boolean,
    blockedFourth: Boolean,
    blockedFifth: Boolean,
    applyText: (String) -> Unit,
    sendText: (String) -> Unit,
    afterSend: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    text: String,
    recordingMode: String,
) {
    setRecordingMode(if (recordingMode.isEmpty()) "asr_press" else recordingMode)
    // A single true flag is enough to skip sending. Exactly one of sendText or applyText runs per
    // call.
    if (!blockedFirst && !blockedSecond && !blockedThird && !blockedFourth && !blockedFifth) {
        sendText(text)
        afterSend()
        // The flag is reset to false only after a send. When the text is only applied, it is not
        // reported at all.
        onFlagChanged(false)
    } else {
        applyText(text)
    }
}

private fun setPressRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_press")
}

private fun setClickRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_click")
}

private fun setTextRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("text")
}

// Lambda bodies of the global chat text add-story content, and colour blending for input images.

private fun textContentLambda0() {
}

private fun textContentLambda1() {
}

private fun textContentLambda11(manager: FocusManager) {
    manager.clearFocus()
}

private fun textContentLambda12(state: MutableIntState, state1: MutableIntState, size: IntSize) {
    if (textContentLambda5(state) != size.height) {
        textContentLambda6(state, size.height)
    }
    // state1 only grows, holding the largest height seen, while state follows the latest height.
    if (size.height > textContentLambda8(state1)) {
        textContentLambda9(state1, size.height)
    }
}

// 刚结束时直接采用新值，其余情况只保留更大的进度。
private fun textContentLambda3(
    finished: Boolean,
    wasFinished: Boolean,
    tracker: ImeInsetsTracker,
    value: Float,
) {
    if (finished && !wasFinished) {
        tracker.progress = value
    } else if (value > tracker.progress) {
        tracker.progress = value
    }
    tracker.finished = finished
}

private fun textContentLambda5(state: MutableIntState): Int {
    return state.intValue
}

private fun textContentLambda6(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun textContentLambda8(state: MutableIntState): Int {
    return state.intValue
}

private fun textContentLambda9(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun interpolateFloat(f: Float, f1: Float, f2: Float): Float {
    // Clamping f2 keeps the result between f and f1; (10, 20, 0.5) gives 15.
    return f + (f1 - f) * f2.coerceIn(0f, 1f)
}

/**
 * 解析输入图片背景色，翻页偏移时在相邻图片的颜色之间插值。
 */
internal fun resolveInputImageBackgroundColor(
    images: List<ImageData>,
    currentIndex: Int,
    pageOffset: Float,
): Color {
    if (images.isEmpty()) return Color.Transparent
    val safeIndex = currentIndex.coerceIn(0, images.lastIndex)
    val currentColor = toPhotoBackgroundColorAt(images, safeIndex)
    // Offsets under 0.01 skip blending and give the settled page's colour.
    if (abs(pageOffset) < 0.01f) return currentColor
    val targetIndex = when {
        pageOffset > 0f -> safeIndex + 1
        pageOffset < 0f -> safeIndex - 1
        else -> safeIndex
    }.coerceIn(0, images.lastIndex)
    val targetColor = toPhotoBackgroundColorAt(images, targetIndex)
    // Offset -0.3 at index 2 blends 30% toward the colour of index 1.
    val fraction = abs(pageOffset).coerceIn(0f, 1f)
    return lerp(currentColor, targetColor, fraction)
}

private fun toPhotoBackgroundColorAt(images: List<ImageData>, index: Int): Color {
    // images must be non-empty: with lastIndex -1, coerceIn(0, -1) throws.
    return images.getOrNull(index.coerceIn(0, images.lastIndex))?.toPhotoBackgroundColor() ?: Color.Transparent
}

private fun toggleBigPicByTap(
    themes: State<List<ImageData>>,
    isOwner: State<Boolean>,
    dismissPanel: () -> Unit,
    isInputInFocus: State<Boolean>,
    setCurrentIndex: (Int) -> Unit,
    setIfChatDetail: (Int) -> Unit,
    index: Int
) {
    val currentThemes = themes.value
    // Non-owners only close the panel; the index and detail status are left untouched.
    if (!isOwner.value) {
        dismissPanel()
        return
    }
    // Focus is read before dismissPanel runs, so the status passed on reflects the state at the
    // moment of the tap: 1 if input was focused, 0 otherwise.
    val status = if (isInputInFocus.value) {
        1
    } else {
        0
    }
    dismissPanel()
    // Clamps the tap index into the theme list, so index 5 with three themes selects 2.
    setCurrentIndex(index.coerceIn(0, currentThemes.lastIndex))
    setIfChatDetail(status)
}

@Composable
private fun GlobalChatBaseImageUploadOverlay(
    boxScope: BoxScope,
    uploadUiState: ImageUploadUiState?,
    mediaCornerRadius: Dp,
    onRetry: () -> Unit
) {
    // Nothing is drawn when there is no upload state.
    if (uploadUiState == null) {
        return
    }
    val uploadState = uploadUiState.status
    // The surface background covers the media beneath it while an upload is pending or has failed.
    val modifier = Modifier.fillMaxSize()
        .clip(RoundedCornerShape(mediaCornerRadius))
        .background(AppTheme.colors.surface)
        .then(
            // Only a failed upload can be tapped to retry
            if (uploadState == UploadState.FAILED) {
                Modifier.debugTestTag("story_input_base_image_retry_button")
                    .debounceClick(onClick = { onRetry() })
            } else {
                Modifier
            }
        )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        when (uploadState) {
            UploadState.UPLOADING -> {
                LoadingIcon(
                    tint = AppTheme.colors.renderOwnerContent,
                    size = 24.dp
                )
            }

            UploadState.FAILED -> {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(HomeDrawableIds.home_icon_upload_photo_warning),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = stringResource(HomeStringIds.home_global_chat_base_image_upload_retry),
                        color = AppTheme.colors.renderOwnerContent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/** Slot keys of the bottom layout's subcompositions. */
private enum class SubcomposeSlots {
    Background,
    Controls,
}

@Composable
internal fun GlobalChatImageAddStoryBottomLayout(
    drawerMaxHeightPx: Float,
    modifier: Modifier = Modifier,
    backgroundContent: @Composable BoxScope.() -> Unit,
    controlsContent: @Composable () -> Unit
) {
    SubcomposeLayout(modifier = modifier) { constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        val controlsPlaceables = subcompose(SubcomposeSlots.Controls) {
            controlsContent()
        }.map { it.measure(constraints.copy(minWidth = maxWidth, maxWidth = maxWidth, minHeight = 0)) }
        // The tallest control sets the bottom offset; with no controls it is 0 and they sit flush
        // at the bottom.
        val controlsHeight = controlsPlaceables.maxOfOrNull { it.height } ?: 0
        // Rounds and clamps the drawer height to 0..maxHeight, e.g. 812.6px with maxHeight 700
        // becomes 700, and -3 becomes 0.
        val fixedDrawerHeight = drawerMaxHeightPx
            .roundToInt()
            .coerceAtLeast(0)
            .coerceAtMost(maxHeight)
        val drawerPlaceables = subcompose(SubcomposeSlots.Background) {
            Box(
                modifier = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                    .background(AppTheme.colors.surfaceVariant),
                contentAlignment = Alignment.TopStart
            ) {
                backgroundContent()
            }
        }.map { it.measure(Constraints.fixed(maxWidth, fixedDrawerHeight)) }
        // Drawer and controls are both aligned to the bottom edge
        layout(maxWidth, maxHeight) {
            drawerPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - fixedDrawerHeight)
            }
            // Controls are placed after the drawer, so they draw above it.
            controlsPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - controlsHeight)
            }
        }
    }
}
