/*
 * Builds an onboarding step where the user picks stickers from a grid inside a pull-up drawer and
 * sees the chosen ones scattered on a board above it. StickerStageLayout measures the header
 * (title, board and confirm button) first and gives the leftover height to the drawer. Nested
 * scrolling from the grid can raise the drawer until it is 60% of the layout height, and only then
 * does the grid itself scroll. Selected ids flow into StickerBoardContent, which keys each
 * selected option and asks generateStickerPlacement for a random, low-overlap spot stored as 0..1
 * ratios. resolveStickerPlacement turns that spot into dp on every composition. Placements and
 * stacking order live in state maps that outlast recomposition, so a sticker keeps its spot until
 * it is deselected.
 */
package brarotia.stage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animate
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R

import kotlin.math.hypot
import kotlin.math.min
import kotlin.random.Random

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.brarotia.BraroTiaUiState
import app.compose2.debounceClick
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.onboarding.IntroAnimationState
import analytics.onboarding.OnboardingAnalytics
import app.onboarding.BoardingAnimDefaults
import app.ui.anim.BlurDisappear
import app.ui.anim.buttonAppear
import app.ui.anim.cardEnter
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import app.util2.StringResources.getString
import kert.AppTheme
import kert.themeToTransTitleBg
import app.toast.ToastUtils2.shortToast
import brarotia.ui.TypewriterText

/**
 * The base sticker edge is the board's shorter side divided by this value; for example, a 340 dp
 * short side gives 100 dp.
 */
private const val StickerBaseSizeDivisor = 3.4f
/**
 * Each new sticker draws its size factor from this range, so its edge is between 0.8 and 1.2 times
 * the base size.
 */
private const val StickerSizeFactorMin = 0.8f
/**
 * The largest factor also sets the edge inset that resolveStickerPlacement uses for every sticker,
 * whatever that sticker's own factor is.
 */
private const val StickerSizeFactorMax = 1.2f
/**
 * This is the range of random tilt, in degrees, given to each new placement.
 */
private const val StickerMinRotation = -5f
private const val StickerMaxRotation = 5f
/**
 * This is how many random candidates are tried per new sticker before the least-overlapping one is
 * accepted.
 */
private const val StickerPlacementAttempts = 80

/**
 * Treats each sticker as a circle whose diameter is its edge length, and sums how far the
 * candidate's circle intrudes on each placed circle. Example: a 100 dp candidate at (100,100)
 * against an 80 dp sticker at (130,140) has center distance 50 and minimum distance 90, so it adds
 * 40. Moved to (160,180), the distance is 100 and it adds nothing.
 */
private fun calculateStickerOverlapPenalty(
    candidate: ResolvedStickerPlacement,
    occupied: List<ResolvedStickerPlacement>,
): Float {
    var penalty = 0f
    occupied.forEach { placed ->
        val xDelta = candidate.centerXDp - placed.centerXDp
        val yDelta = candidate.centerYDp - placed.centerYDp
        val centerDistance = hypot(xDelta.toDouble(), yDelta.toDouble()).toFloat()
        val minDistance = (candidate.sizeDp + placed.sizeDp) / 2f
        val overlap = minDistance - centerDistance
        // Circles that touch exactly or lie apart add nothing, so the sum is never negative, and 0
        // means no intrusion.
        if (overlap > 0f) {
            penalty += overlap
        }
    }
    return penalty
}

/** Slots of the sticker stage's layout: the title block above and the sticker drawer below. */
private enum class StickerStageSlot { TopContent, Drawer }

/**
 * 把 0~1 的占位 spec 解析成真实 Dp 布局值，
 * 这样同一份占位 spec 在不同屏宽下都能遵守“尽量在内部、不要整张压到边上”的约束。
 */
private fun resolveStickerPlacement(
    placement: StickerPlacementSpec,
    maxWidthDp: Float,
    maxHeightDp: Float,
): ResolvedStickerPlacement {
    val shortSideDp = min(maxWidthDp, maxHeightDp)
    // Both the base size and the scaled size are floored at 1 dp, so even a zero-size board yields
    // a 1 dp sticker.
    val baseSizeDp = (shortSideDp / StickerBaseSizeDivisor).coerceAtLeast(1f)
    val sizeDp = (baseSizeDp * placement.sizeFactor).coerceAtLeast(1f)
    // This is half of the largest possible sticker. Using it as the inset for all stickers means
    // ratios of 0 and 1 still keep even a 1.2x sticker's unrotated box on the board.
    val halfMaxSize = baseSizeDp * StickerSizeFactorMax / 2f
    // The largest allowed center, one max half-size in from the far edge.
    val maxCenterX = maxWidthDp - halfMaxSize
    val maxCenterY = maxHeightDp - halfMaxSize
    // The ratio is clamped to 0..1 and mapped linearly onto the span between the two insets.
    // Example: a 340 dp square board has base 100, inset 60 and span 220, so a ratio of 0.5 puts
    // the center at 170 dp. The centered fallback applies when the board is narrower than two
    // insets. With the 3.4 divisor, that happens only once the 1 dp floor has raised the base
    // size.
    val centerXDp = if (maxCenterX >= halfMaxSize) {
        val usableWidth = maxCenterX - halfMaxSize
        halfMaxSize + placement.centerXRatio.coerceIn(0f, 1f) * usableWidth
    } else {
        (maxWidthDp / 2f).coerceAtLeast(0f)
    }
    // The vertical axis uses the same mapping and fallback, with its own span taken from the board
    // height.
    val centerYDp = if (maxCenterY >= halfMaxSize) {
        val usableHeight = maxCenterY - halfMaxSize
        halfMaxSize + placement.centerYRatio.coerceIn(0f, 1f) * usableHeight
    } else {
        (maxHeightDp / 2f).coerceAtLeast(0f)
    }
    // Rotation passes through unchanged; only position and size depend on the board dimensions.
    return ResolvedStickerPlacement(
        centerXDp = centerXDp,
        centerYDp = centerYDp,
        sizeDp = sizeDp,
        rotation = placement.rotation,
    )
}

/**
 * Keeps only options whose non-null id is in selectedIds, in the order of availableOptions, and
 * pairs each with the key used to look up its placement and z-order. An id key survives reordering
 * of the list. A fallback key changes when the option moves to another index. Two options sharing
 * a non-blank id get the same key and so share one placement.
 */
private fun buildStickerPlacementKeys(
    availableOptions: List<OnboardQuestionOption>,
    selectedIds: Set<String>,
): List<StickerWithPlacementKey> {
    return availableOptions.mapIndexedNotNull { index, option ->
        val id = option.id ?: return@mapIndexedNotNull null
        if (!selectedIds.contains(id)) return@mapIndexedNotNull null
        // 内容字段指纹，id 为空白时用于回退 key
        val data = option.data
        // Example: an option with a blank id, name Cat and no data, at index 2, yields
        // fp:bg:|label:|img:|name:Cat|idx:2.
        val fingerprint = buildString {
            append("bg:").append(data?.backgroundUrl ?: "")
            append("|label:").append(data?.labelImageUrl ?: "")
            append("|img:").append(data?.imageUrl ?: "")
            append("|name:").append(option.name ?: "")
        }
        // 占位 key：优先用 id；id 为空白时回退到 fingerprint + 列表索引。
        val optionKey =
            id.takeIf { it.isNotBlank() }?.let { "id:$it" }
                ?: "fp:$fingerprint|idx:$index"
        StickerWithPlacementKey(option = option, key = optionKey)
    }
}

/**
 * 为选中贴纸分配占位：随机尝试若干次，遇到与已有贴纸无重叠的候选立即返回，
 * 否则取重叠惩罚最小的候选。
 */
internal fun generateStickerPlacement(
    boardWidthDp: Float,
    boardHeightDp: Float,
    occupied: List<StickerPlacementSpec>,
): StickerPlacementSpec {
    // Occupied specs are resolved once against this board size, so every candidate is compared in
    // dp.
    val occupiedResolved = occupied.map { placement ->
        resolveStickerPlacement(
            placement = placement,
            maxWidthDp = boardWidthDp,
            maxHeightDp = boardHeightDp,
        )
    }
    var bestCandidate: StickerPlacementSpec? = null
    var bestPenalty = Float.MAX_VALUE

    // With nothing occupied, the first candidate scores 0 and is returned at once.
    repeat(StickerPlacementAttempts) {
        // Candidate center ratios span 0..1, while size factor and rotation are uniform over the
        // constant ranges.
        val candidate = StickerPlacementSpec(
            centerXRatio = Random.nextFloat(),
            centerYRatio = Random.nextFloat(),
            sizeFactor = StickerSizeFactorMin + Random.nextFloat() * (StickerSizeFactorMax - StickerSizeFactorMin),
            rotation = StickerMinRotation + Random.nextFloat() * (StickerMaxRotation - StickerMinRotation),
        )
        val penalty = calculateStickerOverlapPenalty(
            candidate = resolveStickerPlacement(
                placement = candidate,
                maxWidthDp = boardWidthDp,
                maxHeightDp = boardHeightDp,
            ),
            occupied = occupiedResolved,
        )
        // The first candidate that overlaps no placed sticker wins, without spending the remaining
        // attempts.
        if (penalty <= 0f) {
            return candidate
        }
        // A strict less-than keeps the earliest of equally bad candidates.
        if (penalty < bestPenalty) {
            bestPenalty = penalty
            bestCandidate = candidate
        }
    }
    // The centered default is used only if no attempt scored below Float.MAX_VALUE.
    return bestCandidate ?: StickerPlacementSpec(
        centerXRatio = 0.5f,
        centerYRatio = 0.5f,
        sizeFactor = 1f,
        rotation = 0f,
    )
}

/**
 * 在贴纸板上按随机占位自由摆放选中的贴纸。
 */
@Composable
private fun StickerBoardContent(
    availableOptions: List<OnboardQuestionOption>,
    selectedIds: Set<String>,
) {
    // Placements are stored as ratios, so when the board resizes they re-resolve to new dp values
    // instead of being regenerated.
    val stickerPlacements = remember { mutableStateMapOf<String, StickerPlacementSpec>() }

    // 用自增计数器保证越新的贴纸 zIndex 越高
    val stickerZIndex = remember { mutableStateMapOf<String, Int>() }
    // The counter is never reset, so a sticker that is deselected and then chosen again lands
    // above all current ones.
    var stickerNextZIndex by remember { mutableIntStateOf(0) }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val boardWidthDp = maxWidth.value
        val boardHeightDp = maxHeight.value
        // This list is recomputed only when the options list or the selection changes.
        val stickerKeys = remember(availableOptions, selectedIds) {
            buildStickerPlacementKeys(
                availableOptions = availableOptions,
                selectedIds = selectedIds,
            )
        }
        // Lists compare by content, so a new list holding the same keys does not restart the
        // effect below.
        val stickerKeyList = remember(stickerKeys) { stickerKeys.map { it.key } }

        // key 或画板尺寸变化时：清理已不再选中的占位与层级，为新选中的贴纸补齐占位。
        LaunchedEffect(stickerKeyList, boardWidthDp, boardHeightDp) {
            // Deselected keys are pruned from both maps first, so their old spots no longer count
            // as occupied for new stickers.
            val availableKeySet = stickerKeyList.toSet()
            stickerPlacements.keys.filterNot { it in availableKeySet }.forEach { stickerPlacements.remove(it) }
            stickerZIndex.keys.filterNot { it in availableKeySet }.forEach { stickerZIndex.remove(it) }
            // Each new sticker is placed against every placement already in the map, including
            // ones added earlier in this same pass. Existing placements are kept even when only
            // the board size changed.
            stickerKeyList.forEach { key ->
                if (key !in stickerPlacements) {
                    stickerPlacements[key] = generateStickerPlacement(
                        boardWidthDp,
                        boardHeightDp,
                        stickerPlacements.values.toList(),
                    )
                    // Keys added in the same pass stack in the order of the selected list.
                    stickerZIndex[key] = stickerNextZIndex
                    stickerNextZIndex += 1
                }
            }
        }

        // Keys without a placement yet are skipped, so a newly selected sticker appears only after
        // the effect above has run. The result is sorted by z-index, so later stickers are also
        // emitted later.
        val stickerPlacementList = stickerKeys.mapNotNull { keyItem ->
            val placement = stickerPlacements[keyItem.key] ?: return@mapNotNull null
            val zIndex = stickerZIndex[keyItem.key] ?: 0
            PlacedStickerOption(option = keyItem.option, placement = placement) to zIndex
        }.sortedBy { it.second }

        stickerPlacementList.forEach { (optionPlacement, zIndex) ->
            val option = optionPlacement.option
            // Re-resolved on every composition from the stored ratios and the current board size.
            val position = resolveStickerPlacement(optionPlacement.placement, boardWidthDp, boardHeightDp)
            val halfSize = position.sizeDp / 2f
            // Padding moves the box's top-left corner to the center minus half the edge; for
            // example, center 170 dp with edge 90 dp gives 125 dp. The rotation is applied inside
            // that padding, so it turns the sticker about its own center.
            Box(
                modifier = Modifier
                    .padding(start = (position.centerXDp - halfSize).dp, top = (position.centerYDp - halfSize).dp)
                    .rotate(position.rotation)
                    .zIndex(zIndex.toFloat())
                    .size(position.sizeDp.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Only the background image is drawn here. An option with a blank or missing
                // background leaves an empty box that is still positioned and stacked.
                val backgroundUrl = option.data?.backgroundUrl?.takeIf { it.isNotBlank() }
                if (backgroundUrl != null) {
                    AsyncImage(
                        model = toDownloadUrl(backgroundUrl),
                        contentDescription = option.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}

/**
 * Draws one grid cell: background art, a label image pinned to the bottom, and a check mark when
 * selected. All parts are placed by guidelines at fractions of the width, so they scale with the
 * cell. It does not toggle selection itself; it only forwards debounced clicks to onClick.
 */
@Composable
internal fun StickerChip(
    option: OnboardQuestionOption,
    selected: Boolean,
    offsetFraction: Float,
    onClick: () -> Unit,
) {
    // Holds the measured height in px. It is 0 until the first layout, so no stagger applies on
    // the first frame.
    var chipHeight by remember { mutableIntStateOf(0) }
    // 按卡片高度的比例做纵向错位
    val translationY = remember(offsetFraction, chipHeight) { chipHeight * offsetFraction }
    // The stagger is applied through graphicsLayer, so it moves the drawing without changing the
    // cell's layout. Example: a 300 px tall chip with a fraction of 10/148 shifts down by about
    // 20.3 px.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.8783784f)
            .onSizeChanged { chipHeight = it.height }
            .graphicsLayer { this.translationY = translationY }
            .debounceClick(onClick = onClick),
    ) {
        // These guidelines are fractions of the chip width: the background is inset equally on
        // both sides, the label slightly further in, and the check mark starts at about 0.63 of
        // the width.
        val backgroundStart = createGuidelineFromStart(0.06153846f)
        val backgroundEnd = createGuidelineFromEnd(0.06153846f)
        val backgroundTop = createGuidelineFromTop(0f)
        val labelStart = createGuidelineFromStart(0.07692308f)
        val labelEnd = createGuidelineFromEnd(0.07692308f)
        val markStart = createGuidelineFromStart(0.63076925f)
        val (background, label, selectedMark) = createRefs()

        // The background is square, fills the width between its guidelines and is top-aligned. It
        // is skipped when the URL is blank or missing.
        val backgroundUrl = option.data?.backgroundUrl?.takeIf { it.isNotBlank() }
        if (backgroundUrl != null) {
            AsyncImage(
                model = toDownloadUrl(backgroundUrl),
                contentDescription = option.name,
                modifier = Modifier
                    .constrainAs(background) {
                        start.linkTo(backgroundStart)
                        end.linkTo(backgroundEnd)
                        top.linkTo(backgroundTop)
                        width = Dimension.fillToConstraints
                    }
                    .aspectRatio(1f)
                    .wrapContentHeight(),
                contentScale = ContentScale.FillBounds,
            )
        }
        // The label spans its own guidelines, sits on the chip's bottom edge and is scaled to fill
        // that width.
        val labelImageUrl = option.data?.labelImageUrl?.takeIf { it.isNotBlank() }
        if (labelImageUrl != null) {
            AsyncImage(
                model = toDownloadUrl(labelImageUrl),
                contentDescription = null,
                modifier = Modifier.constrainAs(label) {
                    start.linkTo(labelStart)
                    end.linkTo(labelEnd)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                },
                contentScale = ContentScale.FillWidth,
            )
        }
        // The check mark is square, runs from its guideline to the right edge, and aligns its top
        // with the background's top.
        if (selected) {
            Image(
                painter = painterResource(R.drawable.home_icon_login_board_sticker_selected),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(selectedMark) {
                        start.linkTo(markStart)
                        end.linkTo(parent.end)
                        top.linkTo(background.top)
                        width = Dimension.fillToConstraints
                    }
                    .aspectRatio(1f),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

@Composable
fun StickerStageLayout(
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState,
    uiState: BraroTiaUiState,
    onToggleSticker: (OnboardQuestionOption) -> Unit,
    onConfirm: () -> Unit,
    onboardingEntrySource: String,
    onSelectionAttempt: (Float) -> Unit = {},
) {
    // Reports the step as shown once each time this layout enters composition.
    LaunchedEffect(Unit) {
        OnboardingAnalytics.trackStepShow(OnboardStepType.TAG, onboardingEntrySource = onboardingEntrySource)
    }
    // When no minimum is configured, at least one sticker is required.
    val minSelect = uiState.tagQuestion?.question?.config?.minSelect ?: 1
    val canConfirm = uiState.selectedStickerIds.size >= minSelect
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()
    // This is the fling threshold in px per second, which settleDrawer uses to tell a fling from a
    // slow release.
    val minimumFlingVelocity = LocalViewConfiguration.current.minimumFlingVelocity

    // 抽屉收起时的高度（测量阶段回写）
    var drawerBaseHeight by remember { mutableIntStateOf(0) }
    // 抽屉可额外上拉的最大距离（px）
    var maxDrawerOffset by remember { mutableFloatStateOf(0f) }
    // 抽屉当前上拉距离（px）
    var drawerOffset by remember { mutableFloatStateOf(0f) }
    // This is the entrance progress, from 0 to 1; the drawer slides up from fully hidden as it
    // runs.
    val drawerEnter = remember { Animatable(0f) }

    // The value is 0 when collapsed and 1 when fully raised, and stays 0 whenever the drawer has
    // no room to move.
    val drawerProgress = if (maxDrawerOffset > 0f) {
        (drawerOffset / maxDrawerOffset).coerceIn(0f, 1f)
    } else {
        0f
    }
    // Both checks allow a half-pixel tolerance. Between the two states neither is true, so the
    // done button keeps whatever visibility it had.
    val isDrawerExpanded = maxDrawerOffset > 0f && drawerOffset >= maxDrawerOffset - 0.5f
    val isDrawerCollapsed = maxDrawerOffset <= 0f || drawerOffset <= 0.5f

    var doneButtonVisible by remember { mutableStateOf(false) }
    // Holds the running settle animation so that a new scroll or animation can cancel it.
    var drawerAnimationJob by remember { mutableStateOf<Job?>(null) }

    // Remembered without keys; it reads the job through the state delegate, so it always sees the
    // current one.
    val cancelDrawerAnimation: () -> Unit = remember {
        {
            drawerAnimationJob?.cancel()
            drawerAnimationJob = null
        }
    }
    // Animates drawerOffset from its current value to a target clamped to 0..maxDrawerOffset,
    // replacing any running animation. With no travel available, it snaps to 0 instead. A target
    // equal to the current offset launches nothing, and the job clears itself when it completes
    // normally.
    val animateDrawerTo: (Float) -> Unit = remember(coroutineScope) {
        { target ->
            if (maxDrawerOffset <= 0f) {
                cancelDrawerAnimation()
                drawerOffset = 0f
            } else {
                val clampedTarget = target.coerceIn(0f, maxDrawerOffset)
                if (drawerOffset != clampedTarget) {
                    cancelDrawerAnimation()
                    drawerAnimationJob = coroutineScope.launch {
                        animate(initialValue = drawerOffset, targetValue = clampedTarget) { value, _ ->
                            drawerOffset = value
                        }
                        drawerAnimationJob = null
                    }
                }
            }
        }
    }
    // 上滑时优先把抽屉拉高，返回消耗掉的距离
    val consumeDrawerScroll: (Float) -> Float = remember {
        { delta ->
            var consumed = 0f
            // A negative delta is an upward drag, and only that raises the drawer. Example: with
            // max 400, offset 350 and delta -80, the step is 50, the offset becomes 400, and -50
            // is returned, leaving -30 for the grid.
            if (maxDrawerOffset > 0f && delta < 0f) {
                val current = drawerOffset
                if (current < maxDrawerOffset) {
                    val step = min(-delta, maxDrawerOffset - current)
                    if (step > 0f) {
                        drawerOffset = (current + step).coerceIn(0f, maxDrawerOffset)
                        consumed = -step
                    }
                }
            }
            consumed
        }
    }
    // 松手时：快速上甩或已过半则展开到底
    val settleDrawer: (Float) -> Unit = remember(minimumFlingVelocity, animateDrawerTo) {
        { velocity ->
            if (maxDrawerOffset <= 0f) {
                cancelDrawerAnimation()
                drawerOffset = 0f
            } else {
                // A fling upward at least as fast as the system minimum, or a release past
                // halfway, expands the drawer fully. Otherwise no branch targets 0, so the drawer
                // stays where it was released. Example: with max 400, offset 220 animates to 400,
                // while offset 150 after a slow release stays at 150.
                val target = when {
                    velocity <= -minimumFlingVelocity -> maxDrawerOffset
                    drawerOffset >= maxDrawerOffset / 2f -> maxDrawerOffset
                    else -> drawerOffset
                }
                if (target != drawerOffset) {
                    animateDrawerTo(target)
                }
            }
        }
    }
    // Rebuilt when the travel limit or the fling threshold changes; it gives the drawer a share of
    // scroll before and after the grid.
    val nestedScrollConnection = remember(maxDrawerOffset, minimumFlingVelocity) {
        object : NestedScrollConnection {
            /**
             * Any new drag stops a running settle animation, and upward movement then goes to the
             * drawer first. Horizontal movement is never consumed.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                cancelDrawerAnimation()
                return Offset(0f, consumeDrawerScroll(available.y))
            }

            /**
             * Downward movement the grid could not use, because it is already at its top, lowers
             * the drawer by at most its current offset.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (available.y > 0f && drawerOffset > 0f) {
                    val step = min(available.y, drawerOffset)
                    drawerOffset = (drawerOffset - step).coerceIn(0f, maxDrawerOffset)
                    return Offset(0f, step)
                }
                return Offset.Zero
            }

            /**
             * Settles the drawer but consumes no velocity, so the grid still receives the whole
             * fling.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                settleDrawer(available.y)
                return Velocity.Zero
            }
        }
    }

    // Clamps a stale offset when the allowed travel shrinks, such as after a size change.
    LaunchedEffect(maxDrawerOffset) {
        drawerOffset = drawerOffset.coerceIn(0f, maxDrawerOffset)
    }
    // Shows the done button only at full expansion and hides it only at full collapse.
    LaunchedEffect(isDrawerExpanded, isDrawerCollapsed) {
        if (isDrawerExpanded) {
            doneButtonVisible = true
        } else if (isDrawerCollapsed) {
            doneButtonVisible = false
        }
    }
    // Reports values from 1 when collapsed down to 0 when fully raised, after every successful
    // composition of this layout.
    SideEffect {
        onSelectionAttempt(1f - drawerProgress)
    }
    // Reports 1 again when the layout leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            onSelectionAttempt(1f)
        }
    }
    // Waits until the content is visible and the drawer has been measured, so the slide starts
    // from the real drawer height. Once at 1, the value stays there.
    LaunchedEffect(animState.contentVisible.value, drawerBaseHeight) {
        if (animState.contentVisible.value && drawerBaseHeight > 0) {
            drawerEnter.animateTo(1f)
        }
    }

    // The header is measured first, so the drawer can take whatever height remains.
    SubcomposeLayout(modifier = Modifier.statusBarsPadding().fillMaxSize()) { constraints ->
        val layoutWidth = constraints.maxWidth
        val layoutHeight = constraints.maxHeight
        val topPlaceables = subcompose(StickerStageSlot.TopContent) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .graphicsLayer {
                        // Moves the header up by the progress-bar height times the drawer
                        // progress; at half progress, it rises by half that height. The spacer
                        // below reserves that same height.
                        translationY = with(density) { BoardingAnimDefaults.ProgressBarHeight.toPx() } * drawerProgress * -1f
                    },
            ) {
                Spacer(modifier = Modifier.height(BoardingAnimDefaults.ProgressBarHeight))
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    mascot()
                    BlurDisappear(visible = animState.titleVisible.value) {
                        Column(modifier = Modifier.widthIn(max = 259.dp)) {
                            val question = uiState.tagQuestion
                            val title = question?.question?.title
                            // Counts explicit line breaks plus one, so a two-line title gives 2
                            // and a null title gives 1; the result is passed as minLines.
                            val titleLineCount = remember(title) { (title ?: "").count { it == '\n' } + 1 }
                            // Picks one subtitle at random and keeps it until the question object
                            // changes. An empty or missing list gives null, which hides the
                            // subtitle.
                            val subtitle = remember(question) {
                                (question?.question?.config?.subtitles ?: emptyList()).randomOrNull()
                            }
                            TypewriterText(
                                text = title,
                                enabled = animState.titleVisible.value,
                                fontSize = 24.sp,
                                autoSize = TextAutoSize.StepBased(maxFontSize = 24.sp),
                                fontWeight = FontWeight.W600,
                                color = AppTheme.colors.primary,
                                minLines = titleLineCount,
                                onFinished = { animState.titleTyped.value = true },
                            )
                            if (!subtitle.isNullOrBlank()) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = subtitle,
                                    modifier = Modifier.graphicsLayer { alpha = animState.subtitleOffset.value },
                                    color = AppTheme.colors.textSecondary,
                                    autoSize = TextAutoSize.StepBased(maxFontSize = 18.sp),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W500,
                                )
                            }
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .padding(horizontal = 18.dp)
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(bottom = 40.dp)
                            .widthIn(max = 354.dp)
                            .aspectRatio(1.3014706f)
                            .cardEnter(visible = animState.contentVisible.value, rotation = -3f, slideY = (-40).dp)
                            .padding(8.dp)
                            .commonShadow(32.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.home_icon_login_boarding_board),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds,
                        )
                        // When the selection empties, StickerBoardContent leaves composition and
                        // its maps are dropped, so selecting again starts with fresh placements
                        // and z-indices.
                        if (uiState.selectedStickerIds.isNotEmpty()) {
                            StickerBoardContent(
                                availableOptions = uiState.tagQuestion?.options ?: emptyList(),
                                selectedIds = uiState.selectedStickerIds,
                            )
                        }
                    }
                    // The confirm button is enabled only when the minimum is met and the content
                    // is visible; the same flag drives its appear animation.
                    val confirmEnabled = canConfirm && animState.contentVisible.value
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 5.dp)
                            .buttonAppear(confirmEnabled)
                            .padding(2.dp)
                            .height(66.dp)
                            .widthIn(min = 220.dp)
                            .commonShadow(33.dp, blur = 4.dp)
                            .border(5.dp, AppTheme.colors.onPrimary, CircleShape)
                            .clip(CircleShape)
                            .background(AppTheme.colors.buttonBackground)
                            .debounceClick(enabled = confirmEnabled, onClick = onConfirm),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.home_boarding_sticker_confirm),
                            color = AppTheme.colors.buttonContent,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Image(
                            painter = painterResource(R.drawable.home_icon_login_boarding_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 4.dp).size(24.dp),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(AppTheme.colors.buttonContent),
                        )
                    }
                }
            }
        }.map {
            // Width is fixed to the layout's width, and height may range from 0 to the layout's
            // maximum, so the header takes its natural height.
            it.measure(constraints.copy(minWidth = layoutWidth, maxWidth = layoutWidth, minHeight = 0))
        }

        // Example: a 2000 px layout with a 1300 px header gives a 700 px collapsed drawer and a
        // max offset of 1200 - 700 = 500 px. A header shorter than 40% of the layout leaves no
        // travel at all.
        val topContentHeight = topPlaceables.maxOfOrNull { it.height } ?: 0
        val collapsedDrawerHeight = (layoutHeight - topContentHeight).coerceAtLeast(0)
        // 抽屉最多上拉到整体高度的 60%
        val maxOffset = ((layoutHeight * 0.6f).toInt() - collapsedDrawerHeight).coerceAtLeast(0).toFloat()
        // The offset is clamped here as well, because on this pass drawerOffset may still hold a
        // value from an earlier, larger maximum.
        val drawerHeight = collapsedDrawerHeight + drawerOffset.coerceIn(0f, maxOffset).toInt()

        val drawerPlaceables = subcompose(StickerStageSlot.Drawer) {
            // Writes the measured values back once this subcomposition applies. The inequality
            // checks avoid needless state writes, and a real change recomposes the outer layout
            // with the new limits.
            SideEffect {
                if (drawerBaseHeight != collapsedDrawerHeight) {
                    drawerBaseHeight = collapsedDrawerHeight
                }
                if (maxDrawerOffset != maxOffset) {
                    maxDrawerOffset = maxOffset
                }
            }
            // The sheet starts pushed down by its own height and reaches its place as drawerEnter
            // goes to 1.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { translationY = (1f - drawerEnter.value) * drawerHeight }
                    .commonTopShadow(32.dp)
                    .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                    .background(AppTheme.colors.sheetBackground),
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                        // The grid gets one column per full 130 dp and never fewer than 3; for
                        // example, 360 dp gives 3 columns and 600 dp gives 4.
                        val columns = remember(maxWidth) { (maxWidth / 130.dp).toInt().coerceAtLeast(3) }
                        // 每列随机的纵向错位比例
                        val columnOffsets = remember(columns) {
                            // Each column gets an integer from -10 to 10 divided by 148, so it
                            // shifts by at most about 6.8% of the chip height. The offsets are
                            // reshuffled only when the column count changes.
                            List(columns) { Random.nextInt(-10, 11) / 148f }
                        }
                        // The bottom padding keeps the last rows clear of the floating done button
                        // and the navigation bar.
                        val bottomPadding = 112.dp + with(density) {
                            WindowInsets.navigationBars.getBottom(density).toDp()
                        }
                        // The nested scroll connection is attached to the grid, so drags on it
                        // move the drawer before and after the grid scrolls.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(columns),
                            modifier = Modifier
                                .fillMaxSize()
                                .nestedScroll(nestedScrollConnection),
                            state = gridState,
                            contentPadding = PaddingValues(bottom = bottomPadding),
                        ) {
                            val options = uiState.tagQuestion?.options ?: emptyList()
                            // Item keys use the option id, falling back to the index when the id
                            // is null. The column offset is picked by index % columns, in
                            // row-major order.
                            itemsIndexed(
                                options,
                                key = { index, item -> "stickers_${item.id ?: index}" },
                            ) { index, item ->
                                StickerChip(
                                    option = item,
                                    selected = item.id?.let { it in uiState.selectedStickerIds } == true,
                                    offsetFraction = columnOffsets[index % columns],
                                    onClick = {
                                        onToggleSticker(item)
                                        if (maxDrawerOffset > 0f && drawerOffset > 0f) {
                                            // Tapping a chip toggles it and then drops a raised
                                            // drawer back down.
                                            animateDrawerTo(0f)
                                        }
                                    },
                                )
                            }
                        }
                    }
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth()
                            .height(12.dp)
                            .themeToTransTitleBg(),
                    )
                    // Bound to doneButtonVisible, this button appears only once the drawer is
                    // fully raised and disappears only at full collapse.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 46.dp)
                            .buttonAppear(doneButtonVisible)
                            .padding(10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(
                            modifier = Modifier
                                .commonShadow()
                                .height(56.dp)
                                .clip(RoundedCornerShape(28.dp))
                                .background(AppTheme.colors.onPrimary)
                                .background(if (canConfirm) AppTheme.colors.primary else AppTheme.colors.disabled)
                                .debounceClick(onClick = {
                                    if (canConfirm) {
                                        // The done button never confirms. When the minimum is met,
                                        // it only collapses the drawer; otherwise it shows a toast
                                        // naming the minimum.
                                        animateDrawerTo(0f)
                                    } else {
                                        shortToast(getString(R.string.home_boarding_sticker_min_select_at_least, minSelect))
                                    }
                                })
                                .padding(horizontal = 36.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.home_icon_login_boarding_check_mark),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                contentScale = ContentScale.Fit,
                                colorFilter = if (canConfirm) {
                                    tint(AppTheme.colors.onPrimary)
                                } else {
                                    tint(AppTheme.colors.onDisabled)
                                },
                            )
                            Text(
                                text = stringResource(R.string.home_boarding_sticker_done),
                                color = if (canConfirm) AppTheme.colors.onPrimary else AppTheme.colors.onDisabled,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
            }
        }.map {
            // Exact width and height make the sheet always fill the computed drawer height.
            it.measure(
                constraints.copy(
                    minWidth = layoutWidth,
                    maxWidth = layoutWidth,
                    minHeight = drawerHeight,
                    maxHeight = drawerHeight,
                ),
            )
        }

        // The drawer is placed after the header and anchored to the bottom, so when raised it
        // covers the lower part of the header.
        layout(layoutWidth, layoutHeight) {
            topPlaceables.forEach { it.placeRelative(0, 0) }
            drawerPlaceables.forEach { it.placeRelative(0, layoutHeight - drawerHeight) }
        }
    }
}
