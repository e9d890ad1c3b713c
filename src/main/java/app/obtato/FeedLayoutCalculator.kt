/*
 * Works out the feed's layout from the parent's size and insets. The height left for content is
 * split around an optional 9:16 slot, and AspectSizeHelper fits the display ratio into it. The
 * result pairs the page's FeedLayoutParam, sized to the slot when the inspiration bar is visible,
 * with indexGroupConfig, which always uses the full container height. Both carry the same 9:16
 * story offset, measured against the container.
 */
package app.obtato

import app.model2.FeedLayoutParam
import feature.config.LayoutDimens
import padx.AspectSizeHelper

object FeedLayoutCalculator {
    internal fun calculateFeedLayoutParams(
        displayRatio: Float,
        inspirationVisible: Boolean,
        parentWidth: Float,
        parentHeight: Float,
        inspirationMarginTop: Float,
        bottomReservedHeight: Float,
        navigationBarHeight: Float,
        density: Float,
    ): FeedLayoutParamsResult {
        // Every size below is measured against this height: the parent minus the top margin, the
        // bottom reserve and the navigation bar.
        val containerHeight = parentHeight - inspirationMarginTop - bottomReservedHeight - navigationBarHeight
        var extraTopMargin = 0f
        var horizontalMargin = 0f
        var secondaryMargin = 0f
        var slotHeight = 0f
        // Without the inspiration bar all four values stay 0, and the page takes the container's
        // size.
        if (inspirationVisible) {
            val progressLineWidthPx =
                (LayoutDimens.storyProgressLinePaddingAutoPlay + LayoutDimens.storyProgressLineInnerWidthAutoPlay).value * density
            val barHeightPx = LayoutDimens.inspirationBarHeight.value * density
            val paddingPx = LayoutDimens.inspirationBarMinVerticalMargin.value * density
            val iconExtraHeight = progressLineWidthPx + barHeightPx + paddingPx * 2
            // The slot is 9:16 of the full width: 1080 px wide gives 1920 px tall.
            slotHeight = parentWidth * 16f / 9f
            val availableHeight = (containerHeight - iconExtraHeight).coerceAtLeast(0f)
            // Example: availableHeight 2000 with slotHeight 1920 leaves 40 px above and below the
            // slot. paddingPx is added to that, and the top margin is kept.
            if (availableHeight >= slotHeight) {
                horizontalMargin = (availableHeight - slotHeight) / 2f + paddingPx
                extraTopMargin = inspirationMarginTop
                secondaryMargin = horizontalMargin
            } else {
                // When the slot does not fit, the top margin is given up (extraTopMargin stays 0)
                // and its height is counted back in.
                val sheetOpenHeight = (containerHeight + inspirationMarginTop - iconExtraHeight).coerceAtLeast(0f)
                if (sheetOpenHeight >= slotHeight) {
                    horizontalMargin = (sheetOpenHeight - slotHeight) / 2f + paddingPx
                    secondaryMargin = horizontalMargin
                } else {
                    // If it is still too short, the slot shrinks to the height there is, and only
                    // the padding is left as margins.
                    horizontalMargin = paddingPx
                    secondaryMargin = paddingPx
                    slotHeight = sheetOpenHeight
                }
            }
        }
        val displaySize = AspectSizeHelper.calculateAspectSize(displayRatio, parentWidth, containerHeight)
        // Size at a 9:16 ratio
        val storySize = AspectSizeHelper.calculateAspectSize(0.5625f, parentWidth, containerHeight)

        val indexGroupConfig = FeedLayoutParam(
            parentWidth, containerHeight, inspirationMarginTop,
            displayRatio, displaySize.offsetX, displaySize.offsetY,
            (containerHeight - displaySize.offsetY) / 2f,
            (containerHeight - storySize.offsetY) / 2f,
            bottomReservedHeight, navigationBarHeight,
        )

        // The page is sized to the slot when the bar shows; otherwise it reuses displaySize.
        val pageHeight = if (inspirationVisible) slotHeight else containerHeight
        val pageSize = if (inspirationVisible) {
            AspectSizeHelper.calculateAspectSize(displayRatio, parentWidth, slotHeight)
        } else {
            displaySize
        }
        return FeedLayoutParamsResult(
            FeedLayoutParam(
                parentWidth, pageHeight,
                if (inspirationVisible) extraTopMargin else inspirationMarginTop,
                displayRatio,
                pageSize.offsetX,
                pageSize.offsetY,
                (pageHeight - pageSize.offsetY) / 2f,  // 居中偏移
                (containerHeight - storySize.offsetY) / 2f,   // 基于 containerHeight（非 slotHeight）居中
                bottomReservedHeight, navigationBarHeight, slotHeight, horizontalMargin, secondaryMargin,
            ),
            indexGroupConfig,
        )
    }
}
