/*
 * Lays out a card's main content over a full-size background. A slot is placed and sized from the
 * layout param's pixel values, converted to dp. Inside it sits a box sized to the fitted picture
 * metrics. rememberFeedMainContentLayoutMetrics derives those metrics from the same layout param
 * and an aspect ratio, and FeedMainContentLayout passes them to every content lambda. Content
 * draws in the fitted box, overlays across the whole slot, and footers across the full-size outer
 * box.
 */
package feed.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.deeplink.DensityUtils
import padx.AspectSizeHelper
import app.model2.FeedLayoutParam

@Composable
fun FeedMainContentLayout(
    modifier: Modifier = Modifier,
    layoutParam: FeedLayoutParam?,
    metrics: FeedMainContentLayoutMetrics,
    backgroundColor: Color,
    insetModifier: Modifier = Modifier,
    boxModifier: Modifier = Modifier,
    content: @Composable BoxScope.(FeedMainContentLayoutMetrics) -> Unit,
    overlayContent: @Composable BoxScope.(FeedMainContentLayoutMetrics) -> Unit = {},
    footerContent: @Composable BoxScope.(FeedMainContentLayoutMetrics) -> Unit = {},
) {
    Box(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The top paddings stack, so the slot sits topMargin plus picExtraTopMargin below the top.
        // It is centred horizontally at picWidth × picHeight, and insetModifier applies after that
        // size.
        Box(
            modifier = Modifier
                .padding(top = DensityUtils.getPx2dp(layoutParam?.topMargin).dp)
                .padding(top = DensityUtils.getPx2dp(layoutParam?.picExtraTopMargin).dp)
                .align(Alignment.TopCenter)
                .height(DensityUtils.getPx2dp(layoutParam?.picHeight).dp)
                .width(DensityUtils.getPx2dp(layoutParam?.picWidth).dp)
                .then(insetModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // Centred in the slot at the fitted size, so a picture shorter or narrower than the
            // slot leaves equal margins on both sides.
            Box(
                modifier = Modifier
                    .width(metrics.displayWidthDp)
                    .height(metrics.displayHeightDp)
                    .align(Alignment.Center)
                    .then(boxModifier),
                contentAlignment = Alignment.TopStart,
            ) {
                content(metrics)
            }
            // Drawn after content within the slot, so it lies on top of the picture and can use
            // the whole slot.
            overlayContent(metrics)
        }
        // Drawn last in the outer box, so it sits above everything and is not bounded by the slot.
        footerContent(metrics)
    }
}

/**
 * Gives the fitted picture size in pixels and in dp at the current density. The layoutParam should
 * match the one given to FeedMainContentLayout.
 */
@Composable
fun rememberFeedMainContentLayoutMetrics(
    layoutParam: FeedLayoutParam?,
    aspectRatio: Float,
): FeedMainContentLayoutMetrics =
    LocalDensity.current.run {
        // A missing layoutParam passes a 0×0 slot. offsetX and offsetY are read as the fitted
        // width and height: the picture at aspectRatio (width over height), as large as fits in
        // the slot of picWidth × picHeight.
        val imageOffset = AspectSizeHelper.calculateAspectSize(
            ratio = aspectRatio,
            width = layoutParam?.picWidth ?: 0f,
            height = layoutParam?.picHeight ?: 0f,
        )
        val displayWidthPx = imageOffset.offsetX
        val displayHeightPx = imageOffset.offsetY
        // toDp divides by density: 540 px at density 3 gives 180 dp.
        val (displayWidthDp, displayHeightDp) = displayWidthPx.toDp() to displayHeightPx.toDp()
        FeedMainContentLayoutMetrics(
            displayWidthPx = displayWidthPx,
            displayHeightPx = displayHeightPx,
            displayWidthDp = displayWidthDp,
            displayHeightDp = displayHeightDp,
        )
    }
