/*
 * Draws the top of the global chat screen in two composables: a bar of navigation and status
 * controls, and a visual that shows either a horizontal image pager or one cover photo. The visual
 * runs two animated progress values: one moves between the big-picture and small-card layouts, the
 * other between the normal and compact layouts. Every size and padding is blended from these
 * values. The visual never changes layout state itself. It reports page changes, bottom-card level
 * requests, tracking events and a per-page background colour through callbacks, and reads the
 * results back through uiState and its parameters. Background colours come from each page's theme
 * colour or render info, and are blended between neighbouring pages while a swipe is in progress.
 */
package app.globalchat

import ai.creator.viewpager.ContentType
import ai.creator.viewpager.PageCardData
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.zendario.keys.TopCardLayoutParams
import app.color.AppColorPalette
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.compose4.GlobalChatStoryTypeSwitch
import app.creator.bigPicVerticalSwipeGesture
import app.creator.chatModeSwipeGesture
import app.deeplink.px2dp
import app.draft2.MainViewModelProvider
import app.sticker.PointsIcon
import android.graphics.Color.parseColor
import mers.ZendaRioBackgroundExitButton
import mers.ZendaRioFinishButton
import kert.AppTheme
import drawable.CommonIcons
import drawable.Dimens
import mers.EnhancedPhotoCard
import app.globalchat.GlobalZenroBexUiState
import feature.config.IconResources
import app.story.type.StoryEntryType
import dimen.pxToDp
import app.widget.WhiteLiquidIcon
import app.widget.liquidGlassStyle
import app.widget.whiteLiquidStyle
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import kotlin.math.abs

/**
 * Gap in dp above the compact card; it is converted to pixels with the current density when the
 * layout is worked out.
 */
private const val GLOBAL_CHAT_COMPACT_TOP_CARD_TOP_SPACING_DP = 8

/**
 * Gap in dp below the compact card, converted to pixels the same way as the top gap.
 */
private const val GLOBAL_CHAT_COMPACT_TOP_CARD_BOTTOM_SPACING_DP = 12

/**
 * Lays out a 44dp bar under the status bar with three independent slots: a left control, a right
 * control and a centre element. Within each slot the first matching flag wins, so flags that
 * overlap still produce one element per slot. For example, showBigImageCloseButton and
 * showCreatorExitButton both true shows only the close button.
 */
@Composable
fun GlobalChatTopBar(
    topPadding: Dp = 0.dp,
    currentPage: Int,
    pageCount: Int,
    showPageCounter: Boolean,
    showGeneratedLabel: Boolean,
    centerIconResId: Int = IconResources.getMakeSameCardIconRes(),
    showSongIcon: Boolean = false,
    showCreatorExitButton: Boolean,
    showBigImageCloseButton: Boolean = false,
    showDone: Boolean,
    isUnlockCarouselEntry: Boolean = false,
    useDarkContent: Boolean = false,
    showStoryTypeSwitch: Boolean = false,
    storyTypeIsRealStory: Boolean = false,
    storyTypeSwitchEnabled: Boolean = true,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onStoryTypeSelected: (Boolean) -> Unit = {},
    onRechargeClick: () -> Unit = {},
    onPageCounterClick: (() -> Unit)? = null
) {
    // Remembered with no keys, so the flag is read once while this composable stays in
    // composition; a later change is not picked up until it re-enters.
    val isPaymentEnabled = remember {
        GlobalZenroBexUiState.isPaymentEnabled()
    }
    // The view model is looked up once; its pointsState flow is then collected so that the points
    // badge recomposes when the balance changes.
    val pointsViewModel = remember {
        MainViewModelProvider.getPointsViewModel()
    }
    val pointsState by pointsViewModel.pointsState.collectAsState()

    // useDarkContent switches the counter to the primary and tertiary text colours instead of the
    // secondary and disabled ones.
    val counterTextColor = if (useDarkContent) {
        AppTheme.colors.textPrimary
    } else {
        AppTheme.colors.textSecondary
    }

    val counterSubTextColor = if (useDarkContent) {
        AppTheme.colors.textTertiary
    } else {
        AppTheme.colors.textDisabled
    }

    Box(
        modifier =
            Modifier
                .debugTestTag("story_top_bar")
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = topPadding)
                .height(44.dp)
                .padding(
                    horizontal =
                        if (isPaymentEnabled && showStoryTypeSwitch) {
                            // The narrower side padding applies to the story-type switch layout,
                            // which puts a 44dp close icon on the right and the switch in the
                            // centre.
                            12.dp
                        } else {
                            16.dp
                        }
                ).zIndex(3f)
    ) {
        // Left slot, checked in this order: big-image close, creator exit, nothing in switch mode,
        // and otherwise a back button.
        when {
            showBigImageCloseButton -> {
                Box(
                    modifier = Modifier
                        .debugTestTag("story_big_image_close_button")
                        .padding(top = 4.dp)
                        .size(36.dp)
                        .whiteLiquidStyle()
                        .debounceClick {
                            onBack()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(CommonIcons.commonClose),
                        contentDescription = stringResource(CommonR.string.common_close),
                        modifier = Modifier.size(20.dp),
                        tint = AppTheme.colors.iconTint
                    )
                }
            }

            showCreatorExitButton -> {
                ZendaRioBackgroundExitButton(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .debounceClick {
                            onBack()
                        }
                )
            }

            // With payments on and the story-type switch shown, the left slot stays empty; the
            // close icon in the right slot covers going back.
            isPaymentEnabled && showStoryTypeSwitch -> {
            }

            else -> {
                Box(
                    modifier = Modifier
                        .debugTestTag("story_back_button")
                        .size(36.dp)
                        .whiteLiquidStyle()
                        .debounceClick {
                            onBack()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(CommonIcons.commonBackIcon),
                        contentDescription = "\u8fd4\u56de",
                        modifier = Modifier.size(20.dp),
                        tint = AppTheme.colors.iconTint
                    )
                }
            }
        }

        // Right slot: the done button wins over the switch-mode close icon, which wins over the
        // points badge.
        if (showDone) {
            ZendaRioFinishButton(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .align(Alignment.TopEnd)
                    .liquidGlassStyle(),
                text = if (isUnlockCarouselEntry) {
                    stringResource(R.string.home_ai_unlock_story)
                } else {
                    stringResource(R.string.home_ai_next_step)
                },
                testTag = if (isUnlockCarouselEntry) {
                    "story_carousel_unlock_button"
                } else {
                    "story_done_button"
                },
                onClick = onNext
            )
        } else if (isPaymentEnabled && showStoryTypeSwitch) {
            // This close icon calls onBack, the same callback as the left-slot buttons.
            WhiteLiquidIcon(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .debounceClick {
                        onBack()
                    },
                iconRes = CommonIcons.commonClose,
                size = 44.dp,
                // A 10dp icon centred in the 44dp button.
                padding = 17.dp
            )
        } else {
            // The badge is drawn only after pointsState holds pineconesData; until then the right
            // slot is empty.
            val pineconesData = pointsState.pineconesData
            if (pineconesData != null) {
                PointsIcon(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .align(Alignment.TopEnd)
                        .whiteLiquidStyle()
                        .debugTestTag("story_recharge_button")
                        .debounceClick {
                            onRechargeClick()
                        },
                    points = pineconesData.total,
                    color = AppTheme.colors.iconTint
                )
            }
        }

        // pageCount > 0 is required because coerceIn(0, pageCount - 1) throws when its range is
        // empty. The story-type switch and song icon are used only when the counter is not shown.
        if (showPageCounter && pageCount > 0) {
            // Remembered so that combinedClickable keeps the same interaction source across
            // recompositions; indication = null means a press shows no ripple.
            val counterInteractionSource = remember {
                MutableInteractionSource()
            }

            Column(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .align(Alignment.Center)
                    .then(
                        if (onPageCounterClick != null) {
                            // The counter only reacts to long presses; a plain tap does nothing.
                            Modifier.combinedClickable(
                                interactionSource = counterInteractionSource,
                                indication = null,
                                onLongClick = onPageCounterClick,
                                onClick = {}
                            )
                        } else {
                            Modifier
                        }
                    )
                    .padding(
                        horizontal = 16.dp,
                        vertical = 4.dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Keeps the label in range. For example, currentPage 7 with pageCount 5 shows
                // "5/5", and currentPage -1 shows "1/5".
                val currentIndex = currentPage.coerceIn(
                    0,
                    pageCount - 1
                )

                Text(
                    text = "${currentIndex + 1}/$pageCount",
                    color = counterTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // The smaller second line appears under the counter only when showGeneratedLabel
                // is set.
                if (showGeneratedLabel) {
                    Text(
                        text = stringResource(
                            R.string.home_ai_content_generated
                        ),
                        color = counterSubTextColor,
                        fontSize = 10.sp
                    )
                }
            }
        } else if (isPaymentEnabled && showStoryTypeSwitch) {
            // The 68dp side padding equals the 44dp close icon plus 24dp, so the switch stays
            // clear of it. The width is capped at 232dp and otherwise fills what is left.
            GlobalChatStoryTypeSwitch(
                selectedRealStory = storyTypeIsRealStory,
                enabled = storyTypeSwitchEnabled,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(
                        horizontal = 44.dp + 24.dp
                    ).widthIn(
                        max = 232.dp
                    ).fillMaxWidth(),
                onSelectedRealStoryChange = onStoryTypeSelected
            )
        } else if (showSongIcon) {
            // The song icon is a 44dp square pinned to the top centre of the bar.
            val songIconCardWidth = 44.dp

            MakeSameSongIcon(
                iconRes = centerIconResId,
                modifier = Modifier
                    .size(songIconCardWidth)
                    .align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * Declared on BoxScope so that its content can align itself to the top centre of the caller's box.
 * The pager is used when there are AI-generated cards, several uploaded photos with no generated
 * ones, or no cover image. Otherwise a non-null cover image is shown alone, and in any other case
 * nothing is drawn.
 */
@Composable
fun BoxScope.GlobalChatTopVisual(
    uiState: GlobalZenroBexUiState,
    pageCardData: List<PageCardData>,
    containerWidth: Int,
    containerHeight: Int,
    topInset: Int,
    topCardLayoutParams: TopCardLayoutParams,
    isCompact: Boolean,
    isBigPicMode: Boolean,
    isBigPicEnter: Boolean = isBigPicMode,
    isAiBackground: Boolean = false,
    onCurrentPageChanged: (Int) -> Unit,
    onBottomCardLevelChanged: (Int) -> Unit,
    onPageClick: ((Int) -> Unit)? = null,
    onSwipePic: () -> Unit = {},
    onSmallPicTrack: (String, Int, Int) -> Unit = { _, _, _ -> },
    onBigPicTrack: (String, Int, Int) -> Unit = { _, _, _ -> },
    onBigPicPageShown: (Int, Int) -> Unit = { _, _ -> },
    onBottomPagerColorChanged: (Color) -> Unit = {}
) {
    // Returns a 1-based index clamped to the card list for tracking. For example, page 2 of 3
    // cards gives 3; an empty list clamps to 0 and gives 1.
    fun currentTrackImageIndex(
        pagerState: PagerState,
        imageCards: List<PageCardData>
    ): Int {
        val safeIndex =
            pagerState.currentPage
                .coerceIn(
                    minimumValue = 0,
                    maximumValue =
                        imageCards.lastIndex
                            .coerceAtLeast(0)
                )

        return safeIndex + 1
    }

    // Snaps a pager that stopped between pages to a whole page. An offset of 0.5 or more moves one
    // page forward, -0.5 or less one page back, and anything else stays on the current page. For
    // example, page 2 at offset 0.6 goes to 3, capped at the last page.
    suspend fun settlePagerToNearestItem(
        pagerState: PagerState
    ) {
        // With zero pages the upper bound pageCount - 1 would be -1, so there is nothing to
        // settle.
        if (pagerState.pageCount == 0) {
            return
        }

        val currentPage = pagerState.currentPage

        val offsetFraction =
            pagerState.currentPageOffsetFraction

        val targetPage =
            when {
                offsetFraction >= 0.5f -> {
                    (
                        currentPage + 1
                    ).coerceAtMost(
                        maximumValue =
                            pagerState.pageCount - 1
                    )
                }

                offsetFraction <= -0.5f -> {
                    (
                        currentPage - 1
                    ).coerceAtLeast(
                        minimumValue = 0
                    )
                }

                else -> {
                    currentPage
                }
            }

        pagerState.animateScrollToPage(
            page = targetPage
        )
    }

    // The big picture counts as active only when big-picture mode is on and the bottom card sits at
    // level 0; at any other level the small card stays even in big-picture mode.
    val isBigPicActive = isBigPicMode && uiState.curBottomCardLevel == 0
    // Density converts the dp spacing constants and the title bar height into the pixel units the
    // layout maths uses.
    val density = LocalDensity.current
    // smallPicAction and bigPicAction hold the last gesture or tap that asked for a layout change.
    // They are read by the tracking effects and are not cleared after a report.
    var smallPicAction by remember {
        mutableStateOf<String?>(null)
    }
    var bigPicAction by remember {
        mutableStateOf<String?>(null)
    }
    // Holds the last big-picture state the tracking effect handled, so that an event fires only on
    // a real transition and not on first composition.
    var wasBigPicActive by remember {
        mutableStateOf(isBigPicActive)
    }
    // 0 means the big-picture layout and 1 the small card. Every card size, corner radius and
    // title size below is blended by this value over 250ms.
    val topCardProgress by animateFloatAsState(
        targetValue = if (isBigPicActive) {
            0f
        } else {
            1f
        },
        animationSpec = tween(
            durationMillis = 250,
            easing = EaseOut
        ),
        label = "globalChatTopCardProgress"
    )
    // Reaches 1 only when compact mode is requested and the big picture is not active, so the big
    // picture always overrides compact.
    val compactProgress by animateFloatAsState(
        targetValue = if (isCompact && !isBigPicActive) {
            1f
        } else {
            0f
        },
        animationSpec = tween(
            durationMillis = 250,
            easing = EaseOut
        ),
        label = "globalChatTopCompactProgress"
    )
    // ZendaRioUtil.calculateTopCardLayoutParams stores each card's width in left, its height in
    // top and its top margin in right.
    val bigCard = topCardLayoutParams.superBigTopCardLayoutParams
    val smallCard = topCardLayoutParams.smallTopCardLayoutParams
    // Linear blend from the big card to the small card. For example, a width of 1000px big and
    // 600px small at progress 0.5 gives 800px.
    val cardWidth =
        interpolateFloat(
            start = bigCard.left,
            end = smallCard.left,
            progress = topCardProgress
        )
    val cardHeight =
        interpolateFloat(
            start = bigCard.top,
            end = smallCard.top,
            progress = topCardProgress
        )
    val cardTop = interpolateFloat(
        start = bigCard.right,
        end = smallCard.right,
        progress = topCardProgress
    )
    // The bottom edge of the card, used as the pager height and the single-image height in the
    // normal layout.
    val cardBottom = cardTop + cardHeight

    // The compact layout takes 30% of the container height, for example 600px of 2000px. When the
    // height is 0 or unknown it uses the small card's top margin plus its height.
    val availableHeight =
        if (containerHeight > 0) {
            containerHeight * 0.3f
        } else {
            smallCard.right + smallCard.top
        }
    // Title bar height in pixels plus the top inset, capped so it can never exceed the available
    // height.
    val compactTop =
        (with(density) { Dimens.commonTitleBarHeight.toPx() } + topInset)
            .coerceAtMost(availableHeight)
    val compactAreaHeight =
        (availableHeight - compactTop).coerceAtLeast(0f)
    val compactTopSpacingPx =
        with(density) { GLOBAL_CHAT_COMPACT_TOP_CARD_TOP_SPACING_DP.dp.toPx() }
    val compactBottomSpacingPx =
        with(density) { GLOBAL_CHAT_COMPACT_TOP_CARD_BOTTOM_SPACING_DP.dp.toPx() }
    // For example, availableHeight 600, compactTop 200 and density 3 give 600 - 200 - 24 - 36 =
    // 340px. The result is kept between 0 and the small card's height.
    val compactCardHeight =
        (compactAreaHeight - compactTopSpacingPx - compactBottomSpacingPx)
            .coerceAtLeast(0f)
            .coerceAtMost(smallCard.top)
    val widthLimit = containerWidth.toFloat()

    // Compact mode shows a 9:16 card that fits between the top bar and the bottom spacing.
    val imageWidth =
        interpolateFloat(
            start = cardWidth,
            end = (0.5625f * compactCardHeight).coerceAtMost(widthLimit),
            progress = compactProgress
        )
    // Every compact value below starts from the already blended big/small value. For example, at
    // compactProgress 0.5 a cardHeight of 900 and a compactCardHeight of 340 give an imageHeight
    // of 620.
    val imageHeight =
        interpolateFloat(
            start = cardHeight,
            end = compactCardHeight,
            progress = compactProgress
        )
    // Pushes the content below the title bar, and only as the compact layout fades in.
    val contentTopPadding =
        interpolateFloat(
            start = 0f,
            end = compactTop,
            progress = compactProgress
        )
    // In the normal layout the pager spans from the top to the card's bottom edge; in compact it
    // fills the area below the title bar.
    val pagerHeight =
        interpolateFloat(
            start = cardBottom,
            end = compactAreaHeight,
            progress = compactProgress
        ).coerceAtLeast(0f)
    // Normally the image sits at the card's top margin; in compact it sits after the 8dp top gap.
    val imageTopPadding =
        interpolateFloat(
            start = cardTop,
            end = compactTopSpacingPx,
            progress = compactProgress
        )
    val imageBottomPadding =
        interpolateFloat(
            start = 0f,
            end = compactBottomSpacingPx,
            progress = compactProgress
        )
    // The cover branch uses availableHeight in compact because its inner boxes already apply
    // contentTopPadding.
    val singleImageHeight =
        interpolateFloat(
            start = cardBottom,
            end = availableHeight,
            progress = compactProgress
        ).coerceAtLeast(0f)
    // Corner radius goes from 20dp for the big picture to 12dp for the small card, and the title
    // from 20sp to 15sp.
    val cornerRadius = (20f - topCardProgress * 8f).dp
    val titleFontSize = (20f - 5 * topCardProgress).sp

    val isPhotoMultiUploadEntry = uiState.isPhotoMultiUploadEntry
    val currentSelectPagerIndex = uiState.currentSelectPagerIndex
    val coverImageData = uiState.coverImageData
    // True when several photos were uploaded and no AI-generated pictures exist yet.
    val hasMultiPhotoFromEntry =
        isPhotoMultiUploadEntry &&
            uiState.baseImageList.size > 1 &&
            uiState.aiGeneratePicDataList.isEmpty()

    // If this is true but pageCardData is empty, control falls to the cover-image branch when a
    // cover exists.
    val shouldShowPager =
        pageCardData.any {
            it.cardType ==
                ContentType.TYPE_AI_GENERATE
        } ||
            hasMultiPhotoFromEntry ||
            coverImageData == null

    if (shouldShowPager && pageCardData.isNotEmpty()) {
        // initialPage is used only when the pager state is first created; later changes to the
        // selected index arrive through the effect below.
        val pagerState =
            rememberPagerState(
                initialPage =
                    currentSelectPagerIndex.coerceIn(
                        0,
                        pageCardData.lastIndex.coerceAtLeast(0)
                    ),
                pageCount = {
                    pageCardData.size
                }
            )

        // Jumps without animation to an index chosen outside the pager. It restarts when the index
        // or the page count changes, and skips the scroll when the pager is already on that page.
        LaunchedEffect(
            currentSelectPagerIndex,
            pageCardData.size
        ) {
            val targetPage =
                uiState.currentSelectPagerIndex.coerceIn(
                    minimumValue = 0,
                    maximumValue =
                        pageCardData.lastIndex
                            .coerceAtLeast(0)
                )

            if (targetPage != pagerState.currentPage) {
                pagerState.scrollToPage(
                    page = targetPage
                )
            }
        }

        // Reports each page the pager settles on. If the caller writes it back as
        // currentSelectPagerIndex, the effect above finds the pager already there and does
        // nothing.
        LaunchedEffect(
            pagerState.currentPage
        ) {
            if (pageCardData.isNotEmpty()) {
                onCurrentPageChanged(
                    pagerState.currentPage
                )
            }
        }

        // Reports the shown page, 1-based, and the page count while in big-picture mode. It fires
        // again on entering that mode and on every page change.
        LaunchedEffect(
            isBigPicMode,
            pagerState.currentPage,
            pageCardData.size
        ) {
            if (isBigPicMode) {
                onBigPicPageShown(
                    currentTrackImageIndex(pagerState, pageCardData),
                    pageCardData.size
                )
            }
        }

        // Reports the action that switched between the small card and the big picture.
        LaunchedEffect(
            isBigPicActive,
            smallPicAction,
            bigPicAction,
            pageCardData.size
        ) {
            // The action states are keys, so setting an action on its own does nothing here. For
            // example, a tap on the small card stores "click_pic". The caller then moves to level
            // 0, and this effect reports onSmallPicTrack("click_pic", index, size) once.
            if (wasBigPicActive == isBigPicActive) {
                return@LaunchedEffect
            }
            wasBigPicActive = isBigPicActive
            val trackIndex = currentTrackImageIndex(pagerState, pageCardData)
            if (isBigPicActive) {
                smallPicAction?.let {
                    onSmallPicTrack(it, trackIndex, pageCardData.size)
                }
            } else {
                bigPicAction?.let {
                    onBigPicTrack(it, trackIndex, pageCardData.size)
                }
            }
        }

        // The big picture counts as settled once the shrink animation is within 0.001 of 0. The
        // pager is then snapped to a whole page, so a pager left mid-scroll during the resize does
        // not stay between pages.
        val isBigPicSettled =
            isBigPicActive && topCardProgress <= 0.001f

        LaunchedEffect(
            isBigPicSettled
        ) {
            if (isBigPicSettled) {
                settlePagerToNearestItem(
                    pagerState = pagerState
                )
            }
        }

        // This colour is used for pages that are still generating or show a placeholder.
        val fallbackColor =
            if (AppTheme.colors.isDark) {
                AppColorPalette.fallbackDarkGray
            } else {
                AppTheme.colors.cardPlaceholder
            }

        // Both values are read through derivedStateOf, so the colour is worked out from the
        // pager's live position during a swipe.
        val settledPage by remember {
            derivedStateOf {
                pagerState.currentPage
            }
        }
        val pageOffset by remember {
            derivedStateOf {
                pagerState.currentPageOffsetFraction
            }
        }

        val backgroundColor =
            resolveInterpolatedBackgroundColor(
                pageCards = pageCardData,
                currentPage = settledPage,
                pageOffsetFraction = pageOffset,
                singleImageData = uiState.coverImageData,
                fallbackColor = fallbackColor,
                isMultiPhotoEntry = hasMultiPhotoFromEntry
            )

        // Sends the colour on to the caller whenever it changes, including each blended step of a
        // swipe.
        LaunchedEffect(
            backgroundColor
        ) {
            onBottomPagerColorChanged(
                backgroundColor
            )
        }

        // Blends two shrink factors by topCardProgress. For example, at progress 1 with an image
        // 200dp wide, pagerTopPadding is 16dp - 200dp × 0.07 ≈ 2dp.
        val shrinkFactor =
            topCardProgress * 0.06999999f + (1.0f - topCardProgress) * 0.05f
        val pagerTopPadding =
            (topCardProgress * 4.0f + 12.0f).dp -
                imageWidth.px2dp.dp * shrinkFactor
        // Half of the spare container width, converted to dp and never negative, so that the image
        // is centred.
        val horizontalInset =
            ((widthLimit - imageWidth) / 2.0f).px2dp
                .coerceAtLeast(0f)
                .dp
        // Built from the big card's width and height in pixels, and at least 1×1.
        val basicImageSize =
            IntSize(
                bigCard.left.toInt().coerceAtLeast(1),
                bigCard.top.toInt().coerceAtLeast(1)
            )

        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .zIndex(2f),
            contentAlignment = Alignment.TopCenter
        ) {
            // With an AI background, pages showing a halo cannot be swiped. Swiping the small card
            // stores "slide_pic" and requests level 0. Swiping the big picture stores the swipe
            // direction and requests level 1.
            GlobalChatTopImagePagerCore(
                pagerState,
                pageCardData,
                Modifier
                    .fillMaxWidth()
                    .padding(top = pxToDp(contentTopPadding))
                    .height(pagerHeight.px2dp.dp),
                "global_chat",
                imageWidth,
                imageHeight,
                imageTopPadding,
                imageBottomPadding,
                pagerTopPadding,
                horizontalInset,
                isBigPicActive,
                isBigPicMode,
                isBigPicEnter,
                true,
                true,
                cornerRadius,
                titleFontSize,
                topCardProgress,
                uiState.generateStatus,
                StoryEntryType.AI_CHAT_TYPE,
                basicImageSize,
                isPageSwipeable = { pageCard ->
                    !isAiBackground || pageCard == null || !pageCard.showHalo
                },
                onTapPage = { page ->
                    if (onPageClick != null) {
                        onPageClick(page)
                    } else {
                        // Without onPageClick a tap toggles the layout: a tap on the small card
                        // asks for level 0 (big picture), and a tap on the big picture asks for
                        // level 1.
                        if (!isBigPicActive) {
                            smallPicAction = "click_pic"
                        } else {
                            bigPicAction = "click_bigpic"
                        }
                        // The page is reported before the level change, so the caller learns which
                        // page was tapped.
                        onCurrentPageChanged(page)
                        onBottomCardLevelChanged(
                            if (isBigPicActive) 1 else 0
                        )
                    }
                },
                onSwipeToBigPic = {
                    smallPicAction = "slide_pic"
                    onBottomCardLevelChanged(0)
                },
                onSwipeToSmallPic = { isUp ->
                    bigPicAction =
                        if (isUp) {
                            "up_slide_bigpic"
                        } else {
                            "down_slide_bigpic"
                        }
                    onBottomCardLevelChanged(1)
                },
                onBlurStoryClicked = onSwipePic
            )
        }
    } else if (coverImageData != null) {
        // A single cover image is always reported as page 1 of 1.
        LaunchedEffect(
            isBigPicMode,
            coverImageData
        ) {
            if (isBigPicMode) {
                onBigPicPageShown(1, 1)
            }
        }

        // Reports the action that switched between the small card and the big picture.
        LaunchedEffect(
            isBigPicActive,
            smallPicAction,
            bigPicAction
        ) {
            // Same transition check as in the pager branch, with the index and count fixed at 1.
            if (wasBigPicActive == isBigPicActive) {
                return@LaunchedEffect
            }
            wasBigPicActive = isBigPicActive
            if (isBigPicActive) {
                smallPicAction?.let {
                    onSmallPicTrack(it, 1, 1)
                }
            } else {
                bigPicAction?.let {
                    onBigPicTrack(it, 1, 1)
                }
            }
        }

        // If pageCardData is not empty, the card at currentSelectPagerIndex still takes precedence
        // over the cover's colours.
        val coverColor =
            resolveBackgroundColor(
                pageCardData = pageCardData,
                currentPage = currentSelectPagerIndex,
                singleImageData = coverImageData
            )

        LaunchedEffect(
            coverColor
        ) {
            onBottomPagerColorChanged(
                coverColor
            )
        }

        // Gestures work only in big-picture mode. From the big picture a vertical swipe asks for
        // level 1; from the small card the chat-mode swipe asks for level 0.
        val gestureModifier =
            if (isBigPicMode) {
                if (isBigPicActive) {
                    Modifier.bigPicVerticalSwipeGesture { isUp ->
                        bigPicAction =
                            if (isUp) {
                                "up_slide_bigpic"
                            } else {
                                "down_slide_bigpic"
                            }
                        onBottomCardLevelChanged(1)
                    }
                } else {
                    Modifier.chatModeSwipeGesture(
                        {
                            smallPicAction = "slide_pic"
                            onBottomCardLevelChanged(0)
                        },
                        false
                    )
                }
            } else {
                Modifier
            }

        // The outer box height follows singleImageHeight, converted from pixels to dp.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(singleImageHeight.px2dp.dp)
                .zIndex(2f)
                .then(gestureModifier),
            contentAlignment = Alignment.TopCenter
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = pxToDp(contentTopPadding)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            top = pxToDp(imageTopPadding),
                            bottom = pxToDp(imageBottomPadding)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    EnhancedPhotoCard(
                        Modifier
                            .width(imageWidth.px2dp.dp)
                            .height(imageHeight.px2dp.dp)
                            .debugTestTag("story_single_image")
                            .debounceClick {
                                // Taps do nothing unless isBigPicEnter is set. onPageClick
                                // receives 0 as the index of the one image.
                                if (isBigPicEnter) {
                                    if (onPageClick != null) {
                                        onPageClick(0)
                                    } else {
                                        if (!isBigPicActive) {
                                            smallPicAction = "click_pic"
                                        } else {
                                            bigPicAction = "click_bigpic"
                                        }
                                        onBottomCardLevelChanged(
                                            if (isBigPicActive) 1 else 0
                                        )
                                    }
                                }
                            },
                        uiState.coverImageData,
                        cornerRadius
                    )
                }
            }
        }
    }
}

/**
 * && binds tighter than ||, so the result is true for a placeholder card, or for an AI-generate
 * card whose description is null or empty or which shows a halo.
 */
private fun isGeneratingOrPlaceholder(
    pageCard: PageCardData
): Boolean =
    pageCard.showPlaceholder ||
        pageCard.cardType ==
        ContentType.TYPE_AI_GENERATE &&
        (
            pageCard.aiGeneratePicData
                ?.description
                .isNullOrEmpty() ||
                pageCard.showHalo
            )

/**
 * Linear blend with progress clamped to [0, 1]. For example, start 10, end 20 and progress 1.4
 * give 20.
 */
private fun interpolateFloat(
    start: Float,
    end: Float,
    progress: Float
): Float =
    start +
        (end - start) *
        progress.coerceIn(
            minimumValue = 0f,
            maximumValue = 1f
        )

/**
 * Priority order: the card's AI theme colour, then the photo theme colour, then the photo render
 * info. After that comes the cover's render info, then the cover theme colour, then Transparent.
 * An index out of range skips straight to the cover. A non-blank colour string that parseColor
 * cannot read throws.
 */
fun resolveBackgroundColor(
    pageCardData: List<PageCardData>,
    currentPage: Int,
    singleImageData: ImageData?
): Color {
    val pageCard = pageCardData.getOrNull(currentPage)

    val aiBackgroundColor =
        pageCard?.aiGeneratePicData
            ?.themeColor
            ?.takeIf { it.isNotBlank() }
    val photoThemeColor =
        pageCard?.photoImageData
            ?.themeColor
            ?.takeIf { it.isNotBlank() }
    val photoRenderColor =
        pageCard?.photoImageData
            ?.renderInfo
            ?.toComposeColor()

    if (aiBackgroundColor != null) {
        return Color(parseColor(aiBackgroundColor))
    }
    if (photoThemeColor != null) {
        return Color(parseColor(photoThemeColor))
    }
    if (photoRenderColor != null) {
        return photoRenderColor
    }

    return singleImageData?.renderInfo?.toComposeColor()
        ?: singleImageData?.themeColor
            ?.takeIf { it.isNotBlank() }
            ?.let { Color(parseColor(it)) }
        ?: Color.Transparent
}

/**
 * Blends the colours of the current page and the neighbouring page while a swipe is in progress.
 * With an empty list only the cover decides the colour, and fallbackColor is not used.
 */
private fun resolveInterpolatedBackgroundColor(
    pageCards: List<PageCardData>,
    currentPage: Int,
    pageOffsetFraction: Float,
    singleImageData: ImageData?,
    fallbackColor: Color,
    isMultiPhotoEntry: Boolean = false
): Color {
    if (pageCards.isEmpty()) {
        return resolveBackgroundColor(
            pageCardData = pageCards,
            currentPage = 0,
            singleImageData = singleImageData
        )
    }

    val safeCurrentPage =
        currentPage.coerceIn(
            minimumValue = 0,
            maximumValue = pageCards.lastIndex
        )

    // A generating or placeholder page gets fallbackColor. In a multi-photo entry, a card with
    // photo data uses only that photo's theme colour or render info, otherwise Transparent. All
    // other cards go through resolveBackgroundColor.
    fun colorAt(
        page: Int
    ): Color {
        val safePage =
            page.coerceIn(
                minimumValue = 0,
                maximumValue = pageCards.lastIndex
            )

        val pageCard =
            pageCards.getOrNull(
                safePage
            )

        if (
            pageCard != null &&
            isGeneratingOrPlaceholder(
                pageCard
            )
        ) {
            return fallbackColor
        }

        if (
            isMultiPhotoEntry &&
            pageCard != null
        ) {
            val photoImageData =
                pageCard.photoImageData

            if (photoImageData != null) {
                photoImageData.themeColor
                    ?.takeIf {
                        it.isNotBlank()
                    }?.let {
                        return Color(
                            parseColor(it)
                        )
                    }

                return photoImageData.renderInfo
                    ?.toComposeColor()
                    ?: Color.Transparent
            }
        }

        return resolveBackgroundColor(
            pageCardData = pageCards,
            currentPage = safePage,
            singleImageData = singleImageData
        )
    }

    val currentColor =
        colorAt(
            safeCurrentPage
        )

    // An offset below 0.01 counts as settled, so no blending is done.
    if (
        abs(
            pageOffsetFraction
        ) < 0.01f
    ) {
        return currentColor
    }

    // The sign of the offset picks the neighbour: positive means the next page, negative the
    // previous one.
    val targetPage =
        when {
            pageOffsetFraction > 0f -> {
                safeCurrentPage + 1
            }

            pageOffsetFraction < 0f -> {
                safeCurrentPage - 1
            }

            else -> {
                safeCurrentPage
            }
        }

    // At either end of the list the clamped neighbour is the current page, so the colour stays
    // unchanged.
    val targetColor =
        colorAt(
            targetPage.coerceIn(
                minimumValue = 0,
                maximumValue = pageCards.lastIndex
            )
        )

    // For example, page 2 at offset -0.3 returns a colour 30% of the way from page 2's colour to
    // page 1's colour.
    return lerp(
        start = currentColor,
        stop = targetColor,
        fraction =
            abs(
                pageOffsetFraction
            ).coerceIn(
                minimumValue = 0f,
                maximumValue = 1f
            )
    )
}
