/*
 * Shows a bottom sheet where the user taps stickers on or off, and keeps the chosen set in
 * `UserProfileViewModel` while the offered options come from `OnboardTagViewModel`. The options
 * are refreshed on entry. A loading, error, empty or grid view is then picked from the tag UI
 * state. Each chip reads its selected flag from the profile's current stickers and sends taps back
 * to `toggleSticker`. Both ways of closing the sheet, dismissal and the Done button, go through
 * the profile view model. Every exit reports whether the sticker list differs from the one seen on
 * entry.
 */
package app.profile.sticker

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import coil3.compose.AsyncImage

import analytics.AppLogEventBuilder
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import kert.AppTheme
import kert.themeToTransTitleBg
import compose.widget.EmptyCard
import compose.widget.LoadingIcon
import navigation.overlay.BaseOverlayEx

import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R

import profile.UserProfileViewModel
import app.profile.OcLayoutParams
import app.profile.RefreshMode

import kotlin.random.Random

/**
 * Sticker selection overlay — displays sticker grid for user to tap-select.
 *
 * Behavior:
 * - Dismissing the overlay syncs the stickers to the server silently.
 * - Done saves the stickers explicitly and dismisses on success.
 */
@Composable
fun StickerSelectOverlay(
    ocLayoutParams: OcLayoutParams,
    profileViewModel: UserProfileViewModel,
    onboardTagViewModel: OnboardTagViewModel = viewModel(),
    onDismiss: () -> Unit,
) {
    // Tag UI state. Its `isLoading`, `isErrorPage` and `options` pick which branch of the `when`
    // below is shown.
    val onboardTagState by onboardTagViewModel.uiState.collectAsState()

    // Snapshot the stickers that were present when the overlay opened,
    // so dispose can detect whether anything actually changed.
    val profileEditState by profileViewModel.profileEdit.collectAsState()
    // Keyed on nothing, so this is computed once per entry into composition. Later edits to
    // `currentUserStickers` never change it. `distinctBy` keeps the first sticker for each
    // `tagId`, so duplicates do not affect the comparison.
    val openSnapshot = remember {
        profileEditState.currentUserStickers.distinctBy { it.tagId }
    }
    // `rememberUpdatedState` lets the `onDispose` block, which is created once, read the latest
    // deduplicated list instead of the one captured when the effect started.
    val currentStickers by rememberUpdatedState(
        profileEditState.currentUserStickers.distinctBy { it.tagId }
    )

    /**
     * Sync tag options on enter.
     */
    LaunchedEffect(Unit) {
        // `forceRefresh` is true, so options are refetched on every opening even if some are
        // already held.
        onboardTagViewModel.syncTagOptions(forceRefresh = true)
    }

    // When the overlay leaves the composition, report whether the stickers
    // changed since it was opened.
    DisposableEffect(Unit) {
        onDispose {
            // This is list equality, so element order matters. The same stickers toggled off and
            // back on in a different order report `is_changed` as "true".
            val changed = openSnapshot != currentStickers
            AppLogEventBuilder.create("profile_sticker_select_save").apply {
                putString("is_changed", changed.toString())
                report()
            }
        }
    }

    // Shared by the overlay's dismiss action and the slide-to-close gesture, so both exits sync
    // silently before `onDismiss` runs.
    val performSave: () -> Unit = {
        profileViewModel.syncStickersToServer(RefreshMode.SILENT)
        onDismiss()
    }

    // While `isSavingStickers` is true, `dismissible` and `visible` are both false and the slide
    // gesture is disabled. The Done save therefore cannot be interrupted by another close path.
    BaseOverlayEx(
        dismissible = !profileEditState.isSavingStickers,
        visible = !profileEditState.isSavingStickers,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = performSave,
    ) {
        // Height comes from `ocLayoutParams.ocTopAreaHeight`. The shadow is applied before the
        // clip so that it is drawn outside the rounded top corners rather than cut off by them.
        val contentModifier = Modifier
            .slideClose(enable = !profileEditState.isSavingStickers, onCloseCallBack = performSave)
            .fillMaxWidth()
            .height(ocLayoutParams.ocTopAreaHeight)
            .commonTopShadow(32.dp)
            .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
            .background(AppTheme.colors.background)
        Box(
            modifier = contentModifier,
        ) {
            // ── State-based content ──
            when {
                // Checked first, so a reload hides the grid even when stale options are still
                // present.
                onboardTagState.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = AppTheme.colors.primary,
                    )
                }

                onboardTagState.isErrorPage -> {
                    // Retry calls `loadOnboardTagOptions`, not the `syncTagOptions` used on entry.
                    EmptyCard(
                        title = stringResource(CommonR.string.common_load_failed),
                        titleColor = AppTheme.colors.primary,
                        subtitle = stringResource(CommonR.string.common_check_network_retry),
                        subtitleColor = AppTheme.colors.textSecondary,
                        actionText = stringResource(CommonR.string.common_retry),
                        actionBackground = AppTheme.colors.primary,
                        actionTextColor = AppTheme.colors.accent,
                        onAction = { onboardTagViewModel.loadOnboardTagOptions() },
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = 85.dp),
                    )
                }

                // Reached only when the options are neither loading nor in error.
                onboardTagState.options.isEmpty() -> {
                    Text(
                        "暂无贴纸",
                        modifier = Modifier.align(Alignment.Center),
                        color = AppTheme.colors.textSecondary,
                    )
                }

                // ── Sticker grid ──
                else -> {
                    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                        // Keyed on the sticker list, so the set is rebuilt after each toggle.
                        // `mapNotNull` drops null `tagId`s, which means an option with a null `id`
                        // never shows as selected.
                        val selectedStickerIds = remember(
                            profileEditState.currentUserStickers
                        ) {
                            profileEditState.currentUserStickers
                                .mapNotNull { it.tagId }
                                .toSet()
                        }
                        // Truncates `maxWidth` divided by 130dp and never goes below 3. For
                        // example, 360dp gives 2.77, then 2, then 3 columns; 600dp gives 4.6, then
                        // 4 columns.
                        val columnCount = remember(maxWidth) {
                            val available = maxWidth
                            val target = 130.dp
                            (available / target).toInt().coerceAtLeast(3)
                        }
                        // One random vertical offset fraction per column,
                        // regenerated only when columnCount changes.
                        val columnOffsets = remember(columnCount) {
                            List(columnCount) {
                                // `nextInt(-10, 11)` yields an integer from -10 to 10. Dividing by
                                // 148 gives a fraction between about -0.068 and 0.068. For
                                // example, 5 gives about 0.0338. The offsets are kept until
                                // `columnCount` changes or the grid leaves composition.
                                Random.nextInt(-10, 11).toFloat() / (164f - 16f)
                            }
                        }
                        val density = LocalDensity.current
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(columnCount),
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                top = 20.dp,
                                bottom = 112.dp + with(density) {
                                    // The navigation bar inset arrives in pixels and is converted
                                    // to dp. Added to 112dp, it lets the last row scroll clear of
                                    // the Done button, which takes 56dp height plus 40dp padding,
                                    // and of the system bar.
                                    WindowInsets.navigationBars.getBottom(density).toDp()
                                },
                            ),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // Keys fall back to the index only when `id` is null. Option ids must
                            // be unique, because a lazy grid rejects duplicate keys.
                            itemsIndexed(
                                items = onboardTagState.options,
                                key = { index, item -> "profile_stickers_${item.id ?: index}" },
                                contentType = { _, _ -> null },
                            ) { index, item ->
                                val isStickerSelected = selectedStickerIds.contains(item.id)
                                // The grid fills row by row, so `index % columnCount` is the
                                // item's column. Every chip in the same column therefore shares
                                // one offset, giving each column a staggered look.
                                val randomFraction = columnOffsets.getOrElse(index % columnCount) { 0f }
                                // Input is disabled during a save. Taps only toggle local profile
                                // state; nothing is sent to the server until the sheet closes or
                                // Done is pressed.
                                StickerChip(
                                    item = item,
                                    selected = isStickerSelected,
                                    translationYFraction = randomFraction,
                                    enabled = !profileEditState.isSavingStickers,
                                    onClick = { profileViewModel.toggleSticker(item) },
                                )
                            }
                        }
                    }
                    // Top fade with the drag handle
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .height(20.dp)
                            .themeToTransTitleBg(),
                    ) {
                        // Drag handle centred 8dp below the top edge. The 20dp strip around it
                        // matches the grid's 20dp top content padding, so the first row starts
                        // below the fade.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(top = 8.dp)
                                .height(5.dp)
                                .width(36.dp)
                                .background(AppTheme.colors.divider, CircleShape),
                        )
                    }
                    // Done button at the bottom
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 40.dp)
                            .commonShadow()
                            .height(56.dp)
                            .clip(RoundedCornerShape(28.dp))
                            .background(AppTheme.colors.accent)
                            .background(AppTheme.colors.primary)
                            .debounceClick(
                                enabled = !profileEditState.isSavingStickers,
                                onClick = { profileViewModel.saveStickers(RefreshMode.EXPLICIT, onDismiss) },
                            )
                            .padding(horizontal = 36.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The check mark is swapped for a loading icon while saving. The
                        // `debounceClick` above is disabled for the same flag, so Done cannot fire
                        // twice during a save.
                        if (profileEditState.isSavingStickers) {
                            LoadingIcon(
                                tint = AppTheme.colors.accent,
                                size = 18.dp,
                            )
                        } else {
                            Image(
                                painter = painterResource(R.drawable.home_icon_login_boarding_check_mark),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                contentScale = ContentScale.Fit,
                                colorFilter = tint(AppTheme.colors.accent),
                            )
                        }
                        // Label for the Done button.
                        Text(
                            text = androidx.compose.ui.res.stringResource(R.string.home_boarding_sticker_done),
                            color = AppTheme.colors.accent,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one sticker chip as up to three stacked layers: a square background anchored to the chip's
 * bottom, a label image at the top, and a selected mark on the background's top-right corner. It
 * also shifts the whole chip vertically by `translationYFraction` of its measured height. Later
 * children draw over earlier ones, so the label covers the background and the mark covers both.
 * Blank or null image URLs skip their layer entirely.
 */
@Composable
private fun StickerChip(
    item: OnboardQuestionOption,
    selected: Boolean,
    translationYFraction: Float,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Measure the chip's height; the fraction is scaled by it into a pixel
    // offset on the Y axis.
    val chipHeight = remember { mutableIntStateOf(0) }
    // `chipHeight` starts at 0, so the first frame has no offset. Once `onSizeChanged` stores the
    // real height, this recomputes. For example, a height of 444px with a fraction of 5/148 gives
    // 15px, which is 5dp at 3x density.
    val offsetY = remember(translationYFraction, chipHeight.intValue) {
        chipHeight.intValue * translationYFraction
    }

    // `aspectRatio` comes before `onSizeChanged`, so the measured height is the ratio-derived one.
    // For example, a 130dp width gives 148dp. `translationY` in `graphicsLayer` moves only the
    // drawing, so grid layout and spacing are unaffected.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(130f/148f)
            .onSizeChanged { chipHeight.intValue = it.height }
            .graphicsLayer { translationY = offsetY }
            .debounceClick(enabled = enabled, onClick = onClick)
    ) {
        // The guidelines are fractions of the chip width. At 130dp wide, the background edges sit
        // 8dp in from each side and the label edges 10dp in.
        val backgroundStart = createGuidelineFromStart(0.06153846f)
        val backgroundEnd = createGuidelineFromEnd(0.06153846f)
        val backgroundBottom = createGuidelineFromBottom(0f)
        val labelStart = createGuidelineFromStart(0.07692308f)
        val labelEnd = createGuidelineFromEnd(0.07692308f)
        // At 130dp wide this guideline is 82dp from the start. With the background ending at
        // 122dp, the selected mark becomes a 40dp square.
        val selectedStart = createGuidelineFromStart(0.63076925f)
        val (backgroundRef, labelRef, selectedRef) = createRefs()

        // `takeIf` turns blank strings into null, so an empty URL omits the layer instead of
        // loading nothing.
        val backgroundUrl = item.data?.backgroundUrl?.takeIf { it.isNotBlank() }
        val labelImageUrl = item.data?.labelImageUrl?.takeIf { it.isNotBlank() }

        // Layer 1: Background image
        if (backgroundUrl != null) {
            // Width spans the two background guidelines, and `aspectRatio(1f)` makes the image
            // square. For example, 130 minus 16 gives a 114dp square, pinned to the chip's bottom
            // and leaving room above for the label.
            AsyncImage(
                model = toDownloadUrl(backgroundUrl),
                contentDescription = item.name,
                modifier = Modifier
                    .constrainAs(backgroundRef) {
                        start.linkTo(backgroundStart)
                        end.linkTo(backgroundEnd)
                        bottom.linkTo(backgroundBottom)
                        width = Dimension.fillToConstraints
                    }
                    .aspectRatio(1f)
                    .wrapContentHeight(),
                contentScale = ContentScale.FillBounds,
            )
        }

        // Layer 2: Label image
        if (labelImageUrl != null) {
            // Pinned to the top of the chip across the label guidelines, 110dp at a 130dp width.
            // `FillWidth` scales the image to that width, so its height follows the image's own
            // proportions.
            AsyncImage(
                model = toDownloadUrl(labelImageUrl),
                contentDescription = null,
                modifier = Modifier.constrainAs(labelRef) {
                    start.linkTo(labelStart)
                    end.linkTo(labelEnd)
                    top.linkTo(parent.top)
                    width = Dimension.fillToConstraints
                },
                contentScale = ContentScale.FillWidth,
            )
        }

        // Layer 3: Selected mark on the background's top end
        if (selected) {
            // Anchored to the background's end and top, so the mark follows the square wherever it
            // lands.
            Image(
                painter = painterResource(R.drawable.home_icon_login_board_sticker_selected),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(selectedRef) {
                        start.linkTo(selectedStart)
                        end.linkTo(backgroundRef.end)
                        top.linkTo(backgroundRef.top)
                        width = Dimension.fillToConstraints
                    }
                    .aspectRatio(1f),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}
