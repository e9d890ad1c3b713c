/*
 * Overlays traversal guidance on a lane. It draws a guide layer, made of a glow halo and a
 * character bubble, and a clickable source highlight text. Each element is placed from rectangles
 * in a shared coordinate space by subtracting fullLaneOffset, which turns them into positions
 * local to this full-size Box. The guide layer and the source text have separate conditions, so
 * either can appear without the other. The source text's measured pixel height is passed back
 * through onTraverseSourceHeightChanged.
 */
package app.story

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.config.ConfigManager
import app.config.getString
import kert.AppTheme
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import traverse.CharacterTraverseGuideBubble
import traverse.TraverseGlowEllipse
import traverse.TraverseSourceHighlightText
import kotlin.math.roundToInt

/**
 * Vertical space between the bottom of the source highlight text and the top of the track.
 */
private val TRAVERSE_SOURCE_TO_PROGRESS_GAP = 11.dp

@Composable
fun StoryFeedTraverseGuide(
    interactiveFadeOutModifier: Modifier,
    showTraverseGuide: Boolean,
    fullLaneOffset: Offset?,
    traverseGuideContentRect: Rect?,
    showTraverseGuideCharacterRestriction: Boolean,
    traverseProgressColor: String?,
    traverseTrackContentRect: Rect?,
    traverseSourceBatchLimit: Int,
    traverseSourceInfo: TraverseSourceInfo?,
    traverseSourceTypeShownIndex: Int,
    onTraverseSourceHeightChanged: (Int) -> Unit,
    onOcGuideClick: () -> Unit,
    onTraverseSourceClick: () -> Unit,
) {
    // This is the union of the conditions at the two inner branches, so the full-size Box is only
    // composed when at least one of them will draw.
    if (
        (showTraverseGuide &&
            fullLaneOffset != null &&
            traverseGuideContentRect != null) ||
        (traverseSourceInfo != null &&
            fullLaneOffset != null &&
            traverseTrackContentRect != null)
    ) {
        val density = LocalDensity.current

        Box(modifier = Modifier.fillMaxSize()) {
            // The null checks are repeated so the parameters smart-cast to non-null inside this
            // branch.
            if (showTraverseGuide && fullLaneOffset != null && traverseGuideContentRect != null) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .then(interactiveFadeOutModifier),
                ) {
                    // remember has no keys, so the configured text, or the string resource
                    // fallback, is read once while this composable stays in composition.
                    val dogGuideText =
                        remember {
                            ConfigManager
                                .getConfigGroup("traverse")
                                .getString(
                                    "traverse_guide_text",
                                    StringResIds.common_traverse_guide_text,
                                )
                        }
                    // The halo is centred 26dp below the top of the guide rect.
                    val spriteSize = with(density) { 26.dp.toPx() }

                    if (!traverseProgressColor.isNullOrBlank()) {
                        val traverseHaloSizeDp = 60.dp
                        val traverseHaloSize =
                            with(density) { traverseHaloSizeDp.toPx() }
                        val haloHalfSize = traverseHaloSize / 2f
                        // Example at density 2: the halo is 120px and haloHalfSize is 60. With
                        // center.x 300 and lane x 40, haloX is 300-60-40 = 200. With top 500,
                        // sprite 52 and lane y 100, haloY is 500+52-60-100 = 392.
                        val haloX =
                            (traverseGuideContentRect.center.x - haloHalfSize - fullLaneOffset.x).roundToInt()
                        val haloY =
                            (traverseGuideContentRect.top + spriteSize - haloHalfSize - fullLaneOffset.y).roundToInt()
                        // The lambda form of offset applies the position at placement, and keying
                        // on the rounded ints keeps the same lambda while the position is
                        // unchanged.
                        val haloOffset =
                            remember(haloX, haloY) {
                                { _: Density ->
                                    IntOffset(haloX, haloY)
                                }
                            }
                        Box(
                            modifier = Modifier.offset(haloOffset).size(traverseHaloSizeDp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The glow takes its color from the traverseProgressColor string; the
                            // sizes and the fraction are passed through as given.
                            TraverseGlowEllipse(
                                traverseProgressColor,
                                31.dp,
                                31.dp,
                                16.dp,
                                0.55f,
                            )
                        }
                    }

                    // The bubble also needs the track rect and a positive
                    // traverseSourceBatchLimit; the halo does not.
                    if (traverseTrackContentRect != null && traverseSourceBatchLimit > 0) {
                        val bubbleHeightPx = with(density) { 44.dp.toPx() }
                        val bubbleGapPx = with(density) { 2.dp.toPx() }
                        // The bubble's bottom sits 2dp above the track top. At density 2, with
                        // track top 800 and lane y 100, its top is 800-4-88-100 = 608.
                        val bubbleTopPx =
                            (traverseTrackContentRect.top - bubbleGapPx - bubbleHeightPx - fullLaneOffset.y)
                                .roundToInt()
                        // Anchored at TopEnd, the negative x offset moves the bubble 2dp in from
                        // the right edge.
                        CharacterTraverseGuideBubble(
                            dogGuideText,
                            onOcGuideClick,
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset {
                                    IntOffset(
                                        -bubbleGapPx.roundToInt(),
                                        bubbleTopPx,
                                    )
                                },
                            showTraverseGuideCharacterRestriction,
                        )
                    }
                }
            }

            // This does not depend on showTraverseGuide, so the source text can show while the
            // guide layer is hidden.
            if (traverseSourceInfo != null && fullLaneOffset != null && traverseTrackContentRect != null) {
                val progressGapPx = with(density) { TRAVERSE_SOURCE_TO_PROGRESS_GAP.toPx() }
                val fallbackThicknessPx = with(density) { 22.dp.toPx() }
                // Non-positive values fall back to a 22dp thickness.
                val progressThicknessPx =
                    traverseSourceTypeShownIndex.takeIf { it > 0 }?.toFloat() ?: fallbackThicknessPx
                // A positive traverseSourceTypeShownIndex is taken directly as the thickness in
                // pixels. At density 2, with track top 800, lane y 100 and an index of 0, the
                // thickness is 44, so topPx is 800-22-44-100 = 634.
                val targetBottomRootY = traverseTrackContentRect.top - progressGapPx
                val topPx = (targetBottomRootY - progressThicknessPx - fullLaneOffset.y).roundToInt()
                // onGloballyPositioned reports the text's height in pixels whenever its layout
                // coordinates change, so the callback can receive the same value repeatedly.
                TraverseSourceHighlightText(
                    traverseSourceInfo,
                    AppTheme.colors.traverseSourceHighlight,
                    onTraverseSourceClick,
                    Modifier
                        .align(Alignment.TopStart)
                        .offset {
                            // The horizontal inset is a fixed 16dp from the left edge.
                            IntOffset(
                                with(density) { 16.dp.roundToPx() },
                                topPx,
                            )
                        }
                        .onGloballyPositioned { coordinates ->
                            onTraverseSourceHeightChanged(coordinates.size.height)
                        },
                )
            }
        }
    }
}
