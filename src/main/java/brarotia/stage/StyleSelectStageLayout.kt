/*
 * Renders one onboarding step where the user picks one of up to four style images per question,
 * with a typed title above, a two-by-two card grid in the middle and a refresh button below.
 * StyleSelectStageLayout reads the question list, current index, stored answers and refresh
 * version from BraroTiaUiState. It keeps local flags that reset whenever the question index
 * changes, and derives visibility, clickability and selection from them for StyleCardGrid, which
 * places a StyleImageCard in each slot. A pick disables input, hides the refresh button, starts
 * the card exit only when a later question exists, then reports the option id. Cards appear only
 * after the title finishes typing.
 */
package brarotia.stage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import app.onboarding.IntroAnimationState
import app.brarotia.BraroTiaUiState
import app.ui.anim.buttonAppear
import app.ui.anim.cardEnter
import app.ui.anim.FloatingBreathingParams
import app.ui.anim.BlurDisappear
import app.shadow.commonShadow
import app.compose2.debounceClick
import kert.AppTheme
import compose.widget.LoadingIcon
import compose.widget.GestureDirection
import app.onboarding.BoardingAnimDefaults
import brarotia.ui.TypewriterText
import kotlinx.coroutines.launch

/**
 * Tilt per grid slot in the order top-left, top-right, bottom-left, bottom-right, passed to
 * cardEnter; slots are indexed directly, so the grid must never place more than four cards.
 */
private val StyleCardRotations = listOf(-3f, 3f, 3f, -3f)
/**
 * Per-slot (x, y) offsets pointing outward from the grid centre, used as the cardEnter offsets
 * and, in StyleImageCard, as the direction each card slides on exit; for example, the top-left
 * card moves toward (-40dp, -40dp).
 */
private val StyleCardEnterOffsets = listOf(
    Pair((-40).dp, (-40).dp),
    Pair(40.dp, (-40).dp),
    Pair((-40).dp, 40.dp),
    Pair(40.dp, 40.dp)
)

/**
 * Lays out at most four options as two rows of two, with the pick-one caption between them; slot i
 * always shows options[i], and a missing option leaves an equal-weight Spacer so the remaining
 * cards keep half the row width.
 */
@Composable
private fun StyleCardGrid(
    modifier: Modifier = Modifier,
    questionIndex: Int,
    options: List<OnboardQuestionOption>,
    visible: Boolean,
    cardsShown: Boolean,
    clickable: Boolean,
    selectedId: String?,
    pickedId: String?,
    exiting: Boolean,
    onSelect: (String) -> Unit
) {
    // Capping at four keeps every slot index inside the rotation and offset tables.
    val limitedOptions = options.take(4)
    // This fade applies only to the caption text; the cards follow cardsShown instead.
    val gridAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(150, easing = EaseOut),
        label = "style_pick_one_alpha"
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        modifier = modifier.padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(28.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Top row, slots 0 and 1.
            repeat(2) { col ->
                val opt = limitedOptions.getOrNull(col)
                if (opt != null) {
                    // The key combines question index, slot and option id, so a new question or a
                    // refreshed option in the same slot gets a fresh card with new scale and exit
                    // state; a null id gives an empty suffix.
                    key("q${questionIndex}_slot${col}_${opt.id ?: ""}") {
                        // The picked card waits 100 ms longer before its exit starts, so it leaves
                        // after the others; staggerFraction gives the slots breathing phases of 0,
                        // 0.25, 0.5 and 0.75.
                        StyleImageCard(
                            option = opt,
                            rotation = StyleCardRotations[col],
                            offset = StyleCardEnterOffsets[col],
                            visible = cardsShown,
                            enabled = clickable,
                            selected = selectedId == opt.id,
                            exiting = exiting,
                            delayMillis = if (pickedId == opt.id) 100 else 0,
                            staggerFraction = col * 0.25f,
                            onClick = { opt.id?.let(onSelect) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                } else {
                    // The placeholder keeps a lone card at half width instead of stretching it
                    // across the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
        Text(
            text = stringResource(R.string.home_boarding_style_pick_one),
            modifier = Modifier
                .padding(vertical = 4.dp)
                .graphicsLayer { alpha = gridAlpha },
            color = AppTheme.colors.primary,
            fontSize = 24.sp,
            fontWeight = FontWeight.W700
        )
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(28.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Bottom row: globalIndex maps columns 0 and 1 to slots 2 and 3.
            repeat(2) { col ->
                val globalIndex = col + 2
                val opt = limitedOptions.getOrNull(globalIndex)
                if (opt != null) {
                    key("q${questionIndex}_slot${globalIndex}_${opt.id ?: ""}") {
                        StyleImageCard(
                            option = opt,
                            rotation = StyleCardRotations[globalIndex],
                            offset = StyleCardEnterOffsets[globalIndex],
                            visible = cardsShown,
                            enabled = clickable,
                            selected = selectedId == opt.id,
                            exiting = exiting,
                            delayMillis = if (pickedId == opt.id) 100 else 0,
                            staggerFraction = globalIndex * 0.25f,
                            onClick = { opt.id?.let(onSelect) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Combines three animations on one card: the cardEnter entry, a scale-up once selected, and an
 * exit fade-and-slide.
 */
@Composable
private fun StyleImageCard(
    option: OnboardQuestionOption,
    rotation: Float,
    offset: Pair<Dp, Dp>,
    visible: Boolean,
    enabled: Boolean,
    selected: Boolean,
    exiting: Boolean,
    delayMillis: Int,
    staggerFraction: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val enterModifier = Modifier.cardEnter(
        visible,
        rotation,
        offset.first,
        offset.second,
        true,
        FloatingBreathingParams.Default.copy(phaseRatio = staggerFraction)
    )
    // The scale only ever animates upward; the key in StyleCardGrid gives each new question or
    // option a fresh Animatable that starts at 1f.
    val scaleAnim = remember { Animatable(1f) }
    val density = LocalDensity.current
    // graphicsLayer translations are in pixels, so the dp offsets are converted once per offset
    // and density.
    val offsetXPx = remember(offset, density) { density.run { offset.first.toPx() } }
    val offsetYPx = remember(offset, density) { density.run { offset.second.toPx() } }
    // Goes from 0 to 1 over 300 ms after delayMillis and drives both alpha (1 - p) and the slide
    // (offset × p); at p = 0.5 the top-left card is half transparent and shifted by (-20dp,
    // -20dp).
    val exitProgress by animateFloatAsState(
        targetValue = if (exiting) 1f else 0f,
        animationSpec = tween(300, delayMillis = delayMillis, easing = EaseOut),
        label = "style_exit_progress"
    )

    // After a 400 ms hold, the selected card grows to 1.1× over 200 ms.
    LaunchedEffect(selected) {
        if (selected) {
            scaleAnim.animateTo(1.1f, tween(200, delayMillis = 400, easing = EaseInOutCubic))
        }
    }

    // The aspect ratio is width over height, so a card 150dp wide is about 191.6dp tall.
    Box(
        modifier = modifier
            .aspectRatio(0.7828283f)
            .then(enterModifier)
            .graphicsLayer {
                // These state values are read inside the layer block, so animation frames update
                // the layer without recomposing the card.
                val s = scaleAnim.value
                scaleX = s
                scaleY = s
                alpha = 1f - exitProgress
                translationX = offsetXPx * exitProgress
                translationY = offsetYPx * exitProgress
            }
            .padding(8.dp)
            .commonShadow(20.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(AppTheme.colors.cardBackground)
            .debounceClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // The image is cropped to fill the rounded card, and the card background shows until it
        // loads.
        AsyncImage(
            model = OssUrlUtils.toDownloadUrl(option.data?.imageUrl),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Coordinates title typing, card visibility, picking and refreshing for the current style
 * question, and reports picks through onSelectImage and refresh taps through onRefresh.
 */
@Composable
fun StyleSelectStageLayout(
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState,
    uiState: BraroTiaUiState,
    onSelectImage: (String) -> Unit,
    onRefresh: () -> Unit,
    onboardingEntrySource: String
) {
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val currentSelect by rememberUpdatedState(onSelectImage)
    val currentStep = uiState.styleQuestionIndex
    val isLoadingNext = uiState.isRefreshingStyle
    val styleAnswers = uiState.styleAnswers
    val refreshVersion = uiState.styleRefreshVersion
    val questions = uiState.styleQuestions
    val question = questions.getOrNull(currentStep)
    val questionId = question?.question?.id
    val options = question?.selectedOptions ?: emptyList()
    val latestOptions by rememberUpdatedState(options)
    // False on the last question and when the list is empty (lastIndex is -1), which stops cards
    // from exiting after the final answer.
    val hasNext = currentStep < questions.lastIndex

    // Not keyed to currentStep; the typedStep effect below clears it when the step changes, which
    // re-enables clicks on the next question.
    var picked by remember { mutableStateOf(false) }
    // Every state keyed by currentStep goes back to its initial value when the question index
    // changes.
    var cardsExiting by remember(currentStep) { mutableStateOf(false) }
    var pickedOptionId by remember(currentStep) { mutableStateOf<String?>(null) }
    var titleTyped by remember(currentStep) { mutableStateOf(false) }
    // Not keyed, so once typing has started it stays enabled for later questions.
    var startTyping by remember { mutableStateOf(animState.titleVisible.value) }
    var isSwapping by remember(currentStep) { mutableStateOf(false) }
    var interactionAllowed by remember(currentStep) { mutableStateOf(true) }
    // Holds the options captured when the step began; later changes to options appear only after a
    // refresh version change.
    var displayedOptions by remember(currentStep) { mutableStateOf(options) }
    var refreshRequested by remember(currentStep) { mutableStateOf(false) }
    // Starts equal to the current version, so entering a step is not treated as a refresh.
    var lastRefreshVersion by remember(currentStep) { mutableStateOf(refreshVersion) }
    var previousOptions by remember(currentStep) { mutableStateOf(options) }
    var selectedOptionId by remember(currentStep) {
        mutableStateOf(if (questionId != null) styleAnswers[questionId] else null)
    }
    // Records which step the reset effect last handled; the initial null forces the first run to
    // reset.
    var typedStep by remember { mutableStateOf<Int?>(null) }
    var hideRefreshButton by remember(currentStep) { mutableStateOf(false) }

    // Falls back to the stored answer, so an answer saved after this step began is still
    // highlighted.
    val selectedId = selectedOptionId ?: (if (questionId != null) styleAnswers[questionId] else null)
    val cardsVisible = animState.contentVisible.value
    // Cards show only when the content is ready and no swap is running, and either the title has
    // finished typing or the exit is under way, so an exit is not cut off if the title flags are
    // reset.
    val cardsShown = animState.contentReady.value && interactionAllowed && (titleTyped || cardsExiting)
    // Being busy blocks both card taps and the refresh button.
    val busy = picked || isSwapping
    val clickable = !busy
    val defaultTitle = stringResource(R.string.home_boarding_style_title)
    // A missing or blank question title falls back to the default string.
    val title = question?.question?.title?.takeIf { !it.isBlank() } ?: defaultTitle

    LaunchedEffect(currentStep) {
        // Rounds are reported one-based: step 0 is round 1.
        OnboardingAnalytics.trackStepShow(
            stepType = OnboardStepType.STYLE,
            round = currentStep + 1,
            onboardingEntrySource = onboardingEntrySource,
        )
    }

    val titleVisible = animState.titleVisible.value
    // Typing starts once the title is visible and no pick is pending; nothing here sets it back to
    // false.
    LaunchedEffect(titleVisible, picked) {
        if (titleVisible && !picked) {
            startTyping = true
        }
    }

    LaunchedEffect(currentStep, typedStep) {
        // Runs once per new step and clears the typed and picked flags left over from the previous
        // question.
        if (typedStep != currentStep) {
            typedStep = currentStep
            titleTyped = false
            picked = false
        }
    }

    // Swaps in the refreshed option list once a new refresh result arrives
    LaunchedEffect(refreshVersion, currentStep) {
        // Skips when the version is unchanged, which includes the first run after each step
        // change.
        if (refreshVersion == lastRefreshVersion) return@LaunchedEffect
        lastRefreshVersion = refreshVersion
        isSwapping = true
        interactionAllowed = false
        // Keeps the outgoing list before the refreshed options replace the displayed ones.
        previousOptions = displayedOptions
        displayedOptions = latestOptions
        refreshRequested = false
        interactionAllowed = true
        isSwapping = false
    }

    Column(
        modifier = Modifier.systemBarsPadding().fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(BoardingAnimDefaults.ProgressBarHeight))

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            mascot()

            Box(
                modifier = Modifier.widthIn(max = 259.dp),
                contentAlignment = Alignment.TopStart
            ) {
                BlurDisappear(titleVisible) {
                    // Clearing both typed flags when the step or title changes hides the cards
                    // again until the new title finishes typing.
                    LaunchedEffect(currentStep, title) {
                        titleTyped = false
                        animState.titleTyped.value = false
                    }
                    key(title) {
                        // maxLines equals the newline count plus one, so "a\nb" allows 2 lines,
                        // and the step-based autosize shrinks the font from 24sp to fit.
                        val lineCount = remember(title) { title.count { it == '\n' } + 1 }
                        TypewriterText(
                            text = title,
                            enabled = startTyping,
                            fontSize = 24.sp,
                            autoSize = TextAutoSize.StepBased(maxFontSize = 24.sp),
                            fontWeight = FontWeight.W600,
                            color = AppTheme.colors.primary,
                            maxLines = lineCount,
                            onFinished = {
                                animState.titleTyped.value = true
                                titleTyped = true
                            }
                        )
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .widthIn(max = 390.dp)
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            StyleCardGrid(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                questionIndex = currentStep,
                options = displayedOptions,
                visible = cardsVisible,
                cardsShown = cardsShown,
                clickable = clickable,
                selectedId = selectedId,
                pickedId = pickedOptionId,
                exiting = cardsExiting,
                onSelect = { optionId ->
                    if (clickable) {
                        // Setting picked makes the screen busy on the next recomposition, which
                        // disables every card and the refresh button.
                        picked = true
                        selectedOptionId = optionId
                        pickedOptionId = optionId
                        haptic.performHapticFeedback(HapticFeedbackType.Confirm)
                        scope.launch {
                            hideRefreshButton = true
                            // On the last question the cards stay in place instead of playing the
                            // exit animation.
                            if (hasNext) {
                                cardsExiting = true
                            }
                            // currentSelect always calls the latest onSelectImage passed in, even
                            // from inside this coroutine.
                            currentSelect(optionId)
                        }
                    }
                }
            )
        }

        // After any pick, the button stays hidden for the rest of this step.
        val buttonVisible = animState.buttonVisible.value && !hideRefreshButton
        // The button is disabled while a refresh is loading or a pick or swap is pending.
        val buttonEnabled = buttonVisible && !busy && !isLoadingNext
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 40.dp)
                .buttonAppear(buttonVisible),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .height(56.dp)
                    .shadow(8.dp, RoundedCornerShape(28.dp))
                    .clip(RoundedCornerShape(28.dp))
                    .background(AppTheme.colors.primary)
                    .debounceClick(enabled = buttonEnabled) {
                        // busy is checked again at click time before the refresh is requested.
                        if (!busy) {
                            onRefresh()
                            refreshRequested = true
                        }
                    }
                    .padding(horizontal = 36.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The rotate icon spins while a refresh is loading and is static otherwise.
                if (isLoadingNext) {
                    LoadingIcon(
                        iconRes = R.drawable.home_icon_login_boarding_rotate,
                        tint = AppTheme.colors.onPrimary,
                        size = 18.dp,
                        direction = GestureDirection.COUNTERCLOCKWISE
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.home_icon_login_boarding_rotate),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(AppTheme.colors.onPrimary)
                    )
                }
                Text(
                    text = stringResource(R.string.home_boarding_style_refresh),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppTheme.colors.onPrimary
                )
            }
        }
    }
}
