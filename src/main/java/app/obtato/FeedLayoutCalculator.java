package app.obtato;

import padx.AspectSizeHelper;

import feature.config.LayoutDimens;

import app.wellevex.ImageOffset;

import kotlin.ranges.RangesKt;

import app.model2.FeedLayoutParam;

/**
 * Computes the page layout and a second layout for the group index. When the inspiration bar is
 * shown, the page is fitted to a full-width 9:16 slot placed inside the space left over.
 */
public abstract class FeedLayoutCalculator {
    public static final FeedLayoutParamsResult calculateFeedLayoutParams(
            float displayRatio,
            boolean inspirationVisible,
            float parentWidth,
            float parentHeight,
            float inspirationMarginTop,
            float bottomReservedHeight,
            float navigationBarHeight,
            float density
    ) {
        // This is not clamped, so if the top margin and reserved heights exceed parentHeight the
        // value is negative.
        float containerHeight = ((parentHeight - inspirationMarginTop) - bottomReservedHeight) - navigationBarHeight;
        float extraTopMargin = 0.0f;
        float horizontalMargin = 0.0f;
        float secondaryMargin = 0.0f;
        float slotHeight = 0.0f;
        if (inspirationVisible) {
            LayoutDimens.INSTANCE.getClass();
            float innerWidth = LayoutDimens.getStoryProgressLineInnerWidthAutoPlay();
            float StoryProgressLineWidthPx = (LayoutDimens.getStoryProgressLinePaddingAutoPlay() + innerWidth) * density;
            float barHeightPx = LayoutDimens.getInspirationBarHeight() * density;
            float paddingPx = LayoutDimens.getFeedsidepadding() * density;
            float iconExtraHeight = StoryProgressLineWidthPx + barHeightPx + (paddingPx * 2);
            // The slot is full width at portrait 9:16. For example, a width of 1080 gives a height
            // of 1920.
            slotHeight = (parentWidth * 16.0f) / 9.0f;
            // Clamped at zero so oversized chrome never gives a negative available height.
            float availableHeight = RangesKt.coerceAtLeast(containerHeight - iconExtraHeight, 0.0f);
            if (availableHeight >= slotHeight) {
                horizontalMargin = androidx.compose.animation.aalz_2.a(availableHeight, slotHeight, 2.0f, paddingPx);
                // The top margin is kept only when the slot fits below it. Otherwise
                // extraTopMargin stays 0.
                extraTopMargin = inspirationMarginTop;
                secondaryMargin = horizontalMargin;
            } else {
                // This retries with the top margin given back to the slot.
                float sheetOpenHeight = RangesKt.coerceAtLeast(containerHeight + inspirationMarginTop - iconExtraHeight, 0.0f);
                if (sheetOpenHeight >= slotHeight) {
                    horizontalMargin = androidx.compose.animation.aalz_2.a(sheetOpenHeight, slotHeight, 2.0f, paddingPx);
                    secondaryMargin = horizontalMargin;
                } else {
                    // Neither fit works, so the slot shrinks to the space that is left and both
                    // margins fall back to the side padding.
                    horizontalMargin = paddingPx;
                    secondaryMargin = paddingPx;
                    slotHeight = sheetOpenHeight;
                }
            }
        }
        AspectSizeHelper.INSTANCE.getClass();
        ImageOffset displaySize = AspectSizeHelper.calculateSizeByAspectRatio(
                displayRatio,
                parentWidth,
                containerHeight
        );
        // Size at a 9:16 ratio
        ImageOffset storySize = AspectSizeHelper.calculateSizeByAspectRatio(
                0.5625f, parentWidth, containerHeight);

        // This layout always uses the full container height, whether or not the inspiration bar is
        // shown.
        FeedLayoutParam indexGroupConfig = new FeedLayoutParam(parentWidth, containerHeight, inspirationMarginTop,
                displayRatio, displaySize.offsetX, displaySize.offsetY,
                (containerHeight - displaySize.offsetY) / 2.0f,
                (containerHeight - storySize.offsetY) / 2.0f,
                bottomReservedHeight, navigationBarHeight, 0.0f, 0.0f, 0.0f, 7168, null);

        // The page takes the slot height only with the inspiration bar. Otherwise it spans the
        // whole container.
        float pageHeight = inspirationVisible ? slotHeight : containerHeight;
        ImageOffset pageSize = inspirationVisible
                ? AspectSizeHelper.calculateSizeByAspectRatio(displayRatio, parentWidth, slotHeight)
                : displaySize;
        return new FeedLayoutParamsResult(new FeedLayoutParam(parentWidth, pageHeight,
                inspirationVisible ? extraTopMargin : inspirationMarginTop,
                displayRatio,
                pageSize.offsetX,
                pageSize.offsetY,
                (pageHeight - pageSize.offsetY) / 2.0f,  // 居中偏移
                (containerHeight - storySize.offsetY) / 2.0f,   // 基于 containerHeight（非 slotHeight）居中
                bottomReservedHeight, navigationBarHeight, slotHeight, horizontalMargin, secondaryMargin), indexGroupConfig);
    }
}
