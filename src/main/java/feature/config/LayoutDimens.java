package feature.config;

import androidx.compose.ui.unit.Dp;

/**
 * Layout Dimension Constants.
 *
 * Dimension values for various UI components.
 */
public final class LayoutDimens {

    // ============================================
    // Main Tabs
    // ============================================

    public static final LayoutDimens INSTANCE = new LayoutDimens();

    /**
     * Fields built through Dp hold dp amounts as plain floats. The getters return the same float
     * with no density scaling applied.
     */
    private static final float MAIN_TAB_BG_HEIGHT = Dp.constructor_impl((float) 79);

    private static final float SIMPLE_TAB_HORIZONTAL_PADDING = Dp.constructor_impl((float) 12);

    /**
     * The float cast keeps the half dp; nothing is rounded.
     */
    private static final float SIMPLE_TAB_VERTICAL_PADDING = Dp.constructor_impl((float) 2.5);

    /**
     * Plain int with no Dp wrapping, so the unit is up to the caller. It is separate from
     * MAIN_TAB_BG_HEIGHT (79); changing one leaves the other.
     */
    public static final int MAIN_TAB_HEIGHT = 49;

    // ============================================
    // Home Page
    // ============================================

    private static final float HOME_USER_INTERACTIVE_AREA = Dp.constructor_impl((float) 34);

    // ============================================
    // Same Template Feature
    // ============================================

    private static final float SAME_TEMPLATE_INTERACTIVE_MARGIN = Dp.constructor_impl((float) 6);

    /**
     * Same 12 as SIMPLE_TAB_HORIZONTAL_PADDING, but independent of it.
     */
    private static final float PIP_HORIZONTAL_MARGIN = Dp.constructor_impl((float) 12);

    private static final float SAME_TEMPLATE_BUTTON_MARGIN = Dp.constructor_impl((float) 13);

    private static final float SAME_TEMPLATE_BUTTON_HEIGHT = Dp.constructor_impl((float) 36);

    // ============================================
    // AI Creator Page
    // ============================================

    private static final float AI_CREATOR_CHAT_FOOTER_HEIGHT = Dp.constructor_impl((float) 80);

    /**
     * Same 80 as the chat footer, but a separate constant, so either can change alone.
     */
    private static final float AI_CREATOR_PREVIEW_FOOTER_HEIGHT = Dp.constructor_impl((float) 80);

    /**
     * Public static final ints and floats with literal values are compile-time constants. They are
     * inlined into callers at build time, so changing them needs those callers rebuilt.
     */
    public static final int SHOT_BUTTON_CONTAINER_HEIGHT = 104;

    public static final int AI_CREATOR_ROLE_GRID_MARGIN = 16;

    public static final int AI_CREATOR_BIG_PIC_CENTER_MARGIN = 24;

    public static final int AI_CREATOR_SMALL_PIC_CENTER_MARGIN = 16;

    public static final int AI_CREATOR_TITLE_HEIGHT = 56;

    public static final int AI_CREATOR_TOP_BIG_CARD_FONT_SIZE = 20;

    public static final int AI_CREATOR_TOP_CARD_FONT_SIZE_DIFF = 5;

    public static final int AI_CREATOR_TOP_BIG_CARD_RADIUS = 20;

    public static final int AI_CREATOR_TOP_CARD_RADIUS_DIFF = 8;

    public static final float AI_CREATOR_TOP_CARD_SCALE = 0.93F;

    public static final int AI_CREATOR_IMAGE_FUNCTION_AREA = 20;

    private static final float AI_CREATOR_PREVIEW_ICON_SIZE = Dp.constructor_impl((float) 56);

    public static final int AI_CREATOR_IMAGE_FUNCTION_AREA_MARGIN = 12;

    // ============================================
    // User Profile Page - OC Card
    // ============================================

    public static final float USER_PROFILE_OC_CARD_WIDTH_RATIO = (float) 390;

    /**
     * Together with the width ratio this forms the pair 390:583. Height is width × 583 / 390,
     * about 1.495 × width; a 390-wide card is 583 tall.
     */
    public static final float USER_PROFILE_OC_CARD_HEIGHT_RATIO = (float) 583;

    public static final float USER_PROFILE_OC_CARD_TOP_AREA_RATIO = (float) 314;

    public static final float USER_PROFILE_OC_FULL_BODY_WIDTH_RATIO = 0.75641024F;

    public static final float USER_PROFILE_OC_FULL_BODY_HEIGHT_RATIO = 0.90737563F;

    public static final float USER_PROFILE_OC_STICKER_SIZE_RATIO = (float) 72;

    private static final float USER_PROFILE_USER_AVATAR_AREA_HEIGHT = Dp.constructor_impl((float) 172);

    private static final float USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE = Dp.constructor_impl((float) 240);

    private static final float USER_PROFILE_OC_PLACEHOLDER_TOP_OFFSET = Dp.constructor_impl((float) 20);

    /**
     * 240 + 20 = 260 dp. It must stay declared after both inputs: static fields initialise in text
     * order, and a qualified read of a later field sees 0.
     */
    private static final float USER_PROFILE_OC_PLACEHOLDER_AREA_HEIGHT = Dp.constructor_impl(
            LayoutDimens.USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE +
            LayoutDimens.USER_PROFILE_OC_PLACEHOLDER_TOP_OFFSET);

    private static final float USER_PROFILE_OC_PLACEHOLDER_SHADOW_WIDTH = Dp.constructor_impl((float) 310);

    private static final float USER_PROFILE_OC_PLACEHOLDER_SHADOW_HEIGHT = Dp.constructor_impl((float) 360);

    private static final float USER_PROFILE_OC_BOTTOM_TOP_PADDING = Dp.constructor_impl((float) 25);

    private static final float USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING = Dp.constructor_impl((float) 20);

    private static final float USER_PROFILE_OC_BOTTOM_BUTTON_SPACING = Dp.constructor_impl((float) 20);

    private static final float USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT = Dp.constructor_impl((float) 56);

    private static final float USER_PROFILE_INFO_TOP_PADDING = Dp.constructor_impl((float) 12);

    private static final float USER_PROFILE_NICKNAME_MIN_HEIGHT = Dp.constructor_impl((float) 34);

    private static final float USER_PROFILE_SHORT_ID_TOP_PADDING = Dp.constructor_impl((float) 4);

    private static final float USER_PROFILE_SHORT_ID_MIN_HEIGHT = Dp.constructor_impl((float) 17);

    /**
     * 12 + 34 + 4 + 17 = 67 dp: top padding, nickname, short ID padding and short ID. All terms
     * are whole dp, so the float sum is exact. Like every derived value here, it must stay below
     * its inputs.
     */
    private static final float USER_PROFILE_INFO_SECTION_HEIGHT = Dp.constructor_impl(
            Dp.constructor_impl(
                    Dp.constructor_impl(LayoutDimens.USER_PROFILE_INFO_TOP_PADDING + LayoutDimens.USER_PROFILE_NICKNAME_MIN_HEIGHT)
                            + LayoutDimens.USER_PROFILE_SHORT_ID_TOP_PADDING
            ) + LayoutDimens.USER_PROFILE_SHORT_ID_MIN_HEIGHT);

    // ============================================
    // User Profile Page - Default Bottom Layout
    // ============================================

    private static final float USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING = Dp.constructor_impl((float) 14);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING = Dp.constructor_impl((float) 20);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT = Dp.constructor_impl((float) 24);

    /**
     * 14 + 24 + 20 = 58 dp: stats top padding, stats minimum height and stats bottom padding.
     */
    private static final float USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_SECTION_HEIGHT = Dp.constructor_impl(
            Dp.constructor_impl(LayoutDimens.USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING + LayoutDimens.USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT)
                    + LayoutDimens.USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_BUTTON_TOP_PADDING = Dp.constructor_impl((float) 4);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_BUTTON_HEIGHT = Dp.constructor_impl((float) 48);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_EDIT_BUTTON_BOTTOM_PADDING = Dp.constructor_impl((float) 16);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_BUTTON_BOTTOM_PADDING = Dp.constructor_impl((float) 20);

    private static final float USER_PROFILE_DEFAULT_BOTTOM_BANNER_BOTTOM_PADDING = Dp.constructor_impl((float) 12);

    /**
     * 25 + 56 + 20 + 56 + 20 + 67 = 244 dp: top padding, two buttons with spacing between, bottom
     * padding, and the whole info section. Button height counts twice, so a change of 4 dp to it
     * moves the total by 8. This reads USER_PROFILE_INFO_SECTION_HEIGHT, which must stay declared
     * above.
     */
    private static final float USER_PROFILE_OC_BOTTOM_CONTAINER_HEIGHT = Dp.constructor_impl(
            Dp.constructor_impl(
                    Dp.constructor_impl(
                            Dp.constructor_impl(
                                    Dp.constructor_impl(LayoutDimens.USER_PROFILE_OC_BOTTOM_TOP_PADDING + LayoutDimens.USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT)
                                            + LayoutDimens.USER_PROFILE_OC_BOTTOM_BUTTON_SPACING
                            ) + LayoutDimens.USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT
                    ) + LayoutDimens.USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING
            ) + LayoutDimens.USER_PROFILE_INFO_SECTION_HEIGHT);

    // ============================================
    // Story Progress Indicator
    // ============================================

    private static final float STORY_PROGRESS_LINE_PADDING_AUTO_PLAY = Dp.constructor_impl((float) 1);

    private static final float STORY_PROGRESS_LINE_INNER_WIDTH_AUTO_PLAY = Dp.constructor_impl((float) 3);

    // ============================================
    // Story Make Same Card
    // ============================================

    private static final float STORY_MAKE_SAME_CARD_BOTTOM_MARGIN = Dp.constructor_impl((float) 12);

    private static final float STORY_MAKE_SAME_CARD_TITLE_BOTTOM_MARGIN = Dp.constructor_impl((float) 36);

    private static final float STORY_MAKE_SAME_CARD_TITLE_HEIGHT = Dp.constructor_impl((float) 33);

    // ============================================
    // Story Play Button
    // ============================================

    public static final float STORY_PLAY_BUTTON_SCALE = 1.4666667F;

    // ============================================
    // Camera & Character Ratio
    // ============================================

    public static final float DEFAULT_CAMERA_RATIO = 0.5625F;

    /**
     * Same value as DEFAULT_CAMERA_RATIO but a separate constant; editing one does not update the
     * other.
     */
    public static final float CHARACTER_RATIO = 0.5625F;

    // ============================================
    // Inspiration Bar (Feed)
    // ============================================

    private static final float INSPIRATION_BAR_HEIGHT = Dp.constructor_impl((float) 48);

    private static final float INSPIRATION_BAR_MIN_VERTICAL_MARGIN = Dp.constructor_impl((float) 2);

    // ============================================
    // Hola Character Dimension Constants
    // ============================================

    public static final float DEFAULT_HOLA_HEIGHT_RATIO = 1.3289474F;

    public static final float DEFAULT_HOLA_WIDTH_RATIO = 1.3274853F;

    // ============================================
    // Horizontal Swipe Geometry
    // ============================================

    public static final float HORIZONTAL_SWIPE_TAN_25 = 0.466F;

    /**
     * tan 25° is about 0.46631, stored as 0.466, slightly under the true value. tan 45° is exactly
     * 1.0.
     */
    public static final float HORIZONTAL_SWIPE_TAN_45 = 1.0F;

    /**
     * AI Creator chat page footer height
     */
    public static float getZendaRioChatFooterHeight() {
        // Getters from here return the stored float unchanged; every call gives the same value.
        return AI_CREATOR_CHAT_FOOTER_HEIGHT;
    }

    /**
     * AI Creator preview page footer height
     */
    public static float getZendaRioPreviewFooterHeight() {
        return AI_CREATOR_PREVIEW_FOOTER_HEIGHT;
    }

    /**
     * AI Creator preview page icon size
     */
    public static float getZendaRioPreviewIconSize() {
        return AI_CREATOR_PREVIEW_ICON_SIZE;
    }

    /**
     * Home page user interactive area
     */
    public static float getHomeUserInteractiveArea() {
        return HOME_USER_INTERACTIVE_AREA;
    }

    /**
     * Feed page inspiration bar height
     */
    public static float getInspirationBarHeight() {
        return INSPIRATION_BAR_HEIGHT;
    }

    /**
     * Feed page inspiration bar minimum vertical margin
     */
    public static float getInspirationBarMinVerticalMargin() {
        return INSPIRATION_BAR_MIN_VERTICAL_MARGIN;
    }

    /**
     * Main Tab background height
     */
    public static float getMainTabBgHeight() {
        // This is the 79 dp background, not the int MAIN_TAB_HEIGHT of 49.
        return MAIN_TAB_BG_HEIGHT;
    }

    /**
     * PIP component horizontal margin
     */
    public static float getPipHorizontalMargin() {
        return PIP_HORIZONTAL_MARGIN;
    }

    /**
     * Same Template button height
     */
    public static float getSameTemplateButtonHeight() {
        return SAME_TEMPLATE_BUTTON_HEIGHT;
    }

    /**
     * Same Template button margin
     */
    public static float getSameTemplateButtonMargin() {
        return SAME_TEMPLATE_BUTTON_MARGIN;
    }

    /**
     * Same Template interactive margin
     */
    public static float getSameTemplateInteractiveMargin() {
        return SAME_TEMPLATE_INTERACTIVE_MARGIN;
    }

    /**
     * Main Tab item horizontal padding
     */
    public static float getSimpleTabHorizontalPadding() {
        return SIMPLE_TAB_HORIZONTAL_PADDING;
    }

    /**
     * Main Tab item vertical padding
     */
    public static float getSimpleTabVerticalPadding() {
        return SIMPLE_TAB_VERTICAL_PADDING;
    }

    /**
     * Story make same card bottom margin
     */
    public static float getStoryMakeSameCardBottomMargin() {
        return STORY_MAKE_SAME_CARD_BOTTOM_MARGIN;
    }

    /**
     * Story make same card title bottom margin
     */
    public static float getStoryMakeSameCardTitleBottomMargin() {
        return STORY_MAKE_SAME_CARD_TITLE_BOTTOM_MARGIN;
    }

    /**
     * Story make same card title height
     */
    public static float getStoryMakeSameCardTitleHeight() {
        return STORY_MAKE_SAME_CARD_TITLE_HEIGHT;
    }

    /**
     * Story progress line inner width in auto play mode
     */
    public static float getStoryProgressLineInnerWidthAutoPlay() {
        return STORY_PROGRESS_LINE_INNER_WIDTH_AUTO_PLAY;
    }

    /**
     * Story progress line padding in auto play mode
     */
    public static float getStoryProgressLinePaddingAutoPlay() {
        return STORY_PROGRESS_LINE_PADDING_AUTO_PLAY;
    }

    /**
     * User Profile Default Bottom - Banner Bottom padding
     */
    public static float getUserProfileDefaultBottomBannerBottomPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_BANNER_BOTTOM_PADDING;
    }

    /**
     * User Profile Default Bottom - Button height
     */
    public static float getUserProfileDefaultBottomButtonHeight() {
        return USER_PROFILE_DEFAULT_BOTTOM_BUTTON_HEIGHT;
    }

    /**
     * User Profile Default Bottom - Button top padding
     */
    public static float getUserProfileDefaultBottomButtonTopPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_BUTTON_TOP_PADDING;
    }

    /**
     * User Profile Default Bottom - Edit button bottom padding
     */
    public static float getUserProfileDefaultBottomEditButtonBottomPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_EDIT_BUTTON_BOTTOM_PADDING;
    }

    /**
     * User Profile Default Bottom - Follow button bottom padding
     */
    public static float getUserProfileDefaultBottomFollowButtonBottomPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_BUTTON_BOTTOM_PADDING;
    }

    /**
     * User Profile Default Bottom - Follow Section height
     */
    public static float getUserProfileDefaultBottomFollowSectionHeight() {
        // Returns the derived 58 dp sum, so changing any of its three inputs changes it.
        return USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_SECTION_HEIGHT;
    }

    /**
     * User Profile Default Bottom - Stats Bottom padding
     */
    public static float getUserProfileDefaultBottomStatsBottomPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING;
    }

    /**
     * User Profile Default Bottom - Stats minimum height
     */
    public static float getUserProfileDefaultBottomStatsMinHeight() {
        return USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT;
    }

    /**
     * User Profile Default Bottom - Stats top padding
     */
    public static float getUserProfileDefaultBottomStatsTopPadding() {
        return USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING;
    }

    /**
     * User Profile OC - Info Section total height
     */
    public static float getUserProfileInfoSectionHeight() {
        // Returns the derived 67 dp sum of four fields above.
        return USER_PROFILE_INFO_SECTION_HEIGHT;
    }

    /**
     * User Profile OC - Info Section top padding
     */
    public static float getUserProfileInfoTopPadding() {
        return USER_PROFILE_INFO_TOP_PADDING;
    }

    /**
     * User Profile OC - Nickname minimum height
     */
    public static float getUserProfileNicknameMinHeight() {
        return USER_PROFILE_NICKNAME_MIN_HEIGHT;
    }

    /**
     * User Profile OC - Bottom Area bottom padding
     */
    public static float getUserProfileOcBottomBottomPadding() {
        return USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING;
    }

    /**
     * User Profile OC - Bottom button height
     */
    public static float getUserProfileOcBottomButtonHeight() {
        return USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT;
    }

    /**
     * User Profile OC - Bottom button spacing
     */
    public static float getUserProfileOcBottomButtonSpacing() {
        return USER_PROFILE_OC_BOTTOM_BUTTON_SPACING;
    }

    /**
     * User Profile OC - Bottom container height
     */
    public static float getUserProfileOcBottomContainerHeight() {
        // Returns the derived 244 dp total, which includes the info section height.
        return USER_PROFILE_OC_BOTTOM_CONTAINER_HEIGHT;
    }

    /**
     * User Profile OC - Bottom Area top padding
     */
    public static float getUserProfileOcBottomTopPadding() {
        return USER_PROFILE_OC_BOTTOM_TOP_PADDING;
    }

    /**
     * User Profile OC - Placeholder area height (image size plus top offset)
     */
    public static float getUserProfileOcPlaceholderAreaHeight() {
        // Returns the derived 240 + 20 = 260 dp.
        return USER_PROFILE_OC_PLACEHOLDER_AREA_HEIGHT;
    }

    /**
     * User Profile OC - Placeholder image size
     */
    public static float getUserProfileOcPlaceholderImageSize() {
        return USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE;
    }

    /**
     * User Profile OC - Placeholder shadow height
     */
    public static float getUserProfileOcPlaceholderShadowHeight() {
        return USER_PROFILE_OC_PLACEHOLDER_SHADOW_HEIGHT;
    }

    /**
     * User Profile OC - Placeholder shadow width
     */
    public static float getUserProfileOcPlaceholderShadowWidth() {
        return USER_PROFILE_OC_PLACEHOLDER_SHADOW_WIDTH;
    }

    /**
     * User Profile OC - Short ID minimum height
     */
    public static float getUserProfileShortIdMinHeight() {
        return USER_PROFILE_SHORT_ID_MIN_HEIGHT;
    }

    /**
     * User Profile OC - Short ID top padding
     */
    public static float getUserProfileShortIdTopPadding() {
        return USER_PROFILE_SHORT_ID_TOP_PADDING;
    }

    /**
     * User Profile Page - User avatar area height
     */
    public static float getUserProfileUserAvatarAreaHeight() {
        return USER_PROFILE_USER_AVATAR_AREA_HEIGHT;
    }
}
