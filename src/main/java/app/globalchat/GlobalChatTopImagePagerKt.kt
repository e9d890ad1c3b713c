/*
 * Shows a horizontal pager of picture cards, each drawn by AiGeneratePicCard with a shared image
 * loader that runs Coil requests through a KeyedJobCache. On every successful composition, cache
 * jobs whose keys are not among the current cards' download URLs are taken out under the cache
 * lock and then cancelled. When the cache leaves composition or is replaced, ImageJobDisposer
 * cancels the remaining jobs. Each page's scale and card alpha come from the pager's current page
 * and offset fraction. Swipe gestures are attached only while the panel is showing, and taps are
 * handled only when enabled and not in big-picture mode.
 */
package app.globalchat

import ai.creator.viewpager.AiGeneratePicCard
import ai.creator.viewpager.ContentType
import ai.creator.viewpager.PageCardData
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import app.zendario.keys.TaskStatus
import app.compose2.debugTestTag
import app.creator.bigPicVerticalSwipeGesture
import app.creator.chatModeSwipeGesture
import app.story.type.StoryEntryType
import app.deeplink.px2dp
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.callelor.moment.common.upload.OssUrlUtils

/**
 * Sizes and paddings ending in Px or passed as Float are pixels and are converted with px2dp.
 * isTapEnabled defaults to isPanelShowing, and verticalPageMapping supplies each page's
 * graphicsLayer alpha, 1 by default.
 */
@Composable
fun BoxScope.GlobalChatTopImagePagerCore(
    pagerState: PagerState,
    pageCardData: List<PageCardData>,
    modifier: Modifier,
    keyPrefix: String,
    pageWidthPx: Float,
    pageHeight: Float,
    topPadding: Float,
    bottomPadding: Float,
    horizontalContentPadding: Dp,
    contentHorizontalPadding: Dp,
    isBigPicMode: Boolean,
    isPanelShowing: Boolean,
    isTapEnabled: Boolean = isPanelShowing,
    isCanScroll: Boolean,
    isSwitchBigPicMode: Boolean,
    cornerRadium: Dp,
    textFontSize: TextUnit,
    imageFraction: Float,
    generateStatus: TaskStatus,
    curPageType: StoryEntryType,
    debugDisplay: IntSize? = null,
    verticalPageMapping: (Int) -> Float = { 1f },
    isPageSwipeable: (PageCardData?) -> Boolean = { true },
    pageContentLayer: @Composable BoxScope.(Int) -> Unit = {},
    onTapPage: (Int) -> Unit,
    onSwipeToBigPic: () -> Unit,
    onSwipeToSmallPic: (isDrag: Boolean) -> Unit,
    onBlurStoryClicked: () -> Unit,
)
{
    val context = LocalContext.current
    val imageLoader = SingletonImageLoader.get(context)
    val coroutineScope = rememberCoroutineScope()
    // The cache is rebuilt only when the loader or coroutine scope changes; its loader lambda
    // wraps each request in an ImageRequest built with this composition's context.
    val jobCache = remember(imageLoader, coroutineScope) {
        KeyedJobCache(coroutineScope) { request -> imageLoader.execute(ImageRequest.Builder(context).data(request).build()) }
    }
    // The remembered bound reference stays the same object for as long as jobCache is unchanged,
    // so cards receive a stable loadImage.
    val loadImage = remember(jobCache) { jobCache::load }

    // 收集所有活跃 URL
    val activeUrls = remember(pageCardData) {
        pageCardData
            .flatMap { cardData ->
                listOfNotNull(cardData.aiGeneratePicData?.url, cardData.aiGeneratePicData?.sourceImage?.url)
            }
            .mapNotNull { url -> url.takeIf { !it.isBlank() }?.let { OssUrlUtils.toDownloadUrl(it) } }
            .toSet()
    }

    // 取消不再活跃的 URL 对应的加载任务
    SideEffect {
        // Removal happens under the lock and cancellation after it is released. For example, with
        // job keys {A, B} and activeUrls {A}, B is removed and cancelled while A keeps running.
        val staleJobs = synchronized(jobCache.lock) {
            jobCache.jobs.keys.filter { it !in activeUrls }.mapNotNull { jobCache.jobs.remove(it) }
        }
        staleJobs.forEach { it.cancel() }
    }
    // Keyed on jobCache, so a replaced or departing cache is disposed.
    DisposableEffect(jobCache) { ImageJobDisposer(jobCache) }

    val pagerCurrentPage by remember { derivedStateOf { pagerState.currentPage } }
    val currentPageOffset by remember { derivedStateOf { pagerState.currentPageOffsetFraction } }

    val lastTapTime = remember { mutableLongStateOf(0L) }
    val pendingTapPage = remember { mutableStateOf<Int?>(null) }
    // The tap detector restarts only when isTapEnabled or isBigPicMode changes, so it reads the
    // latest onTapPage through this state.
    val onTapPageState = rememberUpdatedState(onTapPage)

    // 滑动手势
    val swipeGestureMod = if (isPanelShowing) {
        if (isBigPicMode) {
            Modifier.bigPicVerticalSwipeGesture { isDrag: Boolean -> onSwipeToSmallPic(isDrag) }
        } else {
            Modifier.chatModeSwipeGesture(onSwipeToBigPic, false)
        }
    } else { Modifier }


    val swipeGestureScroll = modifier.debugTestTag("story_carousel_scroll")
    HorizontalPager(
        state = pagerState,
        modifier = swipeGestureScroll.then(swipeGestureMod),
        contentPadding = PaddingValues(horizontal = contentHorizontalPadding),
        pageSpacing = horizontalContentPadding,
        userScrollEnabled = isCanScroll,
        key = { page ->
            val cardData = pageCardData.getOrNull(page)
            val cardKey = when (cardData?.cardType) {
                // AI cards are keyed by generated URL and others by photo path. The page index is
                // included so that cards with the same URL still get distinct keys.
                ContentType.TYPE_AI_GENERATE -> cardData.aiGeneratePicData?.url
                else -> cardData?.photoImageData?.path
            }.orEmpty()
            "${keyPrefix}_${page}_${cardData?.cardType}" + "_" + cardKey
        }
    ) {
            page ->
        // 缩放比例：根据滑动百分比计算
        val pageScale = if (isSwitchBigPicMode) {
            // The scale moves linearly between 1.0 and 0.93 with the offset. At offset 0.5, the
            // current page is 1 − 0.5 × 0.07 = 0.965, and the next page is 0.93 + 0.035 = 0.965,
            // so the two pages meet at the midpoint.
            when (page) {
                pagerCurrentPage -> 1f - (kotlin.math.abs(currentPageOffset) * (1f - 0.93f))  // 当前页：从1.0缩到0.93
                pagerCurrentPage + 1 -> if (currentPageOffset > 0) 0.93f + (currentPageOffset * (1f - 0.93f)) else 0.93f
                pagerCurrentPage - 1 -> if (currentPageOffset < 0) 0.93f + (kotlin.math.abs(currentPageOffset) * (1f - 0.93f)) else 0.93f
                else -> 0.93f
            }
        } else { 1f }
        // In big-picture mode, the current page's alpha equals |offset|, so it is 0 when settled.
        // The neighbour being scrolled toward gets 1 − |offset|. For example, at offset 0.3 the
        // current page is 0.3 and the next is 0.7. Outside big-picture mode every page gets 0.
        val pageAlpha = if (isBigPicMode) {
            when (page) {
                pagerCurrentPage -> kotlin.math.abs(currentPageOffset)
                pagerCurrentPage + 1 -> if (currentPageOffset > 0) 1f - currentPageOffset else 1f
                pagerCurrentPage - 1 -> if (currentPageOffset < 0) 1f - kotlin.math.abs(currentPageOffset) else 1f
                else -> 1f
            }
        } else { 0f }

        Box(
            modifier = Modifier
                .debugTestTag("story_carousel_image_$page")
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(top = Dp(topPadding.px2dp), bottom = Dp(bottomPadding.px2dp))
                .pointerInput(isTapEnabled, isBigPicMode) {
                    // 点击页面：记录点击时间和页码，并回调 onTapPage
                    detectTapGestures {
                        // The check repeats the key conditions, so a tap records its time and page
                        // before invoking the callback with that page.
                        if (isTapEnabled && !isBigPicMode) {
                            lastTapTime.longValue = System.currentTimeMillis()
                            pendingTapPage.value = page
                            onTapPageState.value(page)
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The inner box has a fixed width in dp, and graphicsLayer scales both axes by
            // pageScale around its centre.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(Dp(pageWidthPx.px2dp))
                    .graphicsLayer(scaleX = pageScale, scaleY = pageScale, alpha = verticalPageMapping(page)),
                contentAlignment = Alignment.Center
            ) {
                val cardWidth = Dp(pageWidthPx.px2dp)
                // getOrNull passes null for an index outside pageCardData, and the same card is
                // given to isPageSwipeable.
                AiGeneratePicCard(
                    height = Dp(pageHeight.px2dp),
                    width = cardWidth,
                    pageCardData = pageCardData.getOrNull(page),
                    curPageType = curPageType,
                    cornerRadium = cornerRadium,
                    textFontSize = textFontSize,
                    imageFraction = imageFraction,
                    pageAlpha = pageAlpha,
                    generateStatus = generateStatus,
                    isEnableCenterScreenCardGen = isPageSwipeable(pageCardData.getOrNull(page)),
                    onBlurStoryClicked = onBlurStoryClicked,
                    debugDisplay = debugDisplay,
                    loadImage = loadImage,
                    isCurrentPage = page == pagerCurrentPage,
                )
                // The overlay is drawn after the card inside the same layer, so it sits on top and
                // is scaled and faded with it.
                pageContentLayer(page)
            }
        }
    }
}
