/*
 * Shows a share sheet at the bottom of a full-screen dialog. It fades and slides in after the
 * first composition and fades and slides out on every close path before reporting dismissal. The
 * flags shown and closed, plus the drag offset in translationYState, set the targets of two shared
 * 150 ms animations. Once closed is set, the fade-out's finish listener calls onDismissRequest.
 * Items are split by isExpanded into two horizontal rows, filled by LazyListScope helpers that key
 * each card by its item name.
 */
package share

import app.compose2.debugTestTag
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeStrings
import app.dispatch.StringFormatter
import app.compose2.debounceClick
import compose.widget.FullScreenDialog
import drawable.CommonIcons
import share.action.SelectableItem
import kert.AppTheme
import kotlin.math.roundToInt

@Composable
fun ShareDialogContent(
    shareItemList: List<SelectableItem>,
    onShareAction: (SelectableItem) -> Unit,
    onDismissRequest: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    val density = LocalDensity.current
    // Becomes true once, in the launched effect, which starts the entrance animations.
    var shown by remember { mutableStateOf(false) }
    // Set by the back/dismiss request, the backdrop click, the close button and a drag release.
    // Nothing here resets it.
    var closed by remember { mutableStateOf(false) }
    // The drag offset in pixels, clamped by the gesture handler to 0 through 300 dp.
    val translationYState = remember { mutableFloatStateOf(0f) }

    // The listener fires whenever the alpha animation settles, including when the fade-in reaches
    // 1. The closed check keeps that first finish from dismissing the dialog.
    val finishedCallback = remember(onDismissRequest) { { _: Float -> if (closed) onDismissRequest() } }

    val tweenEasing = CubicBezierEasing(0f, 0f, 0.58f, 1f)
    val animationSpec = tween<Float>(durationMillis = 150, delayMillis = 0, tweenEasing)

    // Alpha targets 1 only while the sheet is shown and not closed, so closing fades it back to 0.
    val alphaTarget = if (shown && !closed) 1f else 0f
    val animatedAlpha by animateFloatAsState(
        targetValue = alphaTarget,
        animationSpec = animationSpec,
        label = "alpha",
        finishedListener = finishedCallback
    )

    // At density 3, hiddenPx is 900, so the sheet starts 900 px below its resting place.
    val hiddenPx = with(density) { 300.dp.toPx() }
    // Closed takes priority over any drag, so a closing sheet always slides fully down. Before
    // shown is set, the target is also hiddenPx, which becomes the animation's initial value and
    // lets the entrance slide up to the drag offset of 0.
    val translationYTarget = when {
        closed -> hiddenPx
        shown -> translationYState.value
        else -> hiddenPx
    }
    // While dragging, the target changes on each move event, so the sheet follows the finger
    // through the 150 ms tween and lags behind it.
    val translationYAnimated by animateFloatAsState(
        targetValue = translationYTarget,
        animationSpec = animationSpec,
        label = "translationY"
    )

    // Keyed on Unit, this runs once per entry into composition. It runs after the first frame, so
    // the animations begin from their hidden values.
    LaunchedEffect(Unit) {
        shown = true
        onDismiss()
    }

    // A system dismiss only sets closed, so the exit animation plays before onDismissRequest is
    // reached through the finish listener.
    FullScreenDialog(
        fullScreen = true,
        onDismissRequest = { closed = true },
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .debounceClick {
                        // A click on the full-screen box starts the same animated close.
                        closed = true
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Items flagged by isExpanded() go to the second row, the rest to the first.
                val (expandedItems, collapsedItems) = remember(shareItemList) {
                    // partition keeps the original order within each group. It is recomputed only
                    // when a different list is passed.
                    shareItemList.partition { it.isExpanded }
                }

                // The offset comes before the graphics layer, background and pointer input. As a
                // result, the rounded background, the fade and the drag hit area all move with the
                // sheet.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .offset { IntOffset(0, translationYAnimated.roundToInt()) }
                        .graphicsLayer(alpha = animatedAlpha)
                        .background(
                            color = AppTheme.colors.background,
                            shape = RoundedCornerShape(
                                topStart = 24.dp,
                                topEnd = 24.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp
                            )
                        )
                        .navigationBarsPadding()
                        .pointerInput(Unit) {
                            // Dragging moves the sheet down; releasing it below its resting place closes it.
                            val maxOffset = with(density) { 300.dp.toPx() }
                            // Releasing after any downward movement closes the sheet; for example,
                            // a 1 px drag followed by release closes it. Upward drags cannot go
                            // below 0, so they never close it.
                            detectVerticalDragGestures(
                                onDragEnd = {
                                    if (translationYState.floatValue > 0f) closed = true
                                }
                            ) { change, dragAmount ->
                                change.consume()
                                // With maxOffset 900 and a current offset of 850, a drag of +100
                                // is clamped to 900.
                                translationYState.floatValue =
                                    (translationYState.floatValue + dragAmount).coerceIn(0f, maxOffset)
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Header: the title is centered across the full width, and the close button
                    // overlays its top-end corner.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(HomeStrings.home_share_action),
                            modifier = Modifier.align(Alignment.Center),
                            color = AppTheme.colors.primaryText,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W500
                        )
                        // The modifier order matters. The 10 dp outer padding sits outside the 36
                        // dp clickable circle, and the 8 dp inner padding leaves a 20 dp icon
                        // area.
                        Image(
                            painter = painterResource(CommonIcons.commonClose),
                            contentDescription = "关闭",
                            modifier = (Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(10.dp)).debugTestTag("share_cancel_button")
                                .size(36.dp)
                                .debounceClick {
                                    closed = true
                                }
                                .background(AppTheme.colors.closeBackground, CircleShape)
                                .padding(8.dp),
                            colorFilter = ColorFilter.tint(AppTheme.colors.primaryText)
                        )
                    }
                    // The first row is composed only when there are non-expanded items.
                    if (collapsedItems.isNotEmpty()) {
                        LazyRow(
                            modifier = (Modifier.fillMaxWidth()).debugTestTag("share_thirdparty_view")
                                .padding(top = 12.dp),
                            contentPadding = PaddingValues(horizontal = 32.dp),
                            horizontalArrangement = Arrangement.spacedBy(28.dp),
                            content = {
                                addShareItems(collapsedItems, onShareAction)
                            }
                        )
                    }
                    // When this is the only row, it takes the 12 dp top gap that the first row
                    // would otherwise have.
                    if (expandedItems.isNotEmpty()) {
                        LazyRow(
                            modifier = (Modifier.fillMaxWidth()).debugTestTag("share_system_view").padding(
                                top = if (collapsedItems.isEmpty()) 12.dp else 8.dp,
                                bottom = 4.dp
                            ),
                            contentPadding = PaddingValues(horizontal = 32.dp),
                            horizontalArrangement = Arrangement.spacedBy(28.dp),
                            content = {
                                addUtilityItems(expandedItems, onShareAction)
                            }
                        )
                    }
                }
            }
        }
    )
}

/**
 * The prefixes differ from the utility keys, so matching names across the two rows do not clash.
 * Within one row, names must be unique because LazyRow keys must be unique.
 */
private fun shareItemKey(item: SelectableItem): Any = "share_channel_${item.name}"

private fun utilityItemKey(item: SelectableItem): Any = "utility_action_${item.name}"

/**
 * Adds one ShareItemCard per item, in list order, to the first row.
 */
private fun LazyListScope.addShareItems(
    list: List<SelectableItem>,
    onShareAction: (SelectableItem) -> Unit
) {
    // Every item reports a null content type, so all cards share one reuse pool.
    items(
        count = list.size,
        key = { index -> shareItemKey(list[index]) },
        contentType = { null }
    ) { index ->
        val item = list[index]
        // The lambda captures this item, so onShareAction receives the tapped entry.
        ShareItemCard(item, { onShareAction(item) })
    }
}

/**
 * Fills the second row the same way, using the utility key prefix.
 */
private fun LazyListScope.addUtilityItems(
    list: List<SelectableItem>,
    onShareAction: (SelectableItem) -> Unit
) {
    items(
        count = list.size,
        key = { index -> utilityItemKey(list[index]) },
        contentType = { null }
    ) { index ->
        val item = list[index]
        // Both rows send taps through the same onShareAction callback.
        ShareItemCard(item, { onShareAction(item) })
    }
}
