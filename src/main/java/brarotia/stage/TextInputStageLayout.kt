/*
 * Renders an onboarding step where a tilted card sits below a mascot and title, and tapping it
 * morphs the card into a full-height text editor with the soft keyboard. TextInputStageLayout owns
 * a saveable isEntering flag and an Animatable that runs from 0 to 1 on open and back to 0 on
 * dismiss. That value becomes TextCard's progress, from which the card's size, offset, tilt,
 * corners and two crossfading faces are all derived. The first half of progress grows the
 * collapsed card while keeping its aspect ratio, and the second half stretches it to the screen
 * width and the remaining height. TextEditExpandedCard keeps a local TextFieldValue that it
 * reports upward through onTextChange and resyncs from uiState.introText, and it requests focus
 * and the keyboard when progress reaches 1.
 */
package brarotia.stage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import app.compose2.debounceClick
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import app.onboarding.BoardingAnimDefaults
import app.onboarding.IntroAnimationState
import app.shadow.commonShadow
import app.shadow.commonTopShadow
import app.toast.ToastUtils2
import app.util2.StringResources
import app.ui.anim.BlurDisappear
import app.ui.anim.buttonAppear
import app.ui.anim.cardEnter
import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import compose.widget.LoadingIcon
import compose.widget.GestureDirection
import kert.AppTheme
import brarotia.ui.TypewriterText
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

/**
 * Collapsed card size. The collapsed face is laid out at exactly this size, the layout's
 * placeholder Spacer reserves it, and TextCard computes all of its scale factors relative to this
 * width.
 */
private val CardCollapsedWidth = 270.dp
private val CardCollapsedHeight = 343.dp
private val CardCollapsedCorner = 24.dp
/**
 * Top corner radius once transform reaches 1. The two bottom corners instead shrink to 0, so the
 * fully expanded card has square bottom corners.
 */
private val CardExpandedCorner = 32.dp
/**
 * Bottom-end radius of the collapsed card. This is the corner where CollapsedCardContent draws its
 * 67×77dp corner image, and it shrinks to 0 along with the other bottom corner as the card
 * expands.
 */
private val CardCollapsedBottomEndCorner = 72.dp

private val CardContentPadding = 40.dp
/**
 * Extra room around the card while it is fully collapsed. The container moves up by this amount
 * and is padded by it on every side, so the card itself does not move.
 */
private val CardEnterShadowPadding = 16.dp
private val BodyFontSize = 17.sp

/**
 * These gaps and line heights let TextInputStageLayout predict the title block's height before
 * layout. They must stay in step with the Spacers and the 32sp title line used there, and the
 * calculation assumes one title line and one subtitle line.
 */
private val TitleGapTop = 12.dp
private val SubtitleGapTop = 12.dp

private val CardGapTop = 32.dp

private val TitleLineHeight = 32.dp
private val SubtitleLineHeight = 24.dp
/**
 * Collapsed tilt in degrees. tiltRotation scales it by 1 − progress, so the card is at −3° when
 * closed, −1.5° at progress 0.5 and upright at 1.
 */
private const val CardCollapsedRotation = -3f

/**
 * Draws the collapsed card face: ruled lines, either the user's text or the question prompt, a
 * start-writing hint and a corner image. It emits its children straight into the caller's Box, so
 * the caller passes its BoxScope in to let the hint row and corner image align to that Box's
 * bottom.
 */
@Composable
private fun CollapsedCardContent(scope: BoxScope, uiState: BraroTiaUiState) {
    // Padding is 30dp on the sides, 40dp on top and 60dp at the bottom, which keeps the text clear
    // of the hint row and the corner image.
    Box(
        modifier =
            Modifier.fillMaxSize().padding(
                start = CardContentPadding * 0.75f,
                top = CardContentPadding,
                end = CardContentPadding * 0.75f,
                bottom = CardContentPadding * 1.5f,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Decoration only. Scrolling is off, and the 50 rules at 41dp apart reach far past the
        // 243dp of padded height, so the lines fill the face and are simply cut off.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = false,
        ) {
            // Even indices draw a 1dp rule followed by a 40dp gap, and odd indices emit nothing,
            // so a rule repeats every 41dp.
            items(100, key = { it }) { index ->
                if (index % 2 == 0) {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(AppTheme.colors.divider),
                    )
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }
        }
        // Prefers the user's text. When that is blank, it falls back to the first selected
        // option's question, or to an empty string if any link in that chain is null.
        val displayText =
            uiState.introText.ifBlank {
                uiState.textQuestion?.selectedOptions?.firstOrNull()?.data?.question.orEmpty()
            }
        // The secondary colour marks the fallback question, so it reads as a prompt rather than as
        // entered text. Long text is cut with an ellipsis at the padded bottom.
        Text(
            text = displayText,
            modifier = Modifier.fillMaxSize(),
            color =
                if (uiState.introText.isNotBlank()) {
                    AppTheme.colors.primaryText
                } else {
                    AppTheme.colors.secondaryText
                },
            fontSize = BodyFontSize,
            lineHeight = 40.sp,
            overflow = TextOverflow.Ellipsis,
        )
    }
    // Aligned with the passed-in scope rather than the padded Box above, so the row sits 26dp
    // above the card's bottom edge.
    Row(
        modifier =
            with(scope) { Modifier.align(Alignment.BottomCenter) }.padding(bottom = 26.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_login_boarding_pen),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(AppTheme.colors.primaryText),
        )
        Text(
            text = stringResource(HomeStringIds.home_boarding_text_start_writing),
            color = AppTheme.colors.primaryText,
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
        )
    }
    // FillBounds stretches the image to exactly 67×77dp in the bottom-end corner, on top of the
    // collapsed card's larger bottom-end radius.
    Image(
        painter = painterResource(HomeDrawableIds.home_icon_login_boarding_input_corner),
        contentDescription = null,
        modifier =
            with(scope) { Modifier.align(Alignment.BottomEnd) }.width(67.dp).height(77.dp),
        contentScale = ContentScale.FillBounds,
    )
}

/**
 * Animated card that morphs from the collapsed card into the editor as progress runs from 0 to 1.
 * The geometry splits at 0.5: the first half scales the collapsed size uniformly towards a width
 * halfway to the screen, and the second half stretches the width to the screen and the height to
 * the space below expandedTopOffset. Both faces are laid out at fixed sizes and only scaled with
 * graphicsLayer, so their inner layout does not reflow while the card animates. isEntering selects
 * the fade curves: on the way back the expanded face is hidden at once and the collapsed face
 * stays opaque.
 */
@Composable
private fun TextCard(
    progress: Float,
    isEntering: Boolean,
    uiState: BraroTiaUiState,
    isTextCardOpen: Boolean,
    onTextChange: (String) -> Unit,
    onRefreshQuestion: () -> Unit,
    onDismiss: () -> Unit,
    onDone: () -> Unit,
    onCardClick: () -> Unit,
    cardTopOffset: Dp,
    onboardingEntrySource: String?,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Mirrors isTextCardOpen. It is re-created when that key changes and also set by the effect
    // below, and it gates the shadow padding.
    val isExpandedContentShown =
        remember(
            isTextCardOpen,
        ) {
            mutableStateOf(isTextCardOpen)
        }
    LaunchedEffect(isTextCardOpen) {
        isExpandedContentShown.value = isTextCardOpen
    }

    // 0. Prepare Constants
    val screenWidth = configuration.screenWidthDp.dp

    // Calculate Transaction Progress (Switch at 50%)

    val effectiveProgress = if (progress > 0.999f) 1f else progress

    // effectiveProgress snaps values above 0.999 to exactly 1, so the tilt ends at 0° and the
    // checks against 1f further down succeed at the end.
    val tiltRotation = (1f - effectiveProgress) * CardCollapsedRotation

    // Second-half ramp. It is 0 for progress up to 0.5 and then rises linearly to 1. For example,
    // progress 0.75 gives 0.25 / 0.5 = 0.5.
    val transform = ((effectiveProgress - 0.5f) / 0.5f).coerceIn(0f, 1f)

    // 2. Calculate Corner Radius
    val cornerRadius =
        androidx.compose.ui.unit.lerp(
            CardCollapsedCorner,
            CardExpandedCorner,
            transform,
        )
    // At progress 0.75 (transform 0.5), the corners are 28dp on top, 12dp bottom-start and 36dp
    // bottom-end.
    val bottomStartRadius =
        androidx.compose.ui.unit.lerp(
            CardCollapsedCorner,
            0.dp,
            transform,
        )
    val bottomEndRadius =
        androidx.compose.ui.unit.lerp(
            CardCollapsedBottomEndCorner,
            0.dp,
            transform,
        )
    // Top position of the card once fully expanded
    val expandedTopOffset = 16.dp + BoardingAnimDefaults.ProgressBarReservedHeight

    // 3. Content Crossfade Logic
    // 0.00 -> 0.50 : Collapsed content visible (Card Collapsed)
    val collapsedContentAlpha = (effectiveProgress / 0.5f).coerceIn(0f, 1f)

    // First-half ramp: it reaches 1 at progress 0.5 and stays there. Despite its name, it also
    // drives widthScale below, and its eased form drives the fade-out of the collapsed face.
    val collapsedContentAlphaEasing = FastOutSlowInEasing.transform(collapsedContentAlpha)

    // 0.50 -> 1.00 : Expanded content visible (Input fades in)
    // Use transform (0..1) for easing application
    val expandedContentAlpha = androidx.compose.ui.util.lerp(0f, 1f, transform)
    val expandedContentAlphaEasing = FastOutSlowInEasing.transform(expandedContentAlpha)

    // While entering, the collapsed face fades from 1 to 0 over the first half. While leaving, it
    // stays at 1, so it shows fully as soon as its layer is composed again below 0.5.
    val dimAlphaFullscreen =
        if (isEntering) {
            1f - collapsedContentAlphaEasing
        } else {
            1f
        }

    // Both flags are true at exactly 0.5, so on that frame both layers are composed, with the
    // expanded one on top through zIndex.
    val isBeforeExpansionMidpoint = effectiveProgress <= 0.5f
    val isExpansionHalfOrMore = effectiveProgress >= 0.5f
    // The expanded face fades in over the second half, but only while entering. On dismiss its
    // alpha is 0, so the editor vanishes at once while the card shrinks.
    val expandedContentAlphaFullscreen =
        if (isEntering) {
            androidx.compose.ui.util
                .lerp(0f, 1f, expandedContentAlphaEasing)
        } else {
            0f
        }
    // Segment 1 (0.0 - 0.5): Card ENTER morph.
    // Segment 2 (0.5 - 1.0): Card EXPAND morph (Fill Screen).

    // 1. Calculate Morph Targets (Width & Height)
    val morphedWidth = androidx.compose.ui.unit.lerp(CardCollapsedWidth, screenWidth, 0.5f)

    // Uniform scale for the first half, rising from 1 at progress 0 to morphedWidth / 270 at 0.5
    // and beyond. On a 390dp screen, morphedWidth is 330dp and the scale is about 1.222, so the
    // card reaches 330×419dp by progress 0.5.
    val widthScale = (morphedWidth / CardCollapsedWidth - 1f) * collapsedContentAlpha + 1f
    val finalWidth = CardCollapsedWidth * widthScale

    // The height uses the width's scale, which keeps the collapsed aspect ratio throughout the
    // first half.
    val finalHeightBase = CardCollapsedHeight * widthScale

    // In the second half, the width moves from the first-half width to the screen width. On the
    // 390dp example, progress 0.75 gives 360dp.
    val finalWidthResolved =
        if (!isBeforeExpansionMidpoint) {
            val w =
                androidx.compose.ui.unit.lerp(
                    finalWidth,
                    screenWidth,
                    transform,
                )
            w
        } else {
            finalWidth
        }

    // BoxWithConstraints provides maxHeight, the height the caller's modifier leaves available; in
    // TextInputStageLayout that is the space below the status bar.
    BoxWithConstraints(
        modifier = modifier,
    ) {
        // Expanded height target: the space under expandedTopOffset, floored at the collapsed
        // height so the target and the oScaleY divisor never drop below 343dp.
        val safeMaxHeight = (maxHeight - expandedTopOffset).coerceAtLeast(CardCollapsedHeight)

        // Step 2: Lerp towards fullscreen based on expansion progress (0.5 -> 1.0)
        val finalHeight =
            if (!isBeforeExpansionMidpoint) {
                // With safeMaxHeight at 700dp and the 419dp base, progress 0.75 gives about 560dp.
                val h =
                    androidx.compose.ui.unit.lerp(
                        finalHeightBase,
                        safeMaxHeight,
                        transform,
                    )
                h
            } else {
                finalHeightBase
            }

        // Unlike the size, the vertical offset moves linearly over the whole 0–1 range, from the
        // card's slot in the layout to expandedTopOffset.
        val translationY = androidx.compose.ui.unit.lerp(cardTopOffset, expandedTopOffset, effectiveProgress)

        val cardShape =
            RoundedCornerShape(
                topStart = cornerRadius,
                topEnd = cornerRadius,
                bottomEnd = bottomEndRadius,
                bottomStart = bottomStartRadius,
            )

        // Explicit Scale Breakdown
        // 1. Inner Content: Must FIT the Card.
        val cScaleX = (finalWidthResolved / CardCollapsedWidth).coerceAtLeast(0.0001f)

        // 2. Fullscreen Overlay:
        val oScaleX = (finalWidthResolved / screenWidth).coerceAtLeast(0.0001f)
        // The expanded face is laid out at screenWidth × safeMaxHeight and scaled by the smaller
        // of the two ratios on both axes, so it fits inside the card without distortion. At
        // progress 0.5 in the example, that is min(330/390, 419/700) ≈ 0.60, and both ratios reach
        // 1 at progress 1. The 0.0001 floors keep the scale above zero.
        val oScaleY = (finalHeight / safeMaxHeight).coerceAtLeast(0.0001f)

        val oScale = minOf(oScaleX, oScaleY)

        // Leave room for the shadow while the collapsed card is shown
        val shouldPadForShadow = effectiveProgress <= 0f && isExpandedContentShown.value

        // When padding for the shadow, the box starts 16dp higher and is 32dp larger on each axis
        // with 16dp of padding. The card inside therefore lands at translationY with the same size
        // it has without the padding.
        val containerOffsetY = if (shouldPadForShadow) {
            translationY - CardEnterShadowPadding
        } else {
            translationY
        }

        // Modifier order matters here. The offset and the enter effect wrap the shadow padding,
        // size fixes the card bounds, and the rotation layer tilts only the drawing, not the
        // layout. commonShadow comes before clip, so the clip affects only what follows it. The
        // click is enabled only below progress 0.01, so taps on an expanding or expanded card do
        // not call onCardClick again.
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = containerOffsetY)
                    .then(
                        if (effectiveProgress <= 0f) {
                            // cardEnter applies only while progress is 0, so it drops out as soon
                            // as the expansion starts.
                            Modifier.cardEnter(
                                visible = isTextCardOpen,
                                rotation = CardCollapsedRotation,
                                enabled = true,
                            )
                        } else {
                            Modifier
                        },
                    )
                    .then(
                        if (shouldPadForShadow) {
                            Modifier
                                .size(
                                    width = CardEnterShadowPadding * 2 + finalWidthResolved,
                                    height = CardEnterShadowPadding * 2 + finalHeight,
                                ).padding(CardEnterShadowPadding)
                        } else {
                            Modifier
                        },
                    )
                    .size(width = finalWidthResolved, height = finalHeight)
                    // Animate Rotation (Tilt 0 -> Angle)
                    .graphicsLayer {
                        rotationZ = tiltRotation
                    }
                    .commonShadow(cardShape)
                    .clip(cardShape)
                    // Background
                    .background(AppTheme.colors.background)
                    // Border
                    .border(
                        width = 1.dp,
                        color = AppTheme.colors.border,
                        shape = cardShape,
                    )
                    .debounceClick(
                        enabled = effectiveProgress < 0.01f,
                        onClick = onCardClick,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Collapsed layer, composed up to and including progress 0.5.
            if (isBeforeExpansionMidpoint) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .zIndex(0f),
                ) {
                    // requiredSize ignores the card's current constraints, so the face keeps its
                    // 270×343dp layout and is then centered and scaled.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .requiredSize(width = CardCollapsedWidth, height = CardCollapsedHeight)
                                .graphicsLayer {
                                    // The face is scaled by the width ratio on both axes. Because
                                    // the first half keeps the aspect ratio, this also matches the
                                    // card's height; for example, 1.222 gives 330×419dp.
                                    alpha = dimAlphaFullscreen
                                    scaleX = cScaleX
                                    scaleY = cScaleX
                                },
                    ) {
                        CollapsedCardContent(this, uiState)
                    }
                }
            }
            // Expanded layer, composed from progress 0.5 onward. Before that point, the editor and
            // its effects do not exist.
            if (isExpansionHalfOrMore) {
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .zIndex(1f),
                ) {
                    // Like the collapsed face, the editor is laid out at its final fullscreen size
                    // and only scaled, so text wrapping and the cursor-scroll logic see stable
                    // dimensions.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .requiredWidth(screenWidth)
                                .requiredHeight(safeMaxHeight)
                                .graphicsLayer {
                                    alpha = expandedContentAlphaFullscreen
                                    scaleX = oScale
                                    scaleY = oScale
                                },
                    ) {
                        // The card's current top corner radius is passed as progress. isFocused
                        // becomes true only once progress has snapped to 1.
                        TextEditExpandedCard(
                            progress = cornerRadius,
                            uiState = uiState,
                            onTextChange = onTextChange,
                            onRefreshQuestion = onRefreshQuestion,
                            onDismiss = onDismiss,
                            onDone = onDone,
                            isFocused = effectiveProgress >= 1f,
                            onboardingEntrySource = onboardingEntrySource,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Editor face: a question header with a refresh button, a scrolling multi-line field, and a footer
 * with dismiss and Done buttons. The text lives locally as a TextFieldValue, so the cursor and
 * selection survive recomposition, and each accepted edit is written back through onTextChange.
 * progress is the radius for the top corners and the top shadow.
 */
@Composable
private fun TextEditExpandedCard(
    progress: Dp,
    uiState: BraroTiaUiState,
    onTextChange: (String) -> Unit,
    onRefreshQuestion: () -> Unit,
    onDismiss: () -> Unit,
    onDone: () -> Unit,
    isFocused: Boolean,
    onboardingEntrySource: String?,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()

    // Track Keyboard Height
    val density = androidx.compose.ui.platform.LocalDensity.current
    // Read only as a key of the cursor effect, so scrolling is rechecked whenever the keyboard
    // height changes the space that imePadding leaves.
    val imeHeight = androidx.compose.foundation.layout.WindowInsets.ime.getBottom(density)

    // Height in pixels of the decoration box, measured before its padding, so it includes the 20dp
    // top inset. It stays 0 until first measured.
    var contentHeightPx by remember { mutableIntStateOf(0) }
    // Latest text layout, needed to find the cursor rectangle. It is null until the field has laid
    // out once.
    var textLayoutResult by remember { mutableStateOf<androidx.compose.ui.text.TextLayoutResult?>(null) }

    // Track HasFocus
    var isInputFocused by remember { mutableStateOf(false) }

    // Big Text Input
    var textFieldValue by remember {
        // Starts with the text from uiState and the cursor at its end.
        mutableStateOf(
            TextFieldValue(
                text = uiState.introText,
                selection = TextRange(uiState.introText.length),
            ),
        )
    }

    // Runs with false when the layer first appears or when the card starts closing, and with true
    // when the card finishes opening. On true, it logs the editor open, moves the cursor to the
    // end, then requests focus and shows the keyboard. On false, it only hides the keyboard.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            OnboardingAnalytics.trackOnboardingClick(
                OnboardStepType.TEXT_INTRO,
                "open_text_editor",
                onboardingEntrySource = onboardingEntrySource.orEmpty(),
            )
            textFieldValue = textFieldValue.copy(selection = TextRange(textFieldValue.text.length))
            focusRequester.requestFocus()
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // Sync back from uiState if changed externally
    LaunchedEffect(uiState.introText) {
        // The comparison turns the echo of a local edit into a no-op, so the user's cursor stays
        // where it is. Only a change from outside replaces the text and moves the cursor to the
        // end.
        if (textFieldValue.text != uiState.introText) {
            textFieldValue =
                TextFieldValue(
                    text = uiState.introText,
                    selection = TextRange(uiState.introText.length),
                )
        }
    }

    // Keep the cursor inside the visible input area
    LaunchedEffect(isInputFocused, imeHeight, contentHeightPx, textFieldValue.selection, textLayoutResult) {
        // The keys cover focus, keyboard height, viewport height, cursor position and new layouts,
        // so a change to any of them rechecks that the cursor is visible. A new key change cancels
        // any scroll still running.
        val layoutResult = textLayoutResult
        // Nothing to do until the field is focused, has a layout and has a measured height.
        if (!isInputFocused || layoutResult == null || contentHeightPx <= 0) return@LaunchedEffect
        // The layout can lag behind the value, so the offset is clamped to the laid-out text's
        // length.
        val cursorOffset = textFieldValue.selection.end.coerceIn(0, layoutResult.layoutInput.text.length)
        val cursorRect = layoutResult.getCursorRect(cursorOffset)
        val margin = with(density) { 20.dp.roundToPx() }
        // The bottom target keeps a 20dp gap under the cursor, which is 60px at density 3.
        val cursorBottom = cursorRect.bottom.toInt() + margin
        val viewportBottom = scrollState.value + contentHeightPx
        // Example: with a 500px viewport, scroll at 0 and the cursor bottom at 480px, the target
        // is 540 > 500, so the field scrolls to 40px. A cursor above the current scroll position
        // instead scrolls up to the cursor's top, with no margin.
        if (cursorBottom > viewportBottom) {
            scrollState.animateScrollTo(cursorBottom - contentHeightPx)
        } else if (cursorRect.top.toInt() < scrollState.value) {
            scrollState.animateScrollTo(cursorRect.top.toInt())
        }
    }

    // The shape and shadow follow the animated corner radius. imePadding is last in the chain, so
    // the background fills the whole area while the content, footer included, sits above the
    // keyboard.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .commonTopShadow(progress)
                .clip(
                    RoundedCornerShape(
                        topStart = progress,
                        topEnd = progress,
                    ),
                ).background(AppTheme.colors.background)
                .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The weight gives the question all the width the refresh button leaves.
            Box(
                modifier =
                    Modifier
                        .wrapContentHeight()
                        .weight(1f)
                        .padding(20.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Placeholder while the question is being refreshed
                if (uiState.isRefreshingIntroQuestion) {
                    // While the question reloads, a rounded bar in the placeholder colour takes
                    // its place.
                    Box(
                        modifier =
                            Modifier
                                .width(190.dp)
                                .height(20.dp)
                                .background(
                                    AppTheme.colors.placeholder,
                                    CircleShape,
                                ),
                    )
                } else {
                    Text(
                        text = uiState.textQuestion?.selectedOptions?.firstOrNull()?.data?.question.orEmpty(),
                        color = AppTheme.colors.primaryText,
                        fontSize = 20.sp,
                        lineHeight = 28.sp,
                        fontWeight = FontWeight.W600,
                    )
                }
            }

            // Refresh is ignored while a refresh or a submit is running. During a refresh, a
            // counterclockwise spinner replaces the icon.
            Box(
                modifier =
                    Modifier
                        .debounceClick(
                            enabled = !uiState.isRefreshingIntroQuestion && !uiState.isSubmittingIntroQuestion,
                            onClick = onRefreshQuestion,
                        )
                        .heightIn(min = 68.dp)
                        .padding(end = 20.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                if (uiState.isRefreshingIntroQuestion) {
                    LoadingIcon(
                        iconRes = HomeDrawableIds.home_icon_login_boarding_refresh_question,
                        tint = AppTheme.colors.primaryText,
                        size = 24.dp,
                        direction = GestureDirection.COUNTERCLOCKWISE,
                    )
                } else {
                    Image(
                        painter = painterResource(HomeDrawableIds.home_icon_login_boarding_refresh_question),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(AppTheme.colors.primaryText),
                    )
                }
            }
        }
        // Divider under question
        Box(
            modifier =
                Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(AppTheme.colors.divider),
        )

        // Edits that arrive during a submit or refresh are dropped without updating
        // textFieldValue, so the field keeps its previous text and selection. Over-long input is
        // cut to textMaxLength with a toast: with a limit of 500, a paste that makes 520
        // characters with the cursor at 520 leaves 500 characters and the cursor at 500. The
        // field's weight fills the column between the header and the footer.
        BasicTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                if (uiState.isSubmittingIntroQuestion || uiState.isRefreshingIntroQuestion) return@BasicTextField
                // Validate max length
                val clampedValue =
                    if (newValue.text.length > uiState.textMaxLength) {
                        // Toast
                        ToastUtils2.shortToast(StringResources.getString(HomeStringIds.home_story_text_upper_limit))
                        newValue.copy(
                            text = newValue.text.take(uiState.textMaxLength),
                            selection = TextRange(uiState.textMaxLength.coerceAtMost(newValue.selection.end)),
                        )
                    } else {
                        newValue
                    }
                textFieldValue = clampedValue
                onTextChange(clampedValue.text)
            },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .onFocusChanged { isInputFocused = it.isFocused },
            textStyle =
                TextStyle(
                    color = AppTheme.colors.primaryText,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                ),
            onTextLayout = { textLayoutResult = it },
            cursorBrush = SolidColor(AppTheme.colors.cursor),
            decorationBox = { innerTextField ->
                    Box(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .weight(1f)
                                .onSizeChanged { contentHeightPx = it.height }
                                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                                .verticalScroll(scrollState),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The placeholder is drawn under the inner field in the same Box, and only
                        // while the local text is empty.
                        if (textFieldValue.text.isEmpty()) {
                            Text(
                                text = uiState.textQuestion?.selectedOptions?.firstOrNull()?.data?.placeholder.orEmpty(),
                                color = AppTheme.colors.secondaryText,
                                fontSize = 16.sp,
                            )
                        }
                        innerTextField()
                    }
                },
        )

        // An 80dp footer placed above the navigation bar.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .height(80.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 68dp touch area minus 20dp of padding on each side leaves a 28dp circle, and the
            // inner 6dp padding leaves a 16dp icon. Dismiss hides the keyboard and force-clears
            // focus before calling onDismiss, and it is disabled during a refresh or submit.
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_ai_creator_input_arrow_down),
                contentDescription = null,
                modifier =
                    Modifier
                        .align(Alignment.CenterStart)
                        .debounceClick(
                            enabled = !uiState.isRefreshingIntroQuestion && !uiState.isSubmittingIntroQuestion,
                            onClick = {
                                keyboardController?.hide()
                                focusManager.clearFocus(true)
                                onDismiss()
                            },
                        )
                        .size(68.dp)
                        .padding(20.dp)
                        .background(AppTheme.colors.buttonBackground, CircleShape)
                        .padding(6.dp),
                contentScale = ContentScale.FillBounds,
                colorFilter = ColorFilter.tint(AppTheme.colors.tertiaryText),
            )
            // Done Button
            val hasText = uiState.introText.isNotBlank()
            // hasText reads uiState.introText, not the local field, so it follows the text already
            // reported upward. Done needs text, no refresh or submit in progress, and the step
            // still at TEXT_INPUT, while the colours depend only on hasText.
            Box(
                modifier =
                    Modifier
                        .padding(end = 20.dp)
                        .align(Alignment.CenterEnd)
                        .debounceClick(
                            enabled =
                                hasText &&
                                    !uiState.isRefreshingIntroQuestion &&
                                    !uiState.isSubmittingIntroQuestion &&
                                    uiState.currentStep == OnboardStep.TEXT_INPUT,
                            onClick = onDone,
                        )
                        .background(
                            if (hasText) AppTheme.colors.primaryText else AppTheme.colors.buttonBackground,
                            CircleShape,
                        )
                        .height(56.dp)
                        .widthIn(min = 90.dp)
                        .padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center,
            ) {
                // While submitting, a spinner replaces the label, and the button is disabled.
                if (uiState.isSubmittingIntroQuestion) {
                    LoadingIcon(
                        tint = AppTheme.colors.accent,
                        size = 24.dp,
                    )
                } else {
                    Text(
                        text = stringResource(HomeStringIds.home_boarding_text_done),
                        color = if (hasText) AppTheme.colors.accent else AppTheme.colors.secondaryText,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Entry point for the text-input step. It draws, back to front, the mascot and title column with a
 * reserved card slot, the footer with Done or Skip, and the TextCard on top. Opening sets
 * isEntering, which animates enterProg to 1, and dismissing clears it, which animates enterProg
 * back to 0. The collapsed card's position comes from predicted heights, so it lands exactly where
 * the placeholder Spacer sits.
 */
@Composable
fun TextInputStageLayout(
    mascot: @Composable () -> Unit,
    animState: IntroAnimationState,
    uiState: BraroTiaUiState,
    onTextChange: (String) -> Unit,
    onRefreshQuestion: () -> Unit,
    onDone: () -> Unit,
    onSkip: () -> Unit,
    onboardingEntrySource: String,
) {
    // Logged once each time this composable enters composition, since the Unit key never changes.
    LaunchedEffect(Unit) {
        OnboardingAnalytics.trackStepShow(
            OnboardStepType.TEXT_INTRO,
            onboardingEntrySource = onboardingEntrySource,
        )
    }
    val textInputConfig =
        remember {
            // Read once on first composition, so later changes to transitTextConfigs are not
            // picked up here.
            uiState.transitTextConfigs[OnboardStep.TEXT_INPUT]
        }
    // Saveable, so the card stays open across recreation. enterProg is not saved, so in that case
    // it replays from 0 up to 1.
    val isEntering =
        androidx.compose.runtime.saveable
            .rememberSaveable { mutableStateOf(false) }
    val configuration = LocalConfiguration.current

    val enterProg =
        remember {
            Animatable(0f)
        }

    // A new value restarts the effect, which cancels any running animation and continues from the
    // current value, so reversing midway does not jump. Opening is linear and closing uses
    // FastOutSlowInEasing, both over TEXT_EXPAND_DURATION_MS.
    LaunchedEffect(isEntering.value) {
        if (!isEntering.value) {
            enterProg.animateTo(
                targetValue = 0f,
                animationSpec =
                    tween(
                        durationMillis = BoardingAnimDefaults.TEXT_EXPAND_DURATION_MS,
                        easing = FastOutSlowInEasing,
                    ),
            )
        } else {
            enterProg.animateTo(
                targetValue = 1f,
                animationSpec =
                    tween(
                        durationMillis = BoardingAnimDefaults.TEXT_EXPAND_DURATION_MS,
                        easing = LinearEasing,
                    ),
            )
        }
    }
    val density = LocalDensity.current
    val screenHeightPx = remember(density, configuration.screenHeightDp) { with(density) { configuration.screenHeightDp.dp.roundToPx() } }
    // Starts at the screen height in pixels, at least 1, so the first frame's centering is close
    // before onSizeChanged reports the real height.
    var contentHeightPx by remember { mutableIntStateOf(screenHeightPx.coerceAtLeast(1)) }

    val displayTitle = textInputConfig?.title
    val displaySubtitle = textInputConfig?.subtitle
    // With a subtitle, the block is 32 + 12 + 24 = 68dp; without one, it is 32dp.
    val titleBlockHeight =
        if (!displaySubtitle.isNullOrEmpty()) {
            TitleLineHeight + SubtitleGapTop + SubtitleLineHeight
        } else {
            TitleLineHeight
        }
    // For an 800dp content area with a subtitle, the centering offset is (800 − mascotHeight − 12
    // − 68 − 32 − 343) / 2 = (345 − mascotHeight) / 2. It turns negative, moving the content up,
    // once the stacked content is taller than the area.
    val topSectionHeight = BoardingAnimDefaults.mascotHeight + TitleGapTop + titleBlockHeight
    // Vertically center the top section together with the collapsed card
    val centeredOffsetY =
        (with(density) { contentHeightPx.toDp() } - (topSectionHeight + CardGapTop + CardCollapsedHeight)) / 2
    val contentOffsetY = BoardingAnimDefaults.contentTopPadding + centeredOffsetY
    // Adds up the same pieces the Column stacks above the placeholder Spacer, so the card at
    // progress 0 covers that Spacer. Both boxes apply statusBarsPadding, so they share the same
    // origin.
    val cardTopOffset =
        BoardingAnimDefaults.mascotHeight + contentOffsetY + TitleGapTop + titleBlockHeight + CardGapTop

    // Backdrop fades out as the card expands
    val sheetAlpha = 1f - enterProg.value

    // Children are drawn in order, so the TextCard, declared last, covers both the title column
    // and the footer once it expands.
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Master Container
        Box(
            modifier =
                Modifier
                    .statusBarsPadding()
                    .fillMaxSize()
                    .onSizeChanged { size ->
                        if (contentHeightPx != size.height) {
                            // Writes only a changed height. A new height moves both contentOffsetY
                            // and cardTopOffset.
                            contentHeightPx = size.height
                        }
                    }.graphicsLayer {
                        // The backdrop's alpha is 1 − enterProg, so the title column is fully
                        // transparent once the card has expanded.
                        alpha = sheetAlpha
                    },
        ) {
            Column(
                modifier = Modifier.align(Alignment.TopCenter).offset(y = contentOffsetY),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                mascot()
                Spacer(modifier = Modifier.height(TitleGapTop))
                // Title visibility comes from animState, and the typewriter's onFinished sets
                // subtitleVisible, so the subtitle phase follows the finished title.
                BlurDisappear(
                    visible = animState.titleVisible.value,
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        TypewriterText(
                            text = displayTitle,
                            enabled = animState.titleVisible.value,
                            color = AppTheme.colors.primaryText,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.W600,
                            lineHeight = 32.sp,
                            onFinished = { animState.subtitleVisible.value = true },
                        )
                        displaySubtitle?.takeIf { it.isNotEmpty() }?.let {
                            Spacer(modifier = Modifier.height(SubtitleGapTop))
                            // The subtitle's opacity is read from animState.subtitleOffset inside
                            // the graphics layer, so it changes without a relayout.
                            Text(
                                text = it,
                                modifier = Modifier.graphicsLayer { alpha = animState.subtitleOffset.value },
                                color = AppTheme.colors.tertiaryText,
                                fontSize = 16.sp,
                            )
                        }
                    }
                }
                // Together with the next Spacer, reserves the gap and the collapsed footprint that
                // cardTopOffset points at.
                Spacer(modifier = Modifier.height(CardGapTop))
                Spacer(modifier = Modifier.size(CardCollapsedWidth, CardCollapsedHeight))
            }
        }

        // ---  Footer ---
        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 40.dp)
                    .height(56.dp),
        ) {
            val inputText = uiState.introText
            val isSubmitting = uiState.isSubmittingIntroQuestion
            val step = uiState.currentStep
            // Done replaces Skip as soon as uiState has non-blank text. It works only when no
            // submit is running and the step is TEXT_INPUT, and it shows a spinner while
            // submitting.
            if (inputText.isNotBlank()) {
                // Done Button
                Box(
                    modifier =
                        Modifier
                            .debounceClick(
                                enabled = !isSubmitting && step == OnboardStep.TEXT_INPUT,
                                onClick = onDone,
                            ).background(
                                color = AppTheme.colors.primaryText,
                                shape = CircleShape,
                            ).fillMaxHeight()
                            .widthIn(min = 134.dp)
                            .padding(horizontal = 20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isSubmitting) {
                        LoadingIcon(
                            tint = AppTheme.colors.accent,
                            size = 24.dp,
                        )
                    } else {
                        Text(
                            text = stringResource(HomeStringIds.home_boarding_text_done),
                            color = AppTheme.colors.accent,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            } else {
                // Skip needs all of these: a skippable question, no submit in progress, the step
                // at TEXT_INPUT, animState's skip flag, and the card neither open nor opening. The
                // same flag drives both the click and buttonAppear.
                val showSkip =
                    uiState.canSkipLastQuestion && !isSubmitting && step == OnboardStep.TEXT_INPUT && animState.skipVisible.value && !isEntering.value
                Box(
                    modifier =
                        Modifier
                            .fillMaxHeight()
                            .wrapContentWidth()
                            .debounceClick(
                                enabled = showSkip,
                                onClick = onSkip,
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(HomeStringIds.home_boarding_common_skip),
                        modifier =
                            Modifier
                                .buttonAppear(showSkip)
                                .padding(
                                    horizontal = 24.dp,
                                ),
                        color = AppTheme.colors.skipText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        // TextCard
        TextCard(
            progress = enterProg.value,
            isEntering = isEntering.value,
            uiState = uiState,
            isTextCardOpen = animState.buttonVisible.value,
            onTextChange = onTextChange,
            onRefreshQuestion = onRefreshQuestion,
            onDismiss = { isEntering.value = false },
            onDone = onDone,
            onCardClick = {
                OnboardingAnalytics.trackOnboardingClick(
                    OnboardStepType.TEXT_INTRO,
                    "open_text_card",
                    onboardingEntrySource = onboardingEntrySource,
                )
                isEntering.value = true
            },
            cardTopOffset = cardTopOffset,
            onboardingEntrySource = onboardingEntrySource,
            modifier =
                Modifier
                    .statusBarsPadding()
                    .align(Alignment.TopCenter)
                    .fillMaxSize(),
        )
    }
}
