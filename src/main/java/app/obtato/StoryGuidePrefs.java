/*
 * Exposes the two guide flags through static accessors over two BoolItem fields, so callers never
 * touch the keys directly.
 */
package app.obtato;

import kqus.BoolItem;

/**
 * 新手引导状态持久化。
 *
 * 两个独立的 key：
 * - 左右滑动引导
 * - 点击引导
 */
public final class StoryGuidePrefs {

    private static final String STORY_SLIDE_GUIDE_SHOWN = "NEW_STORY_SLIDE_GUIDE_SHOWN";
    private static final String STORY_TAP_GUIDE_SHOWN = "NEW_STORY_TAP_GUIDE_SHOWN";

    public static final StoryGuidePrefs INSTANCE = new StoryGuidePrefs();

    /**
     * Both items default to false, so each guide reads as not shown until its setter runs.
     */
    private static final BoolItem storySlideGuideShown = new BoolItem(STORY_SLIDE_GUIDE_SHOWN, false);
    private static final BoolItem storyTapGuideShown = new BoolItem(STORY_TAP_GUIDE_SHOWN, false);
    public static final int $stable = BoolItem.$stable;

    /** 左右滑动引导是否已展示过 */
    public static boolean isStorySlideGuideShown() {
        return storySlideGuideShown.getValue();
    }

    /** 点击引导是否已展示过 */
    public static boolean isStoryTapGuideShown() {
        return storyTapGuideShown.getValue();
    }

    /**
     * Can only write true, so once the slide guide is marked it stays shown; the tap setter below
     * can write either value.
     */
    public static void markStorySlideGuideShown() {
        storySlideGuideShown.setValue(true);
    }

    /**
     * Writes the given value as is, so passing false makes the tap guide read as not shown again.
     */
    public static void setStoryTapGuideShown(boolean shown) {
        storyTapGuideShown.setValue(shown);
    }
}
