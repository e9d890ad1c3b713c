/*
 * Shows a custom style draft through upload, generation, image updates and completion. On each
 * recomposition it derives flags from the draft's generationStatus and image list: busy, complete,
 * finalizing, failed and missing images. Those flags choose the top bar's left control, the
 * pager's page count and the card drawn on each page, how the add-reference tile reacts, and which
 * bottom button appears. Remembered local state holds the close popup, the force-exit title and
 * the two queue dialogs, and LaunchedEffects keyed on status, server style id, the force-exit
 * condition, events and queue membership write into it. Every real action goes back to the caller
 * through callbacks.
 */
package loxs

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.BackHandler
import coil3.compose.AsyncImage
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.customstyle.data.Completing
import com.callelor.moment.home.page.zendario.customstyle.data.Creating
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDraft
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationComplete
import com.callelor.moment.home.page.zendario.customstyle.data.GenerationStatus
import com.callelor.moment.home.page.zendario.customstyle.data.ImageUpdating
import com.callelor.moment.home.page.zendario.customstyle.data.LoadingDraft
import com.callelor.moment.home.page.zendario.customstyle.data.Uploading
import compose.widget.StandardDialogButton
import drawable.Dimens
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.SharedFlow
import lacp.LogUtils
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.swipe.anim.StandardVerticalOverLay
import app.color.AppColorPalette
import app.home.widget2.QueueInputStateButton
import quatevik.dialog.QuateVikQueueDialog
import quatevik.dialog.CancelQuateVikQueueDialog
import app.util2.StringResources.getString
import app.shadow.commonShadow
import kert.AppTheme
import app.toast.ToastUtils2.shortToast
import analytics.AppLogEventBuilder
import app.wellevex.getDownloadModel
import analytics.rememberPageTracker

/**
 * Fallback number of placeholder pages while generating, used when expectedImageCount minus one is
 * not positive; for example an expectedImageCount of 0 or 1 gives 3 pages, while 4 gives 3 through
 * the normal path.
 */
private const val DEFAULT_PREVIEW_COUNT = 3

/**
 * Full-width pill button used for each state of the bottom area; highlighted only switches the
 * background between the brand colour and the placeholder colour, and enabled is forwarded to
 * debounceClick.
 */
@Composable
private fun ActionButton(
    testTag: String,
    text: String,
    highlighted: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // clip comes before background so the fill takes the rounded shape; a 28dp radius on a 56dp
    // height makes both ends fully round.
    val buttonModifier = Modifier
        .debugTestTag(testTag)
        .fillMaxWidth()
        .height(56.dp)
        .clip(RoundedCornerShape(28.dp))
        .background(
            when {
                highlighted -> AppTheme.colors.brandBg
                else -> AppTheme.colors.placeholderBg
            }
        )

    // The click handler sits on the outer Box, so the whole pill is the tap target, not just the
    // text.
    Box(
        modifier = buttonModifier.debounceClick(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AppTheme.colors.buttonText,
            fontSize = 17.sp,
            fontWeight = FontWeight.W600
        )
    }
}

/**
 * Picks exactly one button, and the first matching branch of the when wins: queue, then busy, then
 * retry, then done. For example, isInQueue and isBusy both true shows only the queue button.
 */
@Composable
private fun BottomButtonArea(
    isBusy: Boolean,
    isComplete: Boolean,
    hasMissingImage: Boolean,
    hasAnyImage: Boolean,
    isInQueue: Boolean = false,
    queueMinutes: Int = 0,
    onCancelQueue: () -> Unit = {},
    onSave: () -> Unit,
    onRetry: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
            .windowInsetsPadding(WindowInsets.navigationBars),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        when {
            // Queue takes precedence over every other state; its cancel action is onCancelQueue,
            // which the screen wires to opening a confirmation dialog rather than cancelling
            // directly.
            isInQueue -> {
                QueueInputStateButton(
                    modifier = Modifier.fillMaxWidth().height(Dimens.commonBottomButtonHeight),
                    color = AppTheme.colors.retryBg,
                    minutes = queueMinutes,
                    cancelTestTag = "custom_style_gen_cancel_queue_button",
                    showCancel = true,
                    onCancel = onCancelQueue
                )
            }
            // The generating button keeps the default enabled value, so a tap gives a
            // still-generating toast instead of doing nothing.
            isBusy -> {
                ActionButton(
                    testTag = "custom_style_gen_generating_button",
                    text = stringResource(R.string.home_ai_generating),
                    highlighted = false,
                    onClick = {
                        shortToast(getString(R.string.home_style_still_generating))
                    }
                )
            }
            // Retry appears only after GenerationComplete when at least one image has a null or
            // empty url.
            isComplete && hasMissingImage -> {
                ActionButton(
                    testTag = "custom_style_gen_retry_button",
                    text = stringResource(StringResIds.common_retry),
                    highlighted = true,
                    onClick = onRetry
                )
            }
            else -> {
                // Reached for every status that is neither busy nor complete-with-gaps, so Failed
                // or Completing also land here, greyed and passed enabled false. With an empty
                // image list hasAnyImage is false, so even a completed draft gets a disabled done
                // button.
                val canSave = isComplete && hasAnyImage && !hasMissingImage
                ActionButton(
                    testTag = "custom_style_gen_complete_button",
                    text = stringResource(R.string.home_ai_done),
                    highlighted = canSave,
                    enabled = canSave,
                    onClick = onSave
                )
            }
        }
    }
}

/**
 * Terminal dialog whose single close button runs onConfirm; onDismiss is an empty lambda, so that
 * button is the only path that clears it.
 */
@Composable
private fun ForceExitAlertDialog(
    title: String,
    onConfirm: () -> Unit
) {
    // StandardDialogButton takes its arguments by position, so their order here must match its
    // constructor; the test tag and onConfirm are the last two.
    StandardVerticalOverLay(
        containerColor = AppTheme.colors.primaryTextColor,
        title = title,
        titleColor = AppTheme.colors.secondaryTextColor,
        primaryButton = StandardDialogButton(
            stringResource(StringResIds.common_close),
            AppTheme.colors.mutedText,
            15.sp,
            AppTheme.colors.cardShadow,
            AppTheme.colors.outline,
            AppTheme.colors.cancelText,
            FontWeight.W500,
            "custom_style_gen_force_exit_button",
            onConfirm
        ),
        onDismiss = {}
    )
}

/**
 * Animated placeholder card drawn for pages whose image is not ready yet; it has the same 9:16
 * shape and 20dp corners as ImageDetailCard so pages keep their size when the image arrives.
 */
@Composable
private fun GeneratingCard() {
    val infiniteTransition = rememberInfiniteTransition(label = "card_gradient")
    // offset runs 0 to 1 over 2000ms with linear easing, then reverses, so one full back-and-forth
    // cycle takes 4 seconds.
    val offset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gradient"
    )

    // startY moves the gradient's start between 0 and 200 px as offset animates, which makes the
    // three colours appear to slide vertically.
    val gradient = Brush.verticalGradient(
        colors = listOf(
            AppColorPalette.customStyleGradient1,
            AppColorPalette.customStyleGradient2,
            AppColorPalette.customStyleGradient3
        ),
        startY = offset * 200f
    )

    // The content lambda is empty; all visuals come from the modifier chain, with clip before
    // border and background so both follow the rounded corners.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(9f / 16f)
            .clip(RoundedCornerShape(20.dp))
            .border(0.5.dp, AppTheme.colors.borderColor, RoundedCornerShape(20.dp))
            .background(gradient),
        contentAlignment = Alignment.Center
    ) {}
}

/**
 * Draws one result page in one of two forms chosen by whether info.url is present: a clickable
 * regenerate tile, or the image with a label badge.
 */
@Composable
private fun ImageDetailCard(
    info: ImageInfo,
    onClick: () -> Unit
) {
    // A null url and an empty url both count as missing, matching the hasMissingImage and
    // hasAnyImage checks in StyleResultScreen.
    val hasImage = !info.url.isNullOrEmpty()
    if (!hasImage) {
        // Only this missing-image form uses onClick; callers pass an empty lambda while generating
        // and onRetryFailedImages once finalizing or failed, so tapping a gap retries only in
        // those states.
        Box(
            modifier = Modifier
                .debugTestTag("custom_style_gen_sample_retry_button")
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(20.dp))
                .border(0.5.dp, AppTheme.colors.surfaceBg, RoundedCornerShape(20.dp))
                .background(AppTheme.colors.retryBg)
                .debounceClick { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Icon(
                    painter = painterResource(HomeDrawableIds.home_icon_rotate),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AppTheme.colors.primaryText
                )
                Text(
                    text = stringResource(R.string.home_style_regenerate),
                    color = AppTheme.colors.bodyText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
    } else {
        // The image form has no click handler, so the onClick passed in is ignored whenever the
        // url is present.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(20.dp))
                .border(0.5.dp, AppTheme.colors.surfaceBg, RoundedCornerShape(20.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = info.url?.let { OssUrlUtils.toDownloadUrl(it) },
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(20.dp)),
                contentScale = ContentScale.Crop
            )
            // The outer padding acts as a 12dp margin from the card edge, while the padding after
            // background becomes the badge's inner spacing around the text.
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppTheme.colors.cardShadow.copy(alpha = 0.22f))
                    .padding(horizontal = 8.dp, vertical = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.home_style_example),
                    color = AppTheme.colors.mutedText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500
                )
            }
        }
    }
}

/**
 * Entry screen. hasFailedImages forces the busy presentation whatever the status, showRetryCard
 * only changes what busy pages draw, queueCount feeds the queue dialog, and any emission on events
 * opens that dialog.
 */
@Composable
fun StyleResultScreen(
    draft: CustomStyleDraft,
    onRetryFailedImages: () -> Unit,
    onCancelGeneration: () -> Unit,
    onEditName: () -> Unit = {},
    onSave: () -> Unit = {},
    allowBack: Boolean = false,
    onLeave: () -> Unit = {},
    onAddReference: () -> Unit = {},
    hasFailedImages: Boolean = false,
    showRetryCard: Boolean = false,
    isInQueue: Boolean = false,
    queueCount: Int = 0,
    onBack: () -> Unit = {},
    onRetryInBackground: () -> Unit = {},
    onConfirmCancel: () -> Unit = {},
    events: SharedFlow<*>? = null
) {
    val generationStatus = draft.generationStatus
    val styleName = draft.styleName

    rememberPageTracker("custom_style_generating", "custom_style")

    val isLoadingDraft = generationStatus is LoadingDraft
    // Busy covers every in-progress status plus LoadingDraft and hasFailedImages; as long as
    // hasFailedImages is true the screen keeps the background button, placeholder cards and
    // disabled add tile.
    val isBusy = generationStatus is Uploading
        || generationStatus is Creating
        || generationStatus is GenerationStatus.Generating
        || generationStatus is GenerationStatus.NameGenerated
        || generationStatus is ImageUpdating
        || isLoadingDraft
        || hasFailedImages
    val isComplete = generationStatus is GenerationComplete
    // Finalizing is broader than complete: Completing and CompleteFailed also show detail cards
    // with retry on gaps, but only GenerationComplete enables save, retry and the close popup.
    val isFinalizing = isComplete || generationStatus is Completing || generationStatus is GenerationStatus.CompleteFailed
    val isFailed = generationStatus is GenerationStatus.Failed
    // Example: expectedImageCount 5 gives 4 pages; 1 gives 0, which fails takeIf and falls back to
    // DEFAULT_PREVIEW_COUNT, so the result is always at least 1.
    val previewPageCount = (draft.expectedImageCount - 1).takeIf { it > 0 } ?: DEFAULT_PREVIEW_COUNT
    // With an empty currentImages both this and hasAnyImage are false; with [url, null] both are
    // true.
    val hasMissingImage = draft.currentImages.any { info -> info.url.isNullOrEmpty() }
    val hasAnyImage = draft.currentImages.any { info -> !info.url.isNullOrEmpty() }
    // True only in a terminal state when images exist but none loaded, for example three entries
    // that all have null urls after Failed; an empty list never triggers it.
    val shouldShowForceExit =
        (isComplete || isFailed) && draft.currentImages.isNotEmpty() && !hasAnyImage
    // The name becomes editable once a name was generated, during image updates, and in any
    // finalizing state; the log line records each evaluation.
    val canEditName = isFinalizing || generationStatus is GenerationStatus.NameGenerated || generationStatus is ImageUpdating
    LogUtils.debug("StyleResultScreen", "isNameReadyForEdit: $canEditName")

    // These remember calls have no key, so the dialog flags survive recomposition but reset if the
    // screen leaves composition; each is read and written through .value.
    var showPopup = remember { mutableStateOf(false) }
    var forceExitTitle = remember { mutableStateOf<String?>(null) }
    var quateVikQueueDialogVisible = remember { mutableStateOf(false) }
    var showCancelQueueDialog = remember { mutableStateOf(false) }
    // Keyed on the three name fields, so any change to them replaces the state with a fresh value:
    // the style name when hasCustomName is true, otherwise an empty string that lets displayName
    // fall back.
    var editingName = remember(draft.generatedName, draft.hasCustomName, draft.styleName) {
        mutableStateOf(if (draft.hasCustomName) draft.styleName else "")
    }

    // Runs on each status change. Complete clears any pending force-exit dialog; Failed sets the
    // server's error message only when no title is showing, so an earlier title is not
    // overwritten.
    LaunchedEffect(generationStatus) {
        when (generationStatus) {
            is GenerationComplete -> {
                forceExitTitle.value = null
            }

            is GenerationStatus.Failed -> {
                if (forceExitTitle.value == null) {
                    forceExitTitle.value = generationStatus.errorMessage
                }
            }

            else -> {}
        }
    }

    // Runs on first composition and whenever serverStyleId changes; when going back is allowed and
    // the draft has neither a name nor reference images, the screen leaves immediately.
    LaunchedEffect(draft.serverStyleId) {
        if (allowBack && draft.styleName.isBlank() && draft.referenceImages.isEmpty()) {
            onLeave()
        }
    }

    // Supplies a generic retry-later title when every image is missing in a terminal state, but
    // only if no title is already set.
    LaunchedEffect(shouldShowForceExit) {
        if (shouldShowForceExit && forceExitTitle.value == null) {
            forceExitTitle.value = getString(
                R.string.home_style_generate_failed_please_retry_later
            )
        }
    }

    // System back mirrors the top bar: while busy it behaves like the background button, when
    // complete it opens the same popup as the close button, and otherwise it cancels generation.
    BackHandler {
        when {
            isBusy -> onBack()
            isComplete -> showPopup.value = true
            else -> onCancelGeneration()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.pageBg)
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 44dp bar stacks the left control and the centred title row inside one Box, aligned
        // separately so they overlap without affecting each other's position.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // While busy the left control is a pill that calls onBack; the close button below is
            // only shown when not busy, so it never has to check isBusy.
            if (isBusy) {
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // commonShadow is applied before clip so the shadow is not cut off by the 18dp
                    // rounded shape.
                    Row(
                        modifier = Modifier
                            .commonShadow(32.dp, AppTheme.colors.buttonText, 0.dp, 28.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(AppTheme.colors.cardBg)
                            .debugTestTag("custom_style_gen_background_button")
                            .debounceClick { onBack() }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(HomeDrawableIds.home_icon_exit),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = AppTheme.colors.primaryText
                        )
                        Text(
                            text = "后台生成",
                            color = AppTheme.colors.primaryText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            } else {
                // Not busy: a 36dp circular close button, which also anchors the popup menu drawn
                // beneath it.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .shadow(
                                8.dp,
                                CircleShape,
                                ambientColor = AppTheme.colors.shadowColor.copy(alpha = 0.08f)
                            )
                            .clip(CircleShape)
                            .background(AppTheme.colors.cardBg)
                            .debugTestTag("custom_style_gen_close_button")
                            .debounceClick {
                                // Only a completed draft asks what to do; any other non-busy
                                // status, such as Failed or Completing, cancels without
                                // confirmation.
                                if (isComplete) {
                                    showPopup.value = true
                                } else {
                                    onCancelGeneration()
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(com.callelor.moment.common.R.drawable.common_icon_close),
                            contentDescription = "关闭",
                            modifier = Modifier.size(20.dp),
                            tint = AppTheme.colors.primaryText
                        )
                    }
                    // The popup is shifted down by the 36dp button plus a 12dp gap, converted to
                    // pixels for IntOffset; at density 3.0 that is 48dp, or 144 px.
                    if (showPopup.value) {
                        val density = LocalDensity.current
                        val yOffset = with(density) { (36.dp + 12.dp).roundToPx() }
                        StylePopupMenu(
                            items = buildList {
                                // The discard entry always comes first and reuses
                                // onCancelGeneration.
                                add(
                                    PopupMenuItem(
                                        iconResId = HomeDrawableIds.icon_arrow_uturn_left,
                                        text = stringResource(R.string.home_ai_no_save_return),
                                        iconTint = AppTheme.colors.bodyText,
                                        textColor = AppTheme.colors.bodyText,
                                        testTag = "custom_style_gen_discard_button",
                                        onClick = onCancelGeneration
                                    )
                                )
                                // The second entry depends on gaps: with any missing image it
                                // offers a background retry, otherwise a save entry that calls
                                // onSave directly.
                                if (hasMissingImage) {
                                    add(
                                        PopupMenuItem(
                                            iconResId = HomeDrawableIds.home_icon_rotate,
                                            text = stringResource(R.string.home_style_retry),
                                            testTag = "custom_style_gen_background_retry_button",
                                            onClick = onRetryInBackground
                                        )
                                    )
                                } else {
                                    add(
                                        PopupMenuItem(
                                            iconResId = HomeDrawableIds.icon_creator_save,
                                            text = stringResource(R.string.home_style_save_action),
                                            testTag = "custom_style_gen_save_button",
                                            onClick = onSave
                                        )
                                    )
                                }
                            },
                            onDismiss = { showPopup.value = false },
                            alignment = Alignment.TopStart,
                            offset = IntOffset(0, yOffset)
                        )
                    }
                }
            }

            // Tapping the title when the name is not yet editable shows the same still-generating
            // toast as the busy bottom button.
            Row(
                modifier = Modifier
                    .debugTestTag("custom_style_gen_pen_icon")
                    .align(Alignment.Center)
                    .debounceClick {
                        if (!canEditName) {
                            shortToast(getString(R.string.home_style_still_generating))
                        } else {
                            onEditName()
                        }
                    },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cover thumbnail, chosen in order: the real cover when present and no images
                // failed, a gradient tile while busy or failed, otherwise a plain placeholder
                // tile.
                if (draft.coverUrl.isNotEmpty() && !hasFailedImages) {
                    AsyncImage(
                        model = OssUrlUtils.toDownloadUrl(draft.coverUrl),
                        contentDescription = null,
                        modifier = Modifier
                            .debugTestTag("custom_style_gen_cover_img")
                            .size(24.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .border(0.5.dp, AppTheme.colors.placeholderBg, RoundedCornerShape(6.dp)),
                        contentScale = ContentScale.Crop
                    )
                } else if (isBusy || hasFailedImages) {
                    Box(
                        modifier = Modifier
                            .debugTestTag("custom_style_gen_cover_img")
                            .size(24.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(
                                Brush.verticalGradient(
                                    listOf(AppTheme.colors.gradientStart, AppTheme.colors.brandBg)
                                )
                            )
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .debugTestTag("custom_style_gen_cover_img")
                            .size(24.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(AppTheme.colors.placeholderBg)
                    )
                }

                // Uses editingName when it is non-empty, else styleName, else the generic label
                // resource. For example, with hasCustomName false and styleName empty, the label
                // resource is shown.
                val displayName = editingName.value.ifEmpty {
                    if (styleName.isEmpty()) stringResource(R.string.home_style_name_label) else styleName
                }
                // The muted colour is used only when both names are empty, which marks the generic
                // label as a placeholder.
                val nameColor = when {
                    editingName.value.isNotEmpty() || styleName.isNotEmpty() -> AppTheme.colors.primaryText
                    else -> AppTheme.colors.retryBg
                }
                Text(
                    text = displayName,
                    modifier = Modifier.debugTestTag("custom_style_gen_style_name_label"),
                    color = nameColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center
                )
                Icon(
                    painter = painterResource(HomeDrawableIds.home_icon_pen),
                    contentDescription = "编辑名称",
                    modifier = Modifier.size(20.dp),
                    tint = if (canEditName) AppTheme.colors.primaryText else AppTheme.colors.retryBg
                )
            }
        }

        // This weighted spacer and those below share the leftover height equally, keeping the
        // pager, reference row and buttons spread out.
        Spacer(modifier = Modifier.weight(1f))

        val currentImages = draft.currentImages
        // Example traces: force-exit gives 1; ImageUpdating with 2 images and preview 3 gives 3;
        // busy otherwise gives previewPageCount; a non-busy, non-final status such as
        // SafetyBlocked gives 1; finalizing or failed gives the image count, but at least 1.
        val dynamicPageCount = when {
            shouldShowForceExit -> 1
            generationStatus is ImageUpdating -> currentImages.size.coerceAtLeast(previewPageCount).coerceAtLeast(1)
            !isFinalizing && !isFailed -> if (isBusy) previewPageCount else 1
            else -> currentImages.size.coerceAtLeast(1)
        }

        if (dynamicPageCount > 0) {
            // The pageCount lambda reads dynamicPageCount, so the pager picks up the new count
            // when it changes.
            val pagerState = rememberPagerState(pageCount = { dynamicPageCount })

            // Keyed on the list of urls, so it reruns whenever an image arrives or changes. It
            // scrolls to the updating index, clamped into range (index 5 with 3 images gives 2),
            // or else to the last image, and it skips lists of 0 or 1 images.
            LaunchedEffect(currentImages.map { it.url }) {
                if (currentImages.size > 1) {
                    val idx = when (generationStatus) {
                        is ImageUpdating -> generationStatus.index.coerceIn(0, currentImages.size - 1)
                        else -> currentImages.size - 1
                    }
                    // Guards against scrolling past the pager's own count, which can be lower than
                    // the image count, for example a single force-exit page.
                    if (pagerState.pageCount > 0 && idx in 0 until pagerState.pageCount) {
                        pagerState.animateScrollToPage(idx)
                    }
                }
            }

            // Pages are the screen width minus 48dp of padding on each side, and the height uses
            // 480/270 to get 9:16. For a 360dp screen that is 264dp wide and about 469dp tall.
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            val cardHeight = (screenWidth - 48.dp * 2) * 480f / 270f
            // The 48dp content padding lets neighbouring cards show at the edges, and
            // beyondViewportPageCount 1 keeps one extra page composed on each side.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .debugTestTag("custom_style_gen_sample_collection")
                    .fillMaxWidth()
                    .height(cardHeight),
                contentPadding = PaddingValues(horizontal = 48.dp),
                beyondViewportPageCount = 1,
                pageSpacing = 12.dp
            ) { page ->
                Box(
                    modifier = Modifier
                        .debugTestTag("custom_style_gen_sample_cell_$page")
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The page count can exceed the number of images while previewing, so
                    // getOrNull yields null for extra pages and they render as missing.
                    val imageInfo = currentImages.getOrNull(page)

                    when {
                        // ImageUpdating is tested before isBusy because it is also a busy status;
                        // here finished images show while other pages animate, and nothing is
                        // clickable.
                        generationStatus is ImageUpdating -> {
                            if (!imageInfo?.url.isNullOrEmpty()) {
                                ImageDetailCard(
                                    info = imageInfo ?: ImageInfo(),
                                    onClick = {}
                                )
                            } else {
                                GeneratingCard()
                            }
                        }

                        // Without showRetryCard every busy page is a placeholder, even if some
                        // urls are already present.
                        isBusy -> {
                            if (showRetryCard) {
                                if (!imageInfo?.url.isNullOrEmpty()) {
                                    ImageDetailCard(
                                        info = imageInfo ?: ImageInfo(),
                                        onClick = {}
                                    )
                                } else {
                                    GeneratingCard()
                                }
                            } else {
                                GeneratingCard()
                            }
                        }

                        // Finalizing pages use onRetryFailedImages, so tapping a missing-image
                        // tile retries and loaded images stay static.
                        isFinalizing -> {
                            ImageDetailCard(
                                info = imageInfo ?: ImageInfo(),
                                onClick = onRetryFailedImages
                            )
                        }

                        // SafetyBlocked and Failed draw the same retry-capable cards as
                        // finalizing; a SafetyBlocked draft that is not busy has 1 page, so only
                        // the first image shows.
                        generationStatus is GenerationStatus.SafetyBlocked || generationStatus is GenerationStatus.Failed -> {
                            ImageDetailCard(
                                info = imageInfo ?: ImageInfo(),
                                onClick = onRetryFailedImages
                            )
                        }

                        else -> {}
                    }
                }
            }

            // Dot indicators appear only for more than one page; each dot reads
            // pagerState.currentPage, so it updates as the user swipes.
            if (dynamicPageCount > 1) {
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    repeat(dynamicPageCount) { index ->
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(
                                    if (pagerState.currentPage == index) AppTheme.colors.primaryText else AppTheme.colors.surfaceBg
                                )
                        )
                    }
                }
            }
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }

        Spacer(modifier = Modifier.weight(1f))

        // For example, 3 references with a maximum of 3 make isFull true, and the add tile is left
        // out of the row.
        val refCount = draft.referenceImages.size
        val maxCount = draft.maxReferenceImages
        // The add tile disappears once the count reaches maxReferenceImages.
        val isFull = refCount >= maxCount
        // While busy the add tile stays visible but tinted down, and a tap gives a toast instead
        // of calling onAddReference.
        val addEnabled = !isBusy

        LazyRow(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Items are keyed by item.id, so ids must be unique within the list; duplicate keys
            // make the lazy list throw.
            itemsIndexed(
                draft.referenceImages,
                key = { _, item -> item.id }
            ) { _, selectedImage ->
                AsyncImage(
                    model = selectedImage.imageData.getDownloadModel(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            if (!isFull) {
                // The fixed key add_reference must not equal any reference image id, because both
                // share one key space.
                item(key = "add_reference") {
                    Box(
                        modifier = Modifier
                            .debugTestTag("custom_style_gen_add_ref_button")
                            .size(48.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(AppTheme.colors.retryBg)
                            .debounceClick {
                                if (!addEnabled) {
                                    shortToast(
                                        getString(
                                            R.string.home_style_still_generating
                                        )
                                    )
                                } else {
                                    onAddReference()
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(HomeDrawableIds.icon_ai_creator_add_role),
                            contentDescription = "添加参考图",
                            modifier = Modifier.size(20.dp),
                            tint = if (addEnabled) AppTheme.colors.brandBg else AppTheme.colors.cardBg
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.weight(1f))

        // The bottom area gets the estimated queue minutes from the draft; its cancel action only
        // opens the local confirmation dialog.
        BottomButtonArea(
            isBusy = isBusy,
            isComplete = isComplete,
            hasMissingImage = hasMissingImage,
            hasAnyImage = hasAnyImage,
            isInQueue = isInQueue,
            queueMinutes = draft.queueEstimatedMinutes,
            onCancelQueue = { showCancelQueueDialog.value = true },
            onSave = onSave,
            onRetry = onRetryFailedImages
        )
    }

    // Every emission on events opens the queue dialog, whatever the payload. A null flow does
    // nothing, and passing a different flow restarts collection.
    LaunchedEffect(events) {
        events?.collectLatest {
            if (!quateVikQueueDialogVisible.value) {
                quateVikQueueDialogVisible.value = true
            }
        }
    }

    // Runs only when isInQueue changes; entering the queue opens the dialog unless it or the
    // cancel confirmation is already showing.
    LaunchedEffect(isInQueue) {
        if (isInQueue && !quateVikQueueDialogVisible.value && !showCancelQueueDialog.value) {
            quateVikQueueDialogVisible.value = true
        }
    }

    // Dismissing only hides the dialog; it opens again on the next event emission or the next
    // change of isInQueue to true.
    if (quateVikQueueDialogVisible.value) {
        QuateVikQueueDialog(
            queueCount,
            onDismiss = {
                quateVikQueueDialogVisible.value = false
            }
        )
    }

    if (showCancelQueueDialog.value) {
        // The id is read at composition; a null serverStyleId is logged as an empty string.
        var capturedStyleId = draft.serverStyleId ?: ""
        // Keyed on Unit, so popup_show is logged once each time the dialog enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            AppLogEventBuilder.create("popup_show")
                .putString("popup_type", "custom_style_cancel_queue")
                .putString("style_id", capturedStyleId)
                .report()
        }

        // The two lambdas are positional: the first is the disagree action and the second the
        // agree action.
        CancelQuateVikQueueDialog(
            {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "custom_style_cancel_queue")
                    .putString("style_id", capturedStyleId)
                    .putString("click_name", "disagree")
                    .report()
                showCancelQueueDialog.value = false
            },
            {
                AppLogEventBuilder.create("popup_click")
                    .putString("popup_type", "custom_style_cancel_queue")
                    .putString("style_id", capturedStyleId)
                    .putString("click_name", "agree")
                    .report()
                // Only the agree path calls onConfirmCancel, after hiding the dialog; disagree
                // just closes it.
                showCancelQueueDialog.value = false
                onConfirmCancel()
            }
        )
    }

    // Any non-null title shows the force-exit dialog. Confirming clears the title first and then
    // cancels generation, so the dialog does not stay up if the screen remains.
    forceExitTitle.value?.let { title ->
        ForceExitAlertDialog(
            title = title,
            onConfirm = {
                forceExitTitle.value = null
                onCancelGeneration()
            }
        )
    }
}
