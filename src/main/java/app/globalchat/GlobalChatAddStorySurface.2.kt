package app.globalchat

import androidx.compose.animation.core.EaseOut
import app.deeplink.DensityUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.callelor.moment.home.page.data.ImageData

@Composable
private fun GlobalChatAddStoryMultiImagePager(
    scope: BoxScope,
    list: List<ImageData>,
    layout: AddStoryTopImageLayout,
    containerSize: IntSize,
    overlayHeightPx: Float,
    containerWidthPx: Float,
    isEditing: Boolean,
    isSelected: Boolean,
    isLoading: Boolean,
    isDismissed: Boolean,
    dismissProgress: Float,
    onDismiss: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onPageSettled: (Int) -> Unit,
    onPageRemoved: (Int) -> Unit,
    onBackgroundColor: (Color) -> Unit,
    uploadStates: Map<String, ImageUploadUiState>,
    pageKey: String,
    initialPage: Int,
    onImageClick: (ImageData) -> Unit,
) {
    // Pager items are rebuilt only when the list itself changes.
    val viewPagerListData = remember(list) {
        list.map { item ->
            ViewPagerItem(
                contentType = ContentType.TYPE_PHOTO,
                imageData = item,
                isLocal = true,
                autoPlay = false,
            )
        }
    }
    val pagerState = rememberPagerState(pageCount = { viewPagerListData.size })

    LaunchedEffect(initialPage, pageKey, list) {
        // This guard skips an out-of-range index. The pageKey key makes a re-entry with the same
        // index scroll again.
        if (initialPage in list.indices) {
            pagerState.scrollToPage(initialPage)
            onPageSettled(initialPage)
        }
    }

    // Keyed on list, so a new list starts hidden and the alpha fades in again once the effect
    // below applies isEditing.
    var sidePageVisible by remember(list) { mutableStateOf(false) }

    LaunchedEffect(isEditing, list) {
        sidePageVisible = isEditing
    }

    val sidePageAlpha by animateFloatAsState(
        targetValue = if (sidePageVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 120, easing = EaseOut),
        label = "globalChatImageAddStorySidePageAlpha",
    )

    val currentPage by remember { derivedStateOf { pagerState.currentPage } }
    val currentPageOffsetFraction by remember { derivedStateOf { pagerState.currentPageOffsetFraction } }

    LaunchedEffect(isSelected, pagerState.currentPage, list.size) {
        if (isSelected && pagerState.currentPage in list.indices) {
            onPageSettled(pagerState.currentPage)
        }
    }

    // The 0.001 tolerance counts a float progress that has nearly reached zero as fully back in
    // place.
    val shouldSettlePager = isDismissed && dismissProgress <= 0.001f
    LaunchedEffect(shouldSettlePager) {
        if (shouldSettlePager) {
            // Scrolling to the current page snaps away any partial swipe offset left over from the
            // dismiss gesture.
            pagerState.scrollToPage(pagerState.currentPage)
        }
    }

    // Keyed on the offset fraction so the color follows the swipe frame by frame, but only for the
    // selected surface.
    LaunchedEffect(isSelected, currentPage, currentPageOffsetFraction, list) {
        if (isSelected) {
            onBackgroundColor(
                resolveInputImageBackgroundColor(
                    list = list,
                    index = currentPage,
                    fraction = currentPageOffsetFraction,
                ),
            )
        }
    }

    val visibleFraction = 1f - dismissProgress
    // Clamped because a dismissProgress above 1 would make the fraction negative, and a value
    // below 0 would push it over 1.
    val dismissAlpha = visibleFraction.coerceIn(0f, 1f)
    val currentInputColor = resolveInputImageBackgroundColor(
        list = list,
        index = currentPage,
        fraction = currentPageOffsetFraction,
    )
    // A transparent result counts as no image color, so the theme background is used instead.
    val backgroundColor = if (currentInputColor == Color.Transparent) {
        null
    } else {
        currentInputColor
    }
    val fallbackBackgroundColor = backgroundColor ?: GlobalChatTheme.colors.background
    // The gradient is dropped once the surface is effectively invisible.
    val modifier = if (dismissAlpha > 0.001f) {
        Modifier.background(
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to fallbackBackgroundColor.copy(alpha = dismissAlpha),
                    0.78f to GlobalChatTheme.colors.surface.copy(alpha = dismissAlpha),
                    1f to GlobalChatTheme.colors.surface.copy(alpha = dismissAlpha),
                ),
            ),
        )
    } else {
        Modifier
    }
    // Scale of the card width taken off the top padding while editing
    val sideScale = 0.06999999f * dismissProgress + visibleFraction * 0.05f
    // With a 200dp card, this is 12dp − 10dp = 2dp at dismissProgress 0 and 16dp − 14dp = 2dp at
    // dismissProgress 1.
    val editingTopPadding = if (isEditing) {
        (4f * dismissProgress + 12f).dp - DensityUtils.getPx2dp(layout.cardWidthPx).dp * sideScale
    } else {
        0.dp
    }
    // This is half of the width the card leaves free, clamped at zero when the card is wider than
    // the container. For example, 1080px and 900px give 90px per side, converted to dp.
    val sideOverlayPadding = DensityUtils.getPx2dp(
        ((containerWidthPx - layout.cardWidthPx) / 2f).coerceAtLeast(0f),
    ).dp
    // The pager always calls the latest onPageSelected without rebuilding the lambda it receives.
    val settleSelect by rememberUpdatedState(onPageSelected)
    val multiImageModifier = with(scope) { Modifier.align(Alignment.TopCenter) }
        .fillMaxWidth()
        .height(DensityUtils.getPx2dp(layout.cardTopPaddingPx + layout.cardHeightPx).dp)
        .zIndex(2f)
        .then(modifier)
    val screenId = "global_chat_add_story"
    val settleDismiss = remember(onDismiss, onPageRemoved) {
        {
            onDismiss()
        }
    }
    val removePage = remember(onPageRemoved) { { index: Int -> onPageRemoved(index) } }
    GlobalChatTopImagePagerCore(
        scope = scope,
        pagerState = pagerState,
        list = viewPagerListData,
        modifier = multiImageModifier,
        screenId = screenId,
        cardWidthPx = layout.cardWidthPx,
        cardHeightPx = layout.cardHeightPx,
        cardTopPaddingPx = layout.cardTopPaddingPx,
        leftOverlayWidthPx = 0f,
        editingTopPadding = editingTopPadding,
        sideOverlayPaddingPx = sideOverlayPadding,
        showBottomBar = isDismissed,
        showLoading = isLoading,
        closeEnabled = isLoading,
        registerOverlayOnTop = isSelected,
        isEditing = isEditing,
        overlayHeightPx = overlayHeightPx,
        textSend = 15.sp,
        effectiveDismissProgress = dismissProgress,
        uploadStatus = UploadStatus.STATUS_UNKNOWN,
        updateStatus = StoryEntryType.AI_CHAT_TYPE,
        windowSize = containerSize,
        pageAlpha = { index ->
            if (index == currentPage) 1f else sidePageAlpha
        },
        itemOverlay = { index ->
            list.getOrNull(index)?.let { imageData ->
                GlobalChatBaseImageUploadOverlay(
                    scope = this,
                    uploadState = uploadStates[baseImageUploadKey(imageData)],
                    overlayHeightPx = overlayHeightPx,
                    onClick = { onImageClick(imageData) },
                )
            }
        },
        onPageSelected = { index ->
            settleSelect(index)
        },
        onDismiss = settleDismiss,
        onPageRemoved = removePage,
        onBackgroundColorResolved = {},
    )
}
