/*
 * Renders one image page of a story in the feed: a fitted cover image, or a live video surface for
 * dynamic stories, plus loading and AI-label overlays, a gesture container, and a make-same or
 * character-traverse card that rises from the bottom. The make-same fraction from feedUi scales
 * and shifts the whole card toward the target rect. The bottom card's measured height is written
 * back into cardTopPosition, which shrinks the visible image share on the next composition. Pinch
 * state from gestureHost is read on every composition but applied only on the initial page.
 * Perceived load time runs from the page starting to play until Coil reports success.
 */
package feed.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.SURFACE_TYPE_TEXTURE_VIEW
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState

import coil3.compose.AsyncImage

import app.color.safeParse

import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R

import com.callelor.moment.home.page.home.feed.widget.CharacterTraverseEndCard
import feed.widget.FeedGestureContainer
import feed.widget.ImageLoadingCard
import feed.widget.MakeSameCard
import feed.widget.RedesignedCharacterTraverseEndCard

import feature.config.LayoutDimens

import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem

import app.obtato.StoryReporter
import app.player.callback.PlayerEventListener
import app.obtato.resolveMakeSameCardEnterProgress

import image.ImageUtils

import kotlin.math.roundToInt

import app.player.state.LivePhotoViewModel

import lacp.AppLogger as Logger


import app.onthisday.config.OnThisDayConfig

import kert.AppTheme

import app.toast.ToastUtils2.shortToast

import analytics.Analytics as TrackEvent

import traverse.AddItemEvent
import traverse.FocusDescriptionEvent
import traverse.OpenRolePicker
import traverse.ReplaceAction
import traverse.CharacterTraverseOption
import traverse.FreeInputEntry
import traverse.TraverseRole
import traverse.TraverseSource
import traverse.toTraverseSourceRoles

import app.deeplink.px2dp

import compose.widget.MaskView

/**
 * Once makeSameFraction reaches 0.5 the page stops counting as loading (shouldLoadImage turns
 * false), so the pinch handlers are no longer given to the gesture container.
 */
private const val MAKE_SAME_N_PLUS_ONE_THRESHOLD = 0.5f
/**
 * Corner radius at full make-same progress; it scales linearly, so a fraction of 0.5 gives
 * round(0.5 * 20) = 10dp.
 */
private const val MAKE_SAME_TARGET_CORNER_RADIUS_DP = 20f
/**
 * Log tag used by the debug logs for click reporting and the make-same click.
 */
private const val TAG = "StoryImageCard"
private val CHARACTER_TRAVERSE_IMAGE_TO_HINT_TOP_GAP = 28.dp // 图片顶部到副标题顶部之间的间距

/**
 * Feed 列表内单条 Story 的图集卡片。
 */
@Composable
internal fun StoryImageCard(
    imageIndex: Int,
    modifier: Modifier = Modifier,
    feedUi: StoryImageFeedUiState,
    pagerHost: StoryImagePagerHost,
    storyFeedItem: StoryFeedItem,
    storyFeedConfig: StoryFeedConfig,
    currentPageName: String,
    currentIndex: Int,
    displayIndex: Int,
    isPlaying: Boolean,
    isUserScrolling: Boolean,
    initialPage: Int,
    gestureHost: StoryImageGestureHostState,
    hasBeenShown: Boolean,
    livePhotoViewModel: LivePhotoViewModel,
    showPauseIndicator: Boolean,
    makeSameGestureListener: PlayerEventListener?,
    onMakeSameClick: () -> Unit,
    onVideoEvent: (FreeInputEntry) -> Unit = { _ -> },
    onBackgroundImageSuccess: (CharacterTraverseOption) -> Unit = {},
    onBackgroundImageError: () -> Unit = {},
    onImageTapForPlayerToggle: (TraverseSource, List<TraverseRole>) -> Unit = { _, _ -> },
    trackImageLoad: (Boolean, Long?) -> Unit = { _, _ -> },
    onFeedGestureDoubleTap: (Offset) -> Unit,
) {
    val density = LocalDensity.current
    val story = storyFeedItem.story
    val storyId = story.storyId
    val contentRect = feedUi.imageCardParams
    val targetRect = feedUi.makeSameSourceImageCardParams
    val makeSameVisible = feedUi.useMakeSameAnim
    // Passed inverted as the last argument of FeedGestureContainer, so a disallowed slide is sent
    // as true.
    val makeSameSwipeEnabled = feedUi.allowStorySlide
    // The code treats this as 0 when closed and 1 when fully open: 0.5 gates loading, 0.95 gates
    // the replay button and card clicks, and any value above 0 shows the bottom card.
    val wrapScale = feedUi.makeSameFraction
    // Vertical space below the card that also covers the image. The traverse end card uses the
    // fixed 28dp gap. The make-same card uses its title bottom margin plus its bottom margin. Both
    // are converted to px to match contentRect.
    val titleShift = if (feedUi.hitLastPageTraverse) {
        with(density) { CHARACTER_TRAVERSE_IMAGE_TO_HINT_TOP_GAP.toPx() }
    } else {
        with(density) { (LayoutDimens.storyMakeSameCardTitleBottomMargin + LayoutDimens.storyMakeSameCardBottomMargin).toPx() }
    }

    // 同款卡片的高度，由卡片的 onGloballyPositioned 回写
    var cardTopPosition by remember(storyId, imageIndex) { mutableFloatStateOf(0f) }

    // 同款卡片上推后图片仍然可见的比例
    val cardAndTitleRevealProgress = if (makeSameVisible && (contentRect?.height ?: 0f) > 0f) {
        ((contentRect?.height ?: 0f) - (cardTopPosition + titleShift))
            .coerceIn(0f, contentRect?.height ?: 0f) / (contentRect?.height ?: 1f)
    } else {
        // Above, for example, height 1600px, cardTopPosition 500 and titleShift 100 give (1600 -
        // 600) / 1600 = 0.625. Without make-same, or with a zero or missing height, the whole
        // image counts as visible and no division happens.
        1f
    }

    // 根据入场动画是否需要计算不同的缩放和位移
    val cardScaleX: Float
    val cardScaleY: Float
    val yTranslation: Float
    // Whenever makeSameVisible and targetRect are both set, contentRect must be non-null, because
    // the next line asserts it.
    if (makeSameVisible && targetRect != null) {
        val rect = contentRect!!
        // 计算宽度和高度的缩放比例
        val widthRatio = if (rect.width > 0f) targetRect.width / rect.width else 1f
        val heightRatio = if (rect.height > 0f) targetRect.height / rect.height else 1f
        // Difference between the target's top edge and the content's top edge; both sides include
        // picExtraTopMargin so extra padding above the picture is matched too.
        val totalYOffset = targetRect.topMargin + targetRect.picExtraTopMargin - (rect.topMargin + rect.picExtraTopMargin)
        // Interpolates from the reveal progress at wrapScale 0 to the target ratio at wrapScale 1.
        // Example: reveal 0.625, widthRatio 0.8, wrapScale 0.5 gives (0.625 - 0.8) * 0.5 + 0.8 =
        // 0.7125.
        cardScaleX = (cardAndTitleRevealProgress - widthRatio) * (1f - wrapScale) + widthRatio
        cardScaleY = (cardAndTitleRevealProgress - heightRatio) * (1f - wrapScale) + heightRatio
        // No top-edge offset applies at wrapScale 0 and it grows linearly to the full offset at
        // wrapScale 1, so the card settles where the target rect starts.
        yTranslation = wrapScale * totalYOffset
    } else {
        // 回退到原始缩放逻辑
        cardScaleX = if (makeSameVisible) 1f - (1f - cardAndTitleRevealProgress) * wrapScale else 1f
        // Uniform scale here: reveal 0.625 at wrapScale 1 gives 0.625, and wrapScale 0 leaves 1.
        cardScaleY = cardScaleX
        yTranslation = 0f
    }

    // Rounded corners exist only while make-same is visible. The fraction is clamped, so the
    // radius stays within 0 to 20dp.
    val cardCornerRadius = if (makeSameVisible) {
        (wrapScale.coerceIn(0f, 1f) * MAKE_SAME_TARGET_CORNER_RADIUS_DP).roundToInt()
    } else {
        0
    }
    val pagerState = pagerHost.pagerState
    val transformState = gestureHost.pinchController
    // While a pinch is active, the loading card, mask and AI label are skipped, and so is the rest
    // of the overlay branch.
    val isGestureActive = gestureHost.isPinching
    // A long press hides the loading card and the mask but not the AI label.
    val hideOverlays = gestureHost.isLongPressing
    // True only for the initial page while the make-same panel is below halfway; it gates
    // transformHandler and transformEndHandler on the gesture container.
    val shouldLoadImage = imageIndex == initialPage &&
        !(makeSameVisible && wrapScale >= MAKE_SAME_N_PLUS_ONE_THRESHOLD)

    // 图片开始加载的时间点，用于上报感知加载时长
    var imageLoadInfo by remember(storyId, imageIndex) { mutableLongStateOf(0L) }

    // Reading these state values here makes pinch changes recompose this card. They are captured
    // into the zoom graphicsLayer below, and only the initial page applies them.
    val zoomScale = transformState.scale.floatValue
    val zoomOrigin = transformState.transformOrigin.value
    val zoomOffsetX = transformState.alpha.floatValue
    val zoomOffsetY = transformState.translationY.floatValue
    // These wrappers let handlers that are remembered once per story still read the latest rect,
    // item, config, page name and callbacks without being rebuilt.
    val contentRectState = rememberUpdatedState(contentRect)
    val storyFeedItemState = rememberUpdatedState(storyFeedItem)
    val currentPageNameState = rememberUpdatedState(currentPageName)
    val storyFeedConfigState = rememberUpdatedState(storyFeedConfig)
    val onTransformState = rememberUpdatedState(gestureHost.onPinchingChanged)
    val onTransformEndState = rememberUpdatedState(gestureHost.onLongPressingChanged)
    // Rebuilt when the story or the pinch controller instance changes; other inputs reach it
    // through the updated-state wrappers.
    val transformHandler = remember(storyId, transformState) {
        TransformOriginAnimator(
            onTransformState,
            transformState,
            contentRectState,
            storyFeedItemState,
            storyFeedConfigState,
            currentPageNameState,
        )
    }
    // Keyed only by storyId, so it persists across page and rect changes and reads them through
    // the wrappers.
    val transformEndHandler = remember(storyId) {
        StateQuad(onTransformEndState, storyFeedItemState, currentPageNameState, storyFeedConfigState)
    }

    // For example, a 1080x1920 image gives 0.5625. A missing image or a zero dimension falls back
    // to contentRect's ratio, and without a rect to 0.5625.
    val imageGroup = story.images.getOrNull(imageIndex)
    // 无有效宽高时回退到布局比例，再回退到 9:16
    val calculatedAspectRatio = imageGroup?.takeIf { it.width > 0 && it.height > 0 }
        ?.let { it.width.toFloat() / it.height }
        ?: contentRect?.aspectRatio ?: 0.5625f
    // These metrics are passed to FeedMainContentLayout and supply the display width and height in
    // px handed to the gesture container.
    val contentLayoutMetrics = rememberFeedMainContentLayoutMetrics(contentRect, calculatedAspectRatio)

    // 视频动态优先使用视频封面
    val coverUrl = if (imageGroup != null) {
        // A story counts as video only when dynamicStatus is 1 and this image has a non-empty
        // videoUrl; a null videoCoverUrl falls back to the plain url.
        if (story.dynamicStatus == 1 && !imageGroup.videoUrl.isNullOrEmpty()) {
            imageGroup.videoCoverUrl ?: imageGroup.url
        } else {
            imageGroup.url
        }
    } else {
        // With no image at this index there is no cover, so the request below is null and neither
        // the image nor the loading card appears.
        null
    }

    // 图片加载
    val coilImageRequest = remember(coverUrl) {
        // Rebuilt only when coverUrl changes. A null download url leaves the request null.
        OssUrlUtils.toDownloadUrl(coverUrl)?.let { ImageUtils.getCommonImageRequest(it) }
    }

    // 是否仍在加载
    var isVideoSafe by remember(coilImageRequest) { mutableStateOf(true) }
    // 是否加载失败
    var isPlayProgressAnimation by remember(coilImageRequest) { mutableStateOf(false) }

    // Restarts whenever the page, the initial page or the playing flag changes. It stamps the
    // start time only while this page is current and playing, and the stamp resets to 0 when the
    // story or index key changes.
    LaunchedEffect(imageIndex, initialPage, isPlaying) {
        if (imageIndex == initialPage && isPlaying) {
            imageLoadInfo = System.currentTimeMillis()
        }
    }

    // Read during composition and passed into the remembered block as its fallback.
    val defaultBackgroundColor = AppTheme.colors.cardBackground
    // Recomputed only when the story or imageIndex changes.
    val cardBackgroundColor = remember(storyId, imageIndex) {
        // The theme color is parsed from this image's themeColor, with defaultBackgroundColor
        // given to safeParse as the fallback.
        story.images.getOrNull(imageIndex)?.themeColor.safeParse(defaultBackgroundColor)
    }

    // An identity transform skips the extra graphics layer.
    val transitionModifier = if (cardScaleX == 1f && cardScaleY == 1f && yTranslation == 0f) {
        Modifier
    } else {
        Modifier.graphicsLayer {
            scaleX = cardScaleX
            scaleY = cardScaleY
            translationY = yTranslation
            // A top-center origin shrinks the card toward its top edge, so yTranslation alone
            // moves that edge onto the target rect's top.
            transformOrigin = TransformOrigin(0.5f, 0f)
        }
    }

    // A layer is needed only to clip rounded corners or to apply pinch zoom, and zoom applies only
    // to the initial page.
    val zoomModifier = if (cardCornerRadius <= 0 && imageIndex != initialPage) {
        Modifier
    } else {
        Modifier.graphicsLayer {
            if (cardCornerRadius > 0) {
                shape = RoundedCornerShape(cardCornerRadius.dp)
                clip = true
            }
            if (imageIndex == initialPage) {
                scaleX = zoomScale
                scaleY = zoomScale
                transformOrigin = zoomOrigin
                // The offsets are multiplied by the zoom scale, so an offset of 10px at scale 2
                // moves the layer 20px.
                translationX = zoomOffsetX * zoomScale
                translationY = zoomOffsetY * zoomScale
            }
        }
    }

    FeedMainContentLayout(
        modifier,
        contentRect,
        contentLayoutMetrics,
        cardBackgroundColor,
        transitionModifier,
        zoomModifier,
        {
            // The callbacks keep two flags: loading sets the first and clears the second, success
            // clears both, and error clears the first and sets the second. The overlay branch
            // reads both flags.
            coilImageRequest?.let { request ->
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    onLoading = {
                        isVideoSafe = true
                        isPlayProgressAnimation = false
                    },
                    onSuccess = {
                        isVideoSafe = false
                        isPlayProgressAnimation = false
                        if (imageIndex == initialPage && isPlaying && imageLoadInfo > 0L) {
                            // Reports only when a start stamp exists, then resets it to 0, so a
                            // later success for the same page does not report again until playback
                            // stamps a new time.
                            val loadTime = System.currentTimeMillis() - imageLoadInfo
                            if (coverUrl != null) {
                                // The event carries the duration in ms, the cover url, the initial
                                // page index and the current page name.
                                val event = TrackEvent.create("user_perceived_loading")
                                event.putString("duration", loadTime.toString())
                                event.putString("url", coverUrl)
                                event.putNumber("img_index", initialPage)
                                event.putString("current_page", currentPageName)
                                event.report()
                            }
                            imageLoadInfo = 0L
                        }
                    },
                    onError = {
                        isVideoSafe = false
                        isPlayProgressAnimation = true
                    },
                    contentScale = ContentScale.Fit,
                    filterQuality = FilterQuality.High,
                )

                // The video check is repeated from the current story with the same rule as
                // coverUrl; the surface appears only on the current, playing page.
                val currentStory = storyFeedItem.story
                val hasVideo = currentStory.dynamicStatus == 1 &&
                    !currentStory.images.getOrNull(imageIndex)?.videoUrl.isNullOrEmpty()
                if (imageIndex == initialPage && isPlaying && hasVideo) {
                    // The texture-view surface is resized to the video's size with Fit, so the
                    // video fits the same box as the cover image under it.
                    val presentationState = rememberPresentationState(livePhotoViewModel.player.value)
                    PlayerSurface(
                        player = livePhotoViewModel.player.value,
                        modifier = Modifier
                            .fillMaxSize()
                            .resizeWithContentScale(ContentScale.Fit, presentationState.videoSizeDp)
                            .align(Alignment.Center),
                        surfaceType = SURFACE_TYPE_TEXTURE_VIEW,
                    )
                    // Once the page has been shown, a loading card is drawn over the video
                    // surface, sized to contentRect's width converted from px to dp.
                    if (hasBeenShown) {
                        ImageLoadingCard((contentRect?.width).px2dp.dp)
                    }
                }

                // 同款卡片基本展开后显示“重播”按钮，并抵消外层缩放
                if (wrapScale >= 0.95) {
                    // The button sits inside the scaled card, so it counters the scale. Its bottom
                    // padding is divided by cardScaleY, so at scale 0.5 it is 48dp in card space,
                    // which is still 24dp on screen. The layer scale is the inverse of the card
                    // scale.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 24.dp / cardScaleY)
                            .graphicsLayer {
                                // A zero scale would make the inverse divide by zero, so the
                                // counter-scale is skipped in that case.
                                if (cardScaleX > 0f && cardScaleY > 0f) {
                                    scaleX = 1f / cardScaleX
                                    scaleY = 1f / cardScaleY
                                }
                            }
                            .wrapContentSize()
                            .background(AppTheme.colors.overlayBackground, CircleShape)
                            .padding(start = 14.dp, top = 9.dp, end = 18.dp, bottom = 9.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.home_icon_story_feed_make_same_replay),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            contentScale = ContentScale.Fit,
                        )
                        Text(
                            text = stringResource(R.string.home_feed_replay),
                            modifier = Modifier,
                            color = AppTheme.colors.onOverlay,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        },
        {
            // The loading card covers the image while the request is still loading or has failed,
            // but only on the current playing page, outside a gesture, and when overlays are not
            // hidden.
            if (coilImageRequest != null && imageIndex == initialPage && isPlaying &&
                (isVideoSafe || isPlayProgressAnimation) && !isGestureActive && !hideOverlays
            ) {
                // The loading card's width is contentRect's width converted from px to dp.
                ImageLoadingCard((contentRect?.width).px2dp.dp)
            } else if (!isGestureActive && !isUserScrolling) {
                val image = storyFeedItem.story.images.getOrNull(imageIndex)
                // The mask and the label are drawn only for images flagged aiGenerated, and never
                // during a pinch or a user scroll.
                if (image != null && image.aiGenerated) {
                    if (!hideOverlays) {
                        // The mask fades out as make-same opens, so wrapScale 0.3 gives alpha 0.7.
                        // It gets the tall bottom mask only when the ratio is exactly 0.5625,
                        // which includes the fallback case.
                        ImageMaskView(1f - wrapScale, calculatedAspectRatio == 0.5625f)
                    }
                    // With the big inspiration button the label follows the make-same source rect;
                    // otherwise, or when that rect is null, it follows contentRect.
                    val labelRect = (if (feedUi.useBigInspirationButton) feedUi.makeSameSourceImageCardParams else null)
                        ?: contentRect
                    FeedAiGeneratedLabel(
                        Modifier
                            .align(Alignment.TopStart)
                            .padding(
                                start = 6.dp,
                                top = if (labelRect != null) {
                                    // 51dp below the top, pushed further down by the rect's extra
                                    // top margin converted from px.
                                    51.dp + with(density) { labelRect.picExtraTopMargin.toDp() }
                                } else {
                                    51.dp
                                },
                            )
                    )
                }
            }
        },
    ) { metrics ->
        if (isPlaying && !isUserScrolling) {
            // The make-same swipe goes through makeSameGestureListener (the card's CallbackHolder):
            // the container's swipe detector drives the make-same panel from it. The container's
            // player callback slot stays empty, the card holds no feed item callback.
            FeedGestureContainer(
                Modifier,
                contentRect,
                null,
                storyFeedConfig.enableDoubleTap,
                onFeedGestureDoubleTap,
                {
                    // Logs, then reports a left-side tap on the image group with the card's feed
                    // position and the source page name.
                    Logger.debug(TAG, "\u57cb\u70b9: group_left_click")
                    StoryReporter.reportPageClick(
                        storyFeedItem,
                        currentPageName,
                        storyFeedConfig.sourcePageName,
                        currentIndex,
                        displayIndex,
                        "group_left_click",
                    )
                },
                {
                    Logger.debug(TAG, "\u57cb\u70b9: group_right_click")
                    // Logs and reports a right-side tap in the same way; the page change itself
                    // goes through pagerHost.
                    StoryReporter.reportPageClick(
                        storyFeedItem,
                        currentPageName,
                        storyFeedConfig.sourcePageName,
                        currentIndex,
                        displayIndex,
                        "group_right_click",
                    )
                },
                { pagerHost.onPerformSwipeLeft(false, "tap_next") },
                { pagerHost.onPerformSwipeRight(false, "tap_pre") },
                {
                    // Play/pause toggling is ignored while the pager is still scrolling, so a tap
                    // during a swipe does not pause the story.
                    if (!pagerState.isScrollInProgress) {
                        pagerHost.onPauseOrResumeClick()
                    }
                },
                if (shouldLoadImage) transformHandler else null,
                if (shouldLoadImage) transformEndHandler else null,
                feedUi.useMakeSameAnim,
                feedUi.makeSameFraction,
                cardScaleX,
                cardScaleY,
                yTranslation,
                metrics.displayWidthPx,
                metrics.displayHeightPx,
                contentRect?.width ?: 0f,
                makeSameGestureListener,
                trackImageLoad,
                !makeSameSwipeEnabled,
            )
        }

        // The bottom card exists only while the make-same animation is used and has started.
        if (feedUi.useMakeSameAnim && wrapScale > 0f) {
            // Used as the card's alpha, so the card fades in as the fraction grows.
            val cardEnterProgress = resolveMakeSameCardEnterProgress(wrapScale)
            // Clicks turn on only once the panel is more than 95% open.
            val clickEnabled = wrapScale > 0.95f
            // Lifts the card above the content's bottom area and its interactive margin, both in
            // px, converted to dp and added to the fixed card margin.
            val bottomOffset = (if (contentRect != null) contentRect.bottomHeight + contentRect.interactiveBottomMargin else null)
                .px2dp.dp
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = LayoutDimens.storyMakeSameCardBottomMargin + bottomOffset)
            ) {
                // Both branches write their measured height into cardTopPosition. That value feeds
                // the reveal progress, so the image shrinks to stay clear of the card.
                if (feedUi.hitLastPageTraverse) {
                    PostPlayTraverseEndCardRenderer(
                        Modifier
                            .graphicsLayer { alpha = cardEnterProgress }
                            .width((contentRect?.width).px2dp.dp)
                            .onGloballyPositioned { coordinates ->
                                cardTopPosition = coordinates.size.height.toFloat()
                            },
                        showPauseIndicator,
                        toTraverseSourceRoles(storyFeedItem.story.characterTraverseData),
                        feedUi.ocFullBodyUrl,
                        feedUi.inputBarText,
                        feedUi.characterTraverseOptions,
                        onBackgroundImageSuccess,
                        onVideoEvent,
                        onBackgroundImageError,
                        onImageTapForPlayerToggle,
                    )
                } else {
                    // The make-same card receives the story's copy data and the click gate.
                    MakeSameCard(
                        Modifier
                            .graphicsLayer { alpha = cardEnterProgress }
                            .width((contentRect?.width).px2dp.dp)
                            .onGloballyPositioned { coordinates ->
                                cardTopPosition = coordinates.size.height.toFloat()
                            },
                        storyFeedItem.story.copyData,
                        clickEnabled,
                        {
                            Logger.debug(
                                TAG,
                                "MakeSameCard onMakeSameClick callback: storyId=$storyId, page=$imageIndex, " +
                                    "clickEnabled=$clickEnabled, cardEnterProgress=$cardEnterProgress, " +
                                    "makeSameFraction=$wrapScale",
                            )
                            // Logs the gate and progress values, then delegates to the caller.
                            onMakeSameClick()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Picks the redesigned traverse end card when canShowPlayerContainer is true, otherwise the older
 * card. The caller passes showPauseIndicator as that flag, ocFullBodyUrl as titleText and
 * inputBarText as hintText. Its callbacks are the background-image success, video event,
 * background-image error and image-tap handlers.
 */
@Composable
private fun PostPlayTraverseEndCardRenderer(
    modifier: Modifier,
    canShowPlayerContainer: Boolean,
    storyCardBodyCallbacksData: List<TraverseRole>,
    titleText: String?,
    hintText: String,
    roles: List<CharacterTraverseOption>,
    onMakeSameClick: (CharacterTraverseOption) -> Unit,
    onMakeSameTextClick: (FreeInputEntry) -> Unit,
    onCameraClick: () -> Unit,
    onShowPageIndicatorClick: (TraverseSource, List<TraverseRole>) -> Unit,
) {
    if (canShowPlayerContainer) {
        // 未达到角色数量上限时允许继续添加
        val canAddRole = storyCardBodyCallbacksData.size < OnThisDayConfig.getCharacterRefLlmit()
        // Adding is allowed while the role count is below the configured limit; for example, with
        // a limit of 3, two roles allow adding and three do not. A role tap opens the role picker
        // in replace mode for that index.
        RedesignedCharacterTraverseEndCard(
            modifier,
            storyCardBodyCallbacksData,
            canAddRole,
            { index ->
                onShowPageIndicatorClick(OpenRolePicker(ReplaceAction(index)), storyCardBodyCallbacksData)
            },
            {
                // Opens the role picker in add mode, passing the current roles.
                onShowPageIndicatorClick(OpenRolePicker(AddItemEvent), storyCardBodyCallbacksData)
            },
            {
                // Asks the caller to focus the description input, with the current roles.
                onShowPageIndicatorClick(FocusDescriptionEvent, storyCardBodyCallbacksData)
            },
            { shortToast(R.string.home_character_traverse_description_required) },
        )
    } else {
        // The older card gets the hint, options and title, and the three callbacks unchanged.
        CharacterTraverseEndCard(
            modifier,
            hintText,
            roles,
            titleText,
            onMakeSameClick,
            onMakeSameTextClick,
            onCameraClick,
        )
    }
}

/**
 * 图片顶部和底部的渐变遮罩；9:16 图片的底部遮罩更高。
 */
@Composable
private fun BoxScope.ImageMaskView(maskAlpha: Float, isTallImage: Boolean) {
    // The top strip is 80dp and runs from the opaque mask color to the clear one; both strips
    // share maskAlpha through their graphics layers.
    MaskView(
        Modifier
            .align(Alignment.TopCenter)
            .fillMaxWidth()
            .height(80.dp)
            .graphicsLayer { alpha = maskAlpha },
        true,
        AppTheme.colors.maskOpaque,
        AppTheme.colors.maskClear,
    )
    // The bottom strip runs from clear to opaque, the reverse color order of the top strip, and is
    // 230dp for tall images and 170dp otherwise.
    MaskView(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .height(if (isTallImage) 230.dp else 170.dp)
            .graphicsLayer { alpha = maskAlpha },
        true,
        AppTheme.colors.maskClear,
        AppTheme.colors.maskOpaque,
    )
}
