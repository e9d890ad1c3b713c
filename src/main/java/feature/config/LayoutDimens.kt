package feature.config

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Layout Dimension Constants.
 *
 * Dimension values for various UI components.
 */
object LayoutDimens {

    // ============================================
    // Main Tabs
    // ============================================

    /**
     * Fields hold dp amounts as Dp. The properties below return the same Dp with no density
     * scaling applied.
     */
    private val MAIN_TAB_BG_HEIGHT: Dp = 79.dp

    private val SIMPLE_TAB_HORIZONTAL_PADDING: Dp = 12.dp

    /**
     * 2.5 keeps the half dp; nothing is rounded.
     */
    private val SIMPLE_TAB_VERTICAL_PADDING: Dp = 2.5.dp

    /**
     * Plain int with no Dp wrapping, so the unit is up to the caller. It is separate from
     * MAIN_TAB_BG_HEIGHT (79); changing one leaves the other.
     */
    const val MAIN_TAB_HEIGHT: Int = 49

    // ============================================
    // Home Page
    // ============================================

    private val HOME_USER_INTERACTIVE_AREA: Dp = 34.dp

    // ============================================
    // Same Template Feature
    // ============================================

    private val SAME_TEMPLATE_INTERACTIVE_MARGIN: Dp = 6.dp

    /**
     * Same 12 as SIMPLE_TAB_HORIZONTAL_PADDING, but independent of it.
     */
    private val PIP_HORIZONTAL_MARGIN: Dp = 12.dp

    private val SAME_TEMPLATE_BUTTON_MARGIN: Dp = 13.dp

    private val SAME_TEMPLATE_BUTTON_HEIGHT: Dp = 36.dp

    // ============================================
    // AI Creator Page
    // ============================================

    private val AI_CREATOR_CHAT_FOOTER_HEIGHT: Dp = 80.dp

    /**
     * Same 80 as the chat footer, but a separate constant, so either can change alone.
     */
    private val AI_CREATOR_PREVIEW_FOOTER_HEIGHT: Dp = 80.dp

    /**
     * const vals with literal values are compile-time constants. They are
     * inlined into callers at build time, so changing them needs those callers rebuilt.
     */
    const val SHOT_BUTTON_CONTAINER_HEIGHT: Int = 104

    const val AI_CREATOR_ROLE_GRID_MARGIN: Int = 16

    const val AI_CREATOR_BIG_PIC_CENTER_MARGIN: Int = 24

    const val AI_CREATOR_SMALL_PIC_CENTER_MARGIN: Int = 16

    const val AI_CREATOR_TITLE_HEIGHT: Int = 56

    const val AI_CREATOR_TOP_BIG_CARD_FONT_SIZE: Int = 20

    const val AI_CREATOR_TOP_CARD_FONT_SIZE_DIFF: Int = 5

    const val AI_CREATOR_TOP_BIG_CARD_RADIUS: Int = 20

    const val AI_CREATOR_TOP_CARD_RADIUS_DIFF: Int = 8

    const val AI_CREATOR_TOP_CARD_SCALE: Float = 0.93f

    const val AI_CREATOR_IMAGE_FUNCTION_AREA: Int = 20

    private val AI_CREATOR_PREVIEW_ICON_SIZE: Dp = 56.dp

    const val AI_CREATOR_IMAGE_FUNCTION_AREA_MARGIN: Int = 12

    // ============================================
    // User Profile Page - OC Card
    // ============================================

    const val USER_PROFILE_OC_CARD_WIDTH_RATIO: Float = 390f

    /**
     * Together with the width ratio this forms the pair 390:583. Height is width × 583 / 390,
     * about 1.495 × width; a 390-wide card is 583 tall.
     */
    const val USER_PROFILE_OC_CARD_HEIGHT_RATIO: Float = 583f

    const val USER_PROFILE_OC_CARD_TOP_AREA_RATIO: Float = 314f

    const val USER_PROFILE_OC_FULL_BODY_WIDTH_RATIO: Float = 0.75641024f

    const val USER_PROFILE_OC_FULL_BODY_HEIGHT_RATIO: Float = 0.90737563f

    const val USER_PROFILE_OC_STICKER_SIZE_RATIO: Float = 72f

    private val USER_PROFILE_USER_AVATAR_AREA_HEIGHT: Dp = 172.dp

    private val USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE: Dp = 240.dp

    private val USER_PROFILE_OC_PLACEHOLDER_TOP_OFFSET: Dp = 20.dp

    /**
     * 240 + 20 = 260 dp. It must stay declared after both inputs: object properties initialise in text
     * order, and a read of a later property sees 0.
     */
    private val USER_PROFILE_OC_PLACEHOLDER_AREA_HEIGHT: Dp = USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE + USER_PROFILE_OC_PLACEHOLDER_TOP_OFFSET

    private val USER_PROFILE_OC_PLACEHOLDER_SHADOW_WIDTH: Dp = 310.dp

    private val USER_PROFILE_OC_PLACEHOLDER_SHADOW_HEIGHT: Dp = 360.dp

    private val USER_PROFILE_OC_BOTTOM_TOP_PADDING: Dp = 25.dp

    private val USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING: Dp = 20.dp

    private val USER_PROFILE_OC_BOTTOM_BUTTON_SPACING: Dp = 20.dp

    private val USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT: Dp = 56.dp

    private val USER_PROFILE_INFO_TOP_PADDING: Dp = 12.dp

    private val USER_PROFILE_NICKNAME_MIN_HEIGHT: Dp = 34.dp

    private val USER_PROFILE_SHORT_ID_TOP_PADDING: Dp = 4.dp

    private val USER_PROFILE_SHORT_ID_MIN_HEIGHT: Dp = 17.dp

    /**
     * 12 + 34 + 4 + 17 = 67 dp: top padding, nickname, short ID padding and short ID. All terms
     * are whole dp, so the float sum is exact. Like every derived value here, it must stay below
     * its inputs.
     */
    private val USER_PROFILE_INFO_SECTION_HEIGHT: Dp = ((USER_PROFILE_INFO_TOP_PADDING + USER_PROFILE_NICKNAME_MIN_HEIGHT) + USER_PROFILE_SHORT_ID_TOP_PADDING) + USER_PROFILE_SHORT_ID_MIN_HEIGHT

    // ============================================
    // User Profile Page - Default Bottom Layout
    // ============================================

    private val USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING: Dp = 14.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING: Dp = 20.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT: Dp = 24.dp

    /**
     * 14 + 24 + 20 = 58 dp: stats top padding, stats minimum height and stats bottom padding.
     */
    private val USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_SECTION_HEIGHT: Dp = (USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING + USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT) + USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING

    private val USER_PROFILE_DEFAULT_BOTTOM_BUTTON_TOP_PADDING: Dp = 4.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_BUTTON_HEIGHT: Dp = 48.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_EDIT_BUTTON_BOTTOM_PADDING: Dp = 16.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_BUTTON_BOTTOM_PADDING: Dp = 20.dp

    private val USER_PROFILE_DEFAULT_BOTTOM_BANNER_BOTTOM_PADDING: Dp = 12.dp

    /**
     * 25 + 56 + 20 + 56 + 20 + 67 = 244 dp: top padding, two buttons with spacing between, bottom
     * padding, and the whole info section. Button height counts twice, so a change of 4 dp to it
     * moves the total by 8. This reads USER_PROFILE_INFO_SECTION_HEIGHT, which must stay declared
     * above.
     */
    private val USER_PROFILE_OC_BOTTOM_CONTAINER_HEIGHT: Dp = ((((USER_PROFILE_OC_BOTTOM_TOP_PADDING + USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT) + USER_PROFILE_OC_BOTTOM_BUTTON_SPACING) + USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT) + USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING) + USER_PROFILE_INFO_SECTION_HEIGHT

    // ============================================
    // Story Progress Indicator
    // ============================================

    private val STORY_PROGRESS_LINE_PADDING_AUTO_PLAY: Dp = 1.dp

    private val STORY_PROGRESS_LINE_INNER_WIDTH_AUTO_PLAY: Dp = 3.dp

    // ============================================
    // Story Make Same Card
    // ============================================

    private val STORY_MAKE_SAME_CARD_BOTTOM_MARGIN: Dp = 12.dp

    private val STORY_MAKE_SAME_CARD_TITLE_BOTTOM_MARGIN: Dp = 36.dp

    private val STORY_MAKE_SAME_CARD_TITLE_HEIGHT: Dp = 33.dp

    // ============================================
    // Story Play Button
    // ============================================

    const val STORY_PLAY_BUTTON_SCALE: Float = 1.4666667f

    // ============================================
    // Camera & Character Ratio
    // ============================================

    const val DEFAULT_CAMERA_RATIO: Float = 0.5625f

    /**
     * Same value as DEFAULT_CAMERA_RATIO but a separate constant; editing one does not update the
     * other.
     */
    const val CHARACTER_RATIO: Float = 0.5625f

    // ============================================
    // Inspiration Bar (Feed)
    // ============================================

    private val INSPIRATION_BAR_HEIGHT: Dp = 48.dp

    private val INSPIRATION_BAR_MIN_VERTICAL_MARGIN: Dp = 2.dp

    // ============================================
    // Hola Character Dimension Constants
    // ============================================

    const val DEFAULT_HOLA_HEIGHT_RATIO: Float = 1.3289474f

    const val DEFAULT_HOLA_WIDTH_RATIO: Float = 1.3274853f

    // ============================================
    // Horizontal Swipe Geometry
    // ============================================

    const val HORIZONTAL_SWIPE_TAN_25: Float = 0.466f

    /**
     * tan 25° is about 0.46631, stored as 0.466, slightly under the true value. tan 45° is exactly
     * 1.0.
     */
    const val HORIZONTAL_SWIPE_TAN_45: Float = 1.0f

    /**
     * AI Creator chat page footer height
     */
    // Properties from here return the stored Dp unchanged; every call gives the same value.
    val zendaRioChatFooterHeight: Dp get() = AI_CREATOR_CHAT_FOOTER_HEIGHT

    /**
     * AI Creator preview page footer height
     */
    val zendaRioPreviewFooterHeight: Dp get() = AI_CREATOR_PREVIEW_FOOTER_HEIGHT

    /**
     * AI Creator preview page icon size
     */
    val zendaRioPreviewIconSize: Dp get() = AI_CREATOR_PREVIEW_ICON_SIZE

    /**
     * Home page user interactive area
     */
    val homeUserInteractiveArea: Dp get() = HOME_USER_INTERACTIVE_AREA

    /**
     * Feed page inspiration bar height
     */
    val inspirationBarHeight: Dp get() = INSPIRATION_BAR_HEIGHT

    /**
     * Feed page inspiration bar minimum vertical margin
     */
    val inspirationBarMinVerticalMargin: Dp get() = INSPIRATION_BAR_MIN_VERTICAL_MARGIN

    /**
     * Main Tab background height
     */
    // This is the 79 dp background, not the int MAIN_TAB_HEIGHT of 49.
    val mainTabBgHeight: Dp get() = MAIN_TAB_BG_HEIGHT

    /**
     * PIP component horizontal margin
     */
    val pipHorizontalMargin: Dp get() = PIP_HORIZONTAL_MARGIN

    /**
     * Same Template button height
     */
    val sameTemplateButtonHeight: Dp get() = SAME_TEMPLATE_BUTTON_HEIGHT

    /**
     * Same Template button margin
     */
    val sameTemplateButtonMargin: Dp get() = SAME_TEMPLATE_BUTTON_MARGIN

    /**
     * Same Template interactive margin
     */
    val sameTemplateInteractiveMargin: Dp get() = SAME_TEMPLATE_INTERACTIVE_MARGIN

    /**
     * Main Tab item horizontal padding
     */
    val simpleTabHorizontalPadding: Dp get() = SIMPLE_TAB_HORIZONTAL_PADDING

    /**
     * Main Tab item vertical padding
     */
    val simpleTabVerticalPadding: Dp get() = SIMPLE_TAB_VERTICAL_PADDING

    /**
     * Story make same card bottom margin
     */
    val storyMakeSameCardBottomMargin: Dp get() = STORY_MAKE_SAME_CARD_BOTTOM_MARGIN

    /**
     * Story make same card title bottom margin
     */
    val storyMakeSameCardTitleBottomMargin: Dp get() = STORY_MAKE_SAME_CARD_TITLE_BOTTOM_MARGIN

    /**
     * Story make same card title height
     */
    val storyMakeSameCardTitleHeight: Dp get() = STORY_MAKE_SAME_CARD_TITLE_HEIGHT

    /**
     * Story progress line inner width in auto play mode
     */
    val storyProgressLineInnerWidthAutoPlay: Dp get() = STORY_PROGRESS_LINE_INNER_WIDTH_AUTO_PLAY

    /**
     * Story progress line padding in auto play mode
     */
    val storyProgressLinePaddingAutoPlay: Dp get() = STORY_PROGRESS_LINE_PADDING_AUTO_PLAY

    /**
     * User Profile Default Bottom - Banner Bottom padding
     */
    val userProfileDefaultBottomBannerBottomPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_BANNER_BOTTOM_PADDING

    /**
     * User Profile Default Bottom - Button height
     */
    val userProfileDefaultBottomButtonHeight: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_BUTTON_HEIGHT

    /**
     * User Profile Default Bottom - Button top padding
     */
    val userProfileDefaultBottomButtonTopPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_BUTTON_TOP_PADDING

    /**
     * User Profile Default Bottom - Edit button bottom padding
     */
    val userProfileDefaultBottomEditButtonBottomPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_EDIT_BUTTON_BOTTOM_PADDING

    /**
     * User Profile Default Bottom - Follow button bottom padding
     */
    val userProfileDefaultBottomFollowButtonBottomPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_BUTTON_BOTTOM_PADDING

    /**
     * User Profile Default Bottom - Follow Section height
     */
    // Returns the derived 58 dp sum, so changing any of its three inputs changes it.
    val userProfileDefaultBottomFollowSectionHeight: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_FOLLOW_SECTION_HEIGHT

    /**
     * User Profile Default Bottom - Stats Bottom padding
     */
    val userProfileDefaultBottomStatsBottomPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_STATS_BOTTOM_PADDING

    /**
     * User Profile Default Bottom - Stats minimum height
     */
    val userProfileDefaultBottomStatsMinHeight: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_STATS_MIN_HEIGHT

    /**
     * User Profile Default Bottom - Stats top padding
     */
    val userProfileDefaultBottomStatsTopPadding: Dp get() = USER_PROFILE_DEFAULT_BOTTOM_STATS_TOP_PADDING

    /**
     * User Profile OC - Info Section total height
     */
    // Returns the derived 67 dp sum of four fields above.
    val userProfileInfoSectionHeight: Dp get() = USER_PROFILE_INFO_SECTION_HEIGHT

    /**
     * User Profile OC - Info Section top padding
     */
    val userProfileInfoTopPadding: Dp get() = USER_PROFILE_INFO_TOP_PADDING

    /**
     * User Profile OC - Nickname minimum height
     */
    val userProfileNicknameMinHeight: Dp get() = USER_PROFILE_NICKNAME_MIN_HEIGHT

    /**
     * User Profile OC - Bottom Area bottom padding
     */
    val userProfileOcBottomBottomPadding: Dp get() = USER_PROFILE_OC_BOTTOM_BOTTOM_PADDING

    /**
     * User Profile OC - Bottom button height
     */
    val userProfileOcBottomButtonHeight: Dp get() = USER_PROFILE_OC_BOTTOM_BUTTON_HEIGHT

    /**
     * User Profile OC - Bottom button spacing
     */
    val userProfileOcBottomButtonSpacing: Dp get() = USER_PROFILE_OC_BOTTOM_BUTTON_SPACING

    /**
     * User Profile OC - Bottom container height
     */
    // Returns the derived 244 dp total, which includes the info section height.
    val userProfileOcBottomContainerHeight: Dp get() = USER_PROFILE_OC_BOTTOM_CONTAINER_HEIGHT

    /**
     * User Profile OC - Bottom Area top padding
     */
    val userProfileOcBottomTopPadding: Dp get() = USER_PROFILE_OC_BOTTOM_TOP_PADDING

    /**
     * User Profile OC - Placeholder area height (image size plus top offset)
     */
    // Returns the derived 240 + 20 = 260 dp.
    val userProfileOcPlaceholderAreaHeight: Dp get() = USER_PROFILE_OC_PLACEHOLDER_AREA_HEIGHT

    /**
     * User Profile OC - Placeholder image size
     */
    val userProfileOcPlaceholderImageSize: Dp get() = USER_PROFILE_OC_PLACEHOLDER_IMAGE_SIZE

    /**
     * User Profile OC - Placeholder shadow height
     */
    val userProfileOcPlaceholderShadowHeight: Dp get() = USER_PROFILE_OC_PLACEHOLDER_SHADOW_HEIGHT

    /**
     * User Profile OC - Placeholder shadow width
     */
    val userProfileOcPlaceholderShadowWidth: Dp get() = USER_PROFILE_OC_PLACEHOLDER_SHADOW_WIDTH

    /**
     * User Profile OC - Short ID minimum height
     */
    val userProfileShortIdMinHeight: Dp get() = USER_PROFILE_SHORT_ID_MIN_HEIGHT

    /**
     * User Profile OC - Short ID top padding
     */
    val userProfileShortIdTopPadding: Dp get() = USER_PROFILE_SHORT_ID_TOP_PADDING

    /**
     * User Profile Page - User avatar area height
     */
    val userProfileUserAvatarAreaHeight: Dp get() = USER_PROFILE_USER_AVATAR_AREA_HEIGHT
}
