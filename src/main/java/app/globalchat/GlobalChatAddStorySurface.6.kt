package app.globalchat

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.IntSize
import com.callelor.moment.home.page.data.ImageData
import kotlin.math.abs
import kotlin.ranges.coerceIn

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
