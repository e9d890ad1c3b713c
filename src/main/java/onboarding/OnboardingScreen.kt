/*
 * Composes the onboarding sequence around one remembered OnboardingAnimator. Each layer reads the
 * animator's state values for its visibility checks and graphicsLayer transforms, so the screen
 * changes as the animator writes new values. OnboardingScreen starts the side work in effects: a
 * one-off load of images and effect bitmaps, two looping MediaPlayers built on an IO thread, muted
 * looping ExoPlayers for Frame 9, and lifecycle observers that pause and resume both kinds of
 * player. The intro coroutine waits for a measured root, runs the white transition and two
 * TaskLauncher steps in order, then records a start time for the finish button.
 */
package onboarding

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.animation2.AnimationConstants
import app.animation2.OnboardingAnimator
import app.geometry.DesignScaler
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import modifiers.ModifierStyles
import android.graphics.Paint
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.geometry.Size
import oags.DragHandler
import oags.TapGestureHandler
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import android.view.TextureView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.PI
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.callelor.moment.home.HomeFontIds
import com.callelor.moment.home.HomeRawIds
import com.callelor.moment.home.R
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import analytics.AppLogEventBuilder
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.times
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import feature.config.IconResources
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.animation2.IntroPhase
import compose.widget.DotGridOverlay
import ocrl.EdgeGlowOverlay
import oags.LoadGlowSuspend
import androidx.compose.runtime.snapshotFlow
import app.animation2.Easing2
import app.animation2.TaskLauncher
import app.geometry.AnimationFrameUtils
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.compose2.debugTestTag
import feature.config.FeatureConfigs
import oags.Frame4TextLayer
import oags.Frame6TextLayer
import oags.OnboardingWelcomeBranch
import oags.PlayerEventForwarder

        /**
         * Positions the Frame 6 text layer. Only the low 32 bits of packedOffset are read here, so
         * the high half has no effect. The animator offset is multiplied by density, so it is kept
         * in dp-like units. Example: low half 100f, offset.y 10 and density 2 give translationY
         * 120.
         */
        private fun frame6TextLayerGraphics(packedOffset: Long, animator: OnboardingAnimator, density: Float, graphicsLayer: GraphicsLayerScope) {
            graphicsLayer.let { layer ->
                // the low 32 bits of the packed value hold the y coordinate
                layer.translationY = Float.fromBits((packedOffset and 0xffffffffL).toInt()) + animator.offset.value.y * density
                // Alpha follows shakeY, the same value the root checks for being above zero before
                // it composes Frame6TextLayer, so the layer fades out just as it is removed.
                layer.alpha = animator.shakeY.floatValue
                // A fixed tilt that no animator value changes.
                layer.rotationZ = -2.6310983f
            }
        }

        /**
         * Draws the Frame 7 input card in three parts. First an optional enlarged shadow bitmap
         * behind it. Then the tinted rounded card, placed by frame7InputLayerGraphics. Inside the
         * card go the partly typed text and a send icon that slides right as the card widens from
         * its collapsed width to its expanded width.
         */
        @Composable
        private fun Frame7InputLayer(animator: OnboardingAnimator, density: Float, securePasswordInputBitmap: Bitmap?) {
            // glowAlpha is also the card's layer alpha in frame7InputLayerGraphics, so while it is
            // zero the card would be invisible. It is skipped entirely, shadow included.
            if (animator.glowAlpha.floatValue <= 0f) {
                return
            }
            // inputBounds are pixel coordinates in the root Box and are used both for translation
            // and for the dp size after dividing by density.
            val inputBounds = animator.bounds.value
            val colors = AppTheme.colors
            // The shadow needs both a positive checkAlpha and the loaded bitmap. That bitmap is
            // the last frame from loadOnboardingImages and stays null until that load finishes.
            if (animator.checkAlpha.floatValue > 0f && securePasswordInputBitmap != null) {
                // Keyed on the Bitmap instance, so the ImageBitmap wrapper is rebuilt only when a
                // different bitmap arrives, not on every animation frame.
                val imageBitmap = remember(securePasswordInputBitmap) { securePasswordInputBitmap.asImageBitmap() }
                Image(
                    bitmap = imageBitmap,
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .graphicsLayer {
                            // Centre and enlarged size of the shadow. Example: bounds left 20,
                            // right 320, top 100, bottom 180 give centre (170, 140) and size
                            // 420x144. The translation is then (-40, 68), which centres the larger
                            // shadow on the card.
                            val centerX = 0 + inputBounds.left + (inputBounds.right - inputBounds.left) / 2f
                            val centerY = 0 + inputBounds.top + (inputBounds.bottom - inputBounds.top) / 2f
                            val newWidth = (inputBounds.right - inputBounds.left) * 1.4f
                            val newHeight = (inputBounds.bottom - inputBounds.top) * 1.8f
                            translationX = centerX - newWidth / 2f
                            translationY = centerY - newHeight / 2f
                            // Scaling uses the layer's default centre origin, so changing
                            // checkScale grows or shrinks the shadow without moving its centre.
                            scaleX = animator.checkScale.floatValue
                            scaleY = animator.checkScale.floatValue
                            alpha = animator.checkAlpha.floatValue
                        }
                        .size(
                            width = ((inputBounds.right - inputBounds.left) * 1.4f / density).dp,
                            height = ((inputBounds.bottom - inputBounds.top) * 1.8f / density).dp
                        )
                )
            }
            // The card Box takes its transform from frame7InputLayerGraphics and its size from
            // inputBounds converted to dp. Its tint colour gets its alpha from spinSpeed, separate
            // from the layer alpha.
            Box(
                modifier = ModifierStyles.tintedBackground(
                    28,
                    Modifier
                        .graphicsLayer { frame7InputLayerGraphics(inputBounds, animator, this) }
                        .size(
                            width = ((inputBounds.right - inputBounds.left) / density).dp,
                            height = ((inputBounds.bottom - inputBounds.top) / density).dp
                        ),
                    colors.inputBackground.copy(alpha = animator.spinSpeed.floatValue)
                ),
                contentAlignment = Alignment.Center
            ) {
                // No text is composed until at least one character is typed.
                if (animator.pulseCount.intValue > 0) {
                    val text = stringResource(HomeStringIds.home_onboarding_frame7_input)
                    val secureTextColor = AppTheme.colors.textPrimary
                    // The typed prefix is drawn opaque and the rest transparent, so the full
                    // string is laid out and wrapped from the first frame and lines do not jump as
                    // characters appear. take and drop clamp at the string length. For text
                    // "Hello" and count 2, "He" shows and "llo" is present but invisible.
                    val annotatedString = buildAnnotatedString {
                        withStyle(SpanStyle(color = secureTextColor)) {
                            append(text.take(animator.pulseCount.intValue))
                        }
                        withStyle(SpanStyle(color = secureTextColor.copy(alpha = 0f))) {
                            append(text.drop(animator.pulseCount.intValue))
                        }
                    }
                    // When the button has slid fully right, its 40dp and 12dp gap use 52dp of the
                    // 56dp end padding, so the text stays clear of it.
                    Text(
                        text = annotatedString,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 24.dp, top = 16.dp, end = 56.dp, bottom = 16.dp),
                        style = TextStyle(
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Medium,
                            color = secureTextColor,
                            letterSpacing = (0.95f).sp,
                            lineHeight = 28.sp
                        )
                    )
                }
                // The send icon is composed only while textHighlight is above zero.
                if (animator.textHighlight.floatValue > 0f) {
                    // Despite the names, startCenter and endCenter hold widths: those of the
                    // collapsed and expanded rects after DesignScaler scales them to the current
                    // view size.
                    val startCenter = DesignScaler.scaleRect(
                        AnimationConstants.frame7InputCollapsedPenRect,
                        animator.viewWidth.floatValue,
                        animator.viewHeight.floatValue
                    ).let { rect -> rect.right - rect.left }
                    val endCenter = DesignScaler.scaleRect(
                        AnimationConstants.frame7InputExpandedPenRect,
                        animator.viewWidth.floatValue,
                        animator.viewHeight.floatValue
                    ).let { rect -> rect.right - rect.left }
                    // how far the input has grown from the start card width to the end card width
                    val progress = ((inputBounds.right - inputBounds.left - startCenter) / (endCenter - startCenter))
                        .coerceIn(0f, 1f)
                    // Both values are pixels because they are multiplied by density, matching
                    // inputBounds. Example: collapsed width 200, expanded 300 and current 250 give
                    // progress 0.5.
                    val buttonSize = density * 40f
                    val padding = density * 12f
                    // This is the button's center offset from the box center that leaves padding
                    // between the button and the right edge. For width 300 and density 2, it is
                    // 150 - 24 - 40 = 86.
                    val buttonStartX = (inputBounds.right - inputBounds.left) / 2f - padding - buttonSize / 2f
                    // The icon is first centred in the card, then shifted right by buttonStartX
                    // times progress. At progress 0 it sits at the card centre; at 1 it sits 12dp
                    // from the right edge. With the worked 86 px and progress 0.5, it moves 43 px.
                    Image(
                        painter = painterResource(HomeDrawableIds.icon_send_msg),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(40.dp)
                            .graphicsLayer {
                                translationX = buttonStartX * progress
                                // The product means either value at zero hides the icon.
                                alpha = animator.textHighlight.floatValue * animator.buttonGlow.floatValue
                                // Scaling about the icon's own centre keeps the slide position
                                // unchanged.
                                scaleX = animator.buttonScale.floatValue
                                scaleY = animator.buttonScale.floatValue
                            }
                    )
                }
            }
        }

        /**
         * Places the input card by translating it to the top-left of inputBounds in pixels, since
         * the Box itself sits at the parent's top-left. dimScale scales it about its centre and
         * glowAlpha fades it.
         */
        private fun frame7InputLayerGraphics(inputBounds: Rect, animator: OnboardingAnimator, graphicsLayer: GraphicsLayerScope) {
            graphicsLayer.let { layer ->
                layer.translationX = inputBounds.left + 0
                layer.translationY = inputBounds.top + 0
                layer.scaleX = animator.dimScale.floatValue
                layer.scaleY = animator.dimScale.floatValue
                layer.alpha = animator.glowAlpha.floatValue
                // Setting the shape with clip true makes both the 16 px elevation shadow and the
                // content follow the 28dp rounded corners.
                layer.shadowElevation = 16f
                layer.shape = RoundedCornerShape(28.dp)
                layer.clip = true
            }
        }

        /**
         * The one font family shared by the Frame 9 title, the intro text and its blurred copy.
         */
        private val BangFontFamily = FontFamily(Font(HomeFontIds.bangfontwanku))

        /**
         * Draws the three stacked Frame 9 video cards: front, middle and back. getCardOrder
         * chooses which player goes in each slot. A transparent hit Box over the back-card area
         * takes taps and drags while the animator is interactive.
         */
        @Composable
        private fun Frame9StackLayer(
            animator: OnboardingAnimator,
            density: Float,
            players: List<ExoPlayer>,
            scope: CoroutineScope,
        ) {
            val viewW = animator.viewWidth.floatValue
            val viewH = animator.viewHeight.floatValue

            // The front slot always uses the scaled design centre. The middle and back slots can
            // be overridden by positions the animator reports.
            val frontCenter = DesignScaler.scaleOffset(AnimationConstants.frame9FrontCardCenter, viewW, viewH)
            val startPosition = animator.startPosition.value
            // Offset.Zero counts as "not set" and falls back to the scaled middle-card centre, so
            // a real start position of exactly (0, 0) would also fall back.
            val animStart = if (startPosition != Offset.Zero) startPosition else DesignScaler.scaleOffset(AnimationConstants.frame9MidCardCenter, viewW, viewH)
            val endPosition = animator.getEndPosition()
            // The back slot follows the same rule: a zero end position falls back to the scaled
            // back-card centre.
            val animEnd = if (endPosition != Offset.Zero) endPosition else DesignScaler.scaleOffset(AnimationConstants.frame9BackCardCenter, viewW, viewH)
            val cardSize = DesignScaler.scaleSize(AnimationConstants.frame9CardInnerSize, viewW, viewH)
            // cardOrder is read by rank 0, 1 and 2 and each entry is wrapped by the player count,
            // so it needs at least three entries.
            val cardOrder = animator.getCardOrder()

            val cardColor = AppTheme.colors.cardBackground
            // The swipe offsets are remembered state handed once to DragHandler, which keeps the
            // same holders across recompositions.
            val swipeOffsetX = remember { mutableFloatStateOf(0f) }
            val swipeOffsetY = remember { mutableFloatStateOf(0f) }

            // The hit area is twice the card size and centred on the back-slot position. Example:
            // animEnd (300, 600), card 200x300 and density 2 give offset (50dp, 150dp) and size
            // 200dp x 300dp, covering px 100..500 by 300..900.
            val hitSize = Modifier
                .offset(
                    x = Dp((animEnd.x.toFloat() - cardSize.width.toFloat()) / density),
                    y = Dp((animEnd.y.toFloat() - cardSize.height.toFloat()) / density),
                )
                .size(
                    width = Dp(cardSize.width.toFloat() * 2 / density),
                    height = Dp(cardSize.height.toFloat() * 2 / density),
                )
                .zIndex(10f)

            // The interactive flag is the restart key of pointerInput, so gesture handling
            // restarts whenever it flips.
            val active = animator.isInteractive()
            // The handler is remembered per animator, so recomposition hands pointerInput the same
            // instance and does not restart detection.
            val tapHandler = remember(animator) {
                TapGestureHandler(animator)
            }
            val withTap = hitSize.pointerInput(active, tapHandler)

            val swipeActive = animator.isInteractive()
            // Keyed on animator and scope because the drag handler launches its work in that
            // scope.
            val swipeHandler = remember(animator, scope) {
                DragHandler(
                    model = animator,
                    scope = scope,
                    offsetX = swipeOffsetX,
                    offsetY = swipeOffsetY,
                )
            }
            // The tap and drag handlers are chained on one empty Box. zIndex 10 puts it above
            // every card, whose zIndex is at most 3.
            Box(modifier = withTap.pointerInput(swipeActive, swipeHandler))

            // Back card first so the front card is drawn on top.
            listOf(2, 1, 0).forEach { rank ->
                val playerIndex = cardOrder[rank] % players.size
                // Only the front card, rank 0, can be finished or swiped out. The other two always
                // take their resting values.
                val isFront = rank == 0
                val finished = isFront && animator.finished.value
                val swipedOut = isFront && animator.animatingOut.value

                // The target slot position for this rank: front, middle or back.
                val targetStack = when (rank) {
                    0 -> frontCenter
                    1 -> animStart
                    else -> animEnd
                }

                // The first matching case wins, so a front card that is both finished and swiped
                // out takes the flip values (cardFlipD here).
                val innerTilt = when {
                    finished -> animator.cardFlipD.floatValue
                    swipedOut -> animator.cardRotation.floatValue
                    isFront -> animator.cardTilt.floatValue
                    rank == 1 -> animator.cardSkew.floatValue
                    else -> animator.skewRate.floatValue
                }
                // This value becomes the card's alpha in Frame9VideoCard.
                val spinR = when {
                    finished -> animator.cardFlipSpin.floatValue
                    swipedOut -> animator.cardScaleX.floatValue
                    isFront -> animator.cardSpin.floatValue
                    rank == 1 -> animator.cardSlideX.floatValue
                    else -> animator.cardSlideY.floatValue
                }
                // This becomes the card's zIndex: a swiped-out front card gets 3, the resting
                // front card 2, the middle card 1 and the back card 0.
                val tiltK = if (swipedOut) 3f else if (rank == 0) 2f else if (rank == 1) 1f else 0f
                // Lift, depth offset and scale are zero, zero and one for resting cards, so only
                // the animated front card moves off its slot.
                val liftY = when {
                    finished -> animator.cardFlipLift.floatValue
                    swipedOut -> animator.cardLift.floatValue
                    else -> 0f
                }
                val depthOffset = when {
                    finished -> animator.cardFlipC.floatValue
                    swipedOut -> animator.cardDepth.floatValue
                    else -> 0f
                }
                val scaleFactor = when {
                    finished -> animator.cardFlipScale.floatValue
                    swipedOut -> animator.cardScaleY.floatValue
                    else -> 1f
                }

                // Keying by player index makes Compose move each card's group, and with it its
                // TextureView, when the order rotates, instead of rebinding views to different
                // players.
                key(playerIndex) {
                    Frame9VideoCard(
                        player = players[playerIndex],
                        showVideo = !animator.dismissed.value,
                        pos = targetStack,
                        size = cardSize,
                        rotation = innerTilt,
                        alpha = spinR,
                        zIndex = tiltK,
                        partDiv = density,
                        borderColor = cardColor,
                        offsetX = depthOffset,
                        offsetY = liftY,
                        scale = scaleFactor,
                    )
                }
            }
        }

        /**
         * Draws the Frame 9 title centred across the width. sendProgress fades it in, and its
         * height comes from the design-space pen origin.
         */
        @Composable
        private fun Frame9TitleLayer(
            animator: OnboardingAnimator,
            density: Float,
        ) {
            // rememberFontScale ties both font size and line height to the window's scale.
            val fontScale = rememberFontScale()
            val viewW = animator.viewWidth.floatValue
            val viewH = animator.viewHeight.floatValue

            val penOrigin = AnimationConstants.frame9TitlePenOrigin
            val penY = penOrigin.y
            val titleY = (penY * (viewH / 844f))

            Text(
                text = stringResource(R.string.home_onboarding_frame9_title),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .graphicsLayer {
                            translationY = titleY - density * 12f
                            // sendProgress is also the root's gate for composing this layer.
                            alpha = animator.sendProgress.floatValue
                        },
                style =
                    TextStyle(
                        color = AppTheme.colors.titleText,
                        fontSize = (24f * fontScale).sp,
                        fontFamily = BangFontFamily,
                        letterSpacing = 1.2f.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = (40f * fontScale).sp,
                    ),
            )
        }
    


        /**
         * Draws the intro text, typed character by character, the wordmark below it, and a blurred
         * glow copy of each. All are placed by dp offsets from the centre of a full-size Box, and
         * later children draw on top of earlier ones.
         */
        @Composable
        private fun IntroTextLayer(animator: OnboardingAnimator) {
            // fontScale keeps the 32sp text and 44sp line height proportional to the window.
            val fontScale = rememberFontScale()
            val introText = stringResource(com.callelor.moment.home.HomeStrings.home_onboarding_intro_top)
            val introColor = AppTheme.colors.submitRoleName
            // Typed part is visible, the rest stays transparent to keep the layout stable
            val introBody =
                androidx.compose.ui.text.buildAnnotatedString {
                    pushStyle(SpanStyle(color = introColor))
                    // Every pushStyle is matched by a pop, so the transparent span starts fresh
                    // and does not nest inside the visible one.
                    append(introText.take(animator.typedCharIndex.intValue))
                    pop()
                    pushStyle(SpanStyle(color = introColor.copy(alpha = 0f)))
                    append(introText.drop(animator.typedCharIndex.intValue))
                    pop()
                }

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The text sits 12dp right of and 51dp above centre with a fixed tilt, and the
                // blurred copy below reuses the same offset and tilt.
                Text(
                    text = introBody,
                    modifier =
                        Modifier
                            .offset(x = 12.dp, y = (-51).dp)
                            .graphicsLayer {
                                alpha = animator.cardsOpacity.floatValue
                                // Inside graphicsLayer, density is the layer scope's own density,
                                // so wordmarkOffsetY is in dp. The text and the wordmark therefore
                                // move together by the same amount.
                                translationY = animator.wordmarkOffsetY.floatValue * density
                                rotationZ = 1.86f
                            },
                    style =
                        androidx.compose.ui.text.TextStyle(
                            color = introColor,
                            fontSize = (32f * fontScale).sp,
                            fontFamily = BangFontFamily,
                            letterSpacing = 1.6f.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = (44f * fontScale).sp,
                        ),
                )

                // Blurred wordmark overlay
                if (animator.overlayAlpha.floatValue > 0f) {
                    // The blurred wordmark shares the sharp wordmark's 44dp offset. The 56dp
                    // padding gives the 16dp blur room inside the Box, and Unbounded lets the blur
                    // spread past the edges instead of clamping.
                    Box(
                        modifier = Modifier
                            .offset(y = 44.dp)
                            .graphicsLayer {
                                alpha = animator.overlayAlpha.floatValue
                                // The blurred copy scales with logoScale, the same value the white
                                // transition grows.
                                scaleX = animator.logoScale.floatValue
                                scaleY = animator.logoScale.floatValue
                            }
                            .blur(radius = 16.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(com.callelor.moment.home.HomeDrawableIds.onboarding_wordmark),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(56.dp)
                                .size(width = 182.dp, height = 40.dp),
                        )
                    }
                }

                // Composed after the blurred copy, so the sharp wordmark is drawn on top of its
                // glow.
                Image(
                    painter = painterResource(com.callelor.moment.home.HomeDrawableIds.onboarding_wordmark),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .offset(y = 44.dp)
                            .size(width = 182.dp, height = 40.dp)
                            .graphicsLayer {
                                alpha = animator.wordmarkAlpha.floatValue
                                scaleX = animator.wordmarkScale.floatValue
                                scaleY = animator.wordmarkScale.floatValue
                                // The same dp-to-pixel offset as the intro text keeps the two
                                // aligned while they move.
                                translationY = animator.wordmarkOffsetY.floatValue * density
                            },
                )

                // Blurred copy of the intro text
                if (animator.cardsFade.floatValue > 0f) {
                    // The glow copy draws the full string, not just the typed part, so the whole
                    // phrase glows whatever the typing progress. Being composed last, it draws
                    // above the sharp text.
                    Box(
                        modifier = Modifier
                            .offset(x = 12.dp, y = (-51).dp)
                            .graphicsLayer {
                                alpha = animator.cardsFade.floatValue
                                // cardsScale scales the glow about its centre, which stays on the
                                // sharp text because the offset and tilt match.
                                scaleX = animator.cardsScale.floatValue
                                scaleY = animator.cardsScale.floatValue
                                rotationZ = 1.86f
                            }
                            .blur(radius = 16.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 64dp padding leaves room for the blur inside the Box.
                        Text(
                            text = introText,
                            modifier = Modifier.padding(64.dp),
                            style = androidx.compose.ui.text.TextStyle(
                                color = AppTheme.colors.submitRoleName,
                                fontSize = (32f * fontScale).sp,
                                fontFamily = BangFontFamily,
                                letterSpacing = 1.6f.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = (44f * fontScale).sp,
                            ),
                        )
                    }
                }
            }
        }

    /*
     * The Frame 9 fluid-blob overlay: builds the animated blob drivers, places each blob
     * over its card and draws the blob bitmaps onto the canvas.
     */

    private data class BlobAnim(val driftX: Float, val driftY: Float, val scale: Float, val alpha: Float)

    /**
     * Builds four blob drivers from one infinite transition and draws the blob bitmaps in a
     * rounded box placed over the Frame 9 transition card rect. Each blob and each property runs
     * on its own period, so the blobs drift out of step with each other.
     */
    @Composable
    private fun Frame9FluidOverlay(
        anim: OnboardingAnimator,
        density: Float,
        bitmaps: List<Bitmap>
    ) {
        val cw = anim.viewWidth.floatValue
        val ch = anim.viewHeight.floatValue
        val transPen = AnimationConstants.frame9TransitionCardPenRect
        /**
         * overlayPx is the transition card rect in pixels for the current view size; it sets both
         * the box position and its size.
         */
        val overlayPx = DesignScaler.scaleRect(transPen, cw, ch)
        val infinite = rememberInfiniteTransition(label = "fluid")

        /**
         * Exactly four blobs are built, so each of the four AnimationConstants arrays read below
         * needs at least four entries.
         */
        val blobs = (0 until 4).map { i ->
            val driftX = AnimationConstants.fluidBlobDriftX[i]
            val driftY = AnimationConstants.fluidBlobDriftY[i]
            // The period grows with the index: blob 0 drifts over 3800 ms and blob 3 over 5060 ms.
            // For blob 3, y then takes 5464 ms, scale 4655 ms and alpha 4351 ms.
            val driftMs = (1000 * (3.8f + i * 0.42f)).toInt()
            // Each blob's alpha swings around the alpha of its configured colour.
            val alpha0 = AnimationConstants.fluidBlobColors[i].alpha
            // Reading .value here makes this composable recompose on every animation frame while
            // it is shown. BlobAnim keeps only the plain floats for drawing.
            BlobAnim(
                driftX = infinite.animateFloat(
                    initialValue = -driftX,
                    targetValue = driftX,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = driftMs, easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobDriftX$i"
                ).value,
                driftY = infinite.animateFloat(
                    initialValue = -driftY,
                    targetValue = driftY,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 1.08f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobDriftY$i"
                ).value,
                scale = infinite.animateFloat(
                    initialValue = 0.97f,
                    targetValue = 1.04f + 0.01f * i,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 0.92f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobScale$i"
                ).value,
                alpha = infinite.animateFloat(
                    initialValue = alpha0 * 0.88f,
                    targetValue = (alpha0 * 1.08f).coerceAtMost(1f),
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = (driftMs * 0.86f).toInt(), easing = LinearEasing),
                        repeatMode = RepeatMode.Reverse
                    ),
                    label = "blobAlpha$i"
                ).value
            )
        }

        /**
         * The box is moved by graphicsLayer translation rather than layout offset. It is sized in
         * dp from the pixel rect, and its corners use the Float overload of RoundedCornerShape,
         * which is 32 pixels, not dp.
         */
        Box(
            modifier = Modifier
                .graphicsLayer { applyOverlayLayer(overlayPx, anim, this) }
                .size(
                    width = (overlayPx.width / density).dp,
                    height = (overlayPx.height / density).dp
                )
                .clip(RoundedCornerShape(32f))
                .background(AnimationConstants.fluidContainerColor),
            contentAlignment = Alignment.TopStart
        ) {
            // onDraw receives the blob values captured in this composition, so each recomposition
            // draws with fresh drift, scale and alpha.
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = { drawFluidOverlay(bitmaps, blobs, overlayPx, density, this) }
            )
        }
    }

    /**
     * Moves the overlay to the rect's top-left and fades it with cardZoom, which the root also
     * requires to be above zero before composing the overlay.
     */
    private fun applyOverlayLayer(
        overlayPx: Rect,
        anim: OnboardingAnimator,
        layer: androidx.compose.ui.graphics.GraphicsLayerScope
    ) {
        layer.translationX = overlayPx.left
        layer.translationY = overlayPx.top
        layer.alpha = anim.cardZoom.floatValue
    }

    /**
     * For each of up to four bitmaps, finds the blob's centre from its fractional rect inside the
     * overlay and adds drift. It then scales the bitmap to fill that rect plus a blur margin,
     * multiplies by the blob's pulse scale, and draws it centred with the blob's alpha.
     */
    private fun drawFluidOverlay(
        bitmaps: List<Bitmap>,
        blobs: List<BlobAnim>,
        overlayPx: Rect,
        density: Float,
        drawScope: DrawScope
    ) {
        // The card's design size converts the blur margin, given in design units, to overlay
        // pixels.
        val cardSize = AnimationConstants.frame9CardInnerSize
        // Fewer than four bitmaps draw fewer blobs, and the blob drivers beyond that count are
        // ignored.
        val n = minOf(4, bitmaps.size)

        for (i in 0 until n) {
            val cardPen = AnimationConstants.fluidBlobRects[i]
            val stop = blobs[i]
            val src = bitmaps[i]

            // The blob rects are fractions of the overlay. Example: left 0.1, top 0.2, size
            // 0.5x0.4 in a 400x600 overlay give a 200x240 base and centre (140, 240).
            val baseW = cardPen.width * overlayPx.width
            val baseH = cardPen.height * overlayPx.height
            val centerX = cardPen.left * overlayPx.width + baseW / 2f
            val centerY = cardPen.top * overlayPx.height + baseH / 2f
            // Drift is in dp and is converted with density before being added to the centre.
            val translateX = centerX + stop.driftX * density
            val translateY = centerY + stop.driftY * density
            // Margin example: a blur radius of 10 becomes 8, then 16 design units across both
            // sides. With an overlay 400 wide over a 200-wide card design, that adds 32 px.
            val blur = AnimationConstants.fluidBlobBlurRadii[i] * 0.8f
            val blurW = baseW + (kotlin.math.ceil(blur) * 2f) * (overlayPx.width / cardSize.width)
            val blurH = baseH + (kotlin.math.ceil(blur) * 2f) * (overlayPx.height / cardSize.height)
            // These factors map the bitmap's own pixel size onto the target size, so bitmaps of
            // any resolution fill the same area.
            val sx = blurW / src.width
            val sy = blurH / src.height

            // save and restore wrap each blob, so its translate and scale do not stack onto the
            // next blob.
            drawScope.drawContext.canvas.nativeCanvas.save()
            drawScope.drawContext.canvas.nativeCanvas.translate(translateX, translateY)
            drawScope.drawContext.canvas.nativeCanvas.scale(sx * stop.scale, sy * stop.scale)

            val fade = stop.alpha
            // A new Paint per blob maps alpha from 0..1 to 0..255. Bitmap filtering smooths the
            // scaled bitmap.
            val paint = Paint().apply {
                alpha = (fade * 255).toInt()
                isFilterBitmap = true
            }

            // Drawing at minus half the bitmap size puts the bitmap's centre on the translated
            // origin, so scaling grows it evenly around the blob centre.
            drawScope.drawContext.canvas.nativeCanvas.drawBitmap(
                src,
                -src.width / 2f,
                -src.height / 2f,
                paint
            )
            drawScope.drawContext.canvas.nativeCanvas.restore()
        }
    }

    // A private composable that draws a video card with a rounded, bordered frame, placed with
    // packed position and size values (high 32 bits hold x/width, low 32 bits hold y/height).

    @Composable
    private fun Frame9VideoCard(
        player: ExoPlayer,
        showVideo: Boolean,
        pos: Offset,
        size: Size,
        rotation: Float,
        alpha: Float,
        zIndex: Float,
        partDiv: Float,
        borderColor: Color,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        scale: Float = 1f
    ) {
        // zIndex orders this card among its siblings in the stack Box. The layer translation then
        // centres the card on pos.
        Box(
            modifier = Modifier
                        .zIndex(zIndex)
                        .graphicsLayer {
                            // Example: pos x 200 with width 160 gives 120 before offsetX.
                            translationX = pos.x - size.width / 2f + offsetX
                            // Same centring vertically, so pos y 500 with height 120 gives 440
                            // before offsetY.
                            translationY = pos.y - size.height / 2f + offsetY
                            // rotation is given in radians
                            rotationZ = rotation * 180f / PI.toFloat()
                            // The alpha parameter shadows the layer property, so this.alpha is
                            // needed to set the layer rather than reassign the parameter.
                            this.alpha = alpha
                            scaleX = scale
                            scaleY = scale
                            // The layer shape here has no clip or elevation, so the visible
                            // rounding comes from the clip and border further down the chain.
                            shape = RoundedCornerShape(24.dp)
                        }
                        .size(
                            width = (size.width / partDiv).dp,
                            height = (size.height / partDiv).dp
                        )
                        .clip(RoundedCornerShape(24.dp))
                        .border(1.dp, borderColor.copy(alpha = 0.45f), RoundedCornerShape(24.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // When the video is hidden, only the AndroidView and its TextureView leave the
            // composition. The player itself is rewound and released only in cardPlaybackEffect.
            if (showVideo) {
                // The factory runs once per AndroidView instance, so each view stays bound to the
                // player it was created with. The caller's key on the player index keeps that
                // pairing when cards reorder.
                AndroidView(
                    factory = { context ->
                        TextureView(context).apply { player.setVideoTextureView(this) }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

// Scale factor of the window relative to a 390x844 dp reference screen.
@Composable
internal fun rememberFontScale(): Float {
    // containerSize is in pixels and is converted to dp with the current density before it is
    // compared with the reference size.
    val density = LocalDensity.current
    val containerSize = LocalWindowInfo.current.containerSize
    val screenWidthDp = with(density) { containerSize.width.toDp() }.value
    val screenHeightDp = with(density) { containerSize.height.toDp() }.value
    val widthScale = screenWidthDp / 390f
    val heightScale = screenHeightDp / 844f
    // The tighter axis wins. Example: a 412x915 dp window gives 1.056 and 1.084, so the scale is
    // 1.056.
    return minOf(widthScale, heightScale)
}

/**
 * Linearly interpolates between keyframe values at progress [t], clamped to 0..1.
 * Returns the last value when [t] lies beyond every keyframe position.
 */
private fun interpolateKeyframes(
    t: Float,
    positions: FloatArray,
    values: FloatArray
): Float {
    // t is clamped first, so progress outside 0..1 maps onto the end keyframes.
    val scaledT = t.coerceIn(0f, 1f)
    
    // A linear scan picks the first segment whose end position is at or past t, so positions must
    // ascend and match values in length.
    for (i in 0 until positions.size - 1) {
        if (scaledT <= positions[i + 1]) {
            // Two equal positions would divide by zero, so localT becomes 1 and the later value is
            // used at once.
            val localT = if (positions[i + 1] != positions[i]) {
                (scaledT - positions[i]) / (positions[i + 1] - positions[i])
            } else 1f
            // Example: positions [0, 0.5, 1], values [0, 10, 4] and t 0.75 pick segment 1 with
            // localT 0.5, giving (4 - 10) * 0.5 + 10 = 7.
            return (values[i + 1] - values[i]) * localT + values[i]
        }
    }
    // Reached when t lies past the last position or when fewer than two positions exist. values
    // must therefore not be empty.
    return values.last()
}

// ---- Intro sequence ----

/**
 * Runs the intro from the logo to the card page: once laid out, the logo holds, fades out over the
 * white transition, then the cards disperse with the intro text and the focus and smile frames
 * follow (they chain on to frame 7, the send and frame 9 by themselves). When the cards are ready
 * the show start is written to [timeHolder] for the page_end duration.
 */
private suspend fun trackIntroTransitions(animator: OnboardingAnimator, timeHolder: LongArray) = coroutineScope {
    // Suspends until onGloballyPositioned has written a non-zero size, so the hold timer never
    // starts before layout.
    snapshotFlow { animator.viewWidth.floatValue > 0f && animator.viewHeight.floatValue > 0f }.first { it }
    delay(AnimationConstants.STACKED_HOLD_DURATION_MS)
    // Entering this phase keeps the root's first logo composed, because the root shows it while
    // the phase is at or before WHITE_TRANSITION.
    animator.phase.value = IntroPhase.WHITE_TRANSITION
    // Every frame applies one eased progress to five values, so the logo fade, the logo growth,
    // the white layer and the overlay logo stay in step.
    AnimationFrameUtils.animateWithFrames(AnimationConstants.WHITE_TRANSITION_DURATION_MS) { progress ->
        val eased = Easing2.easeInOut(progress)
        // Example: at eased 0.5 the logo is halfway to LOGO_EXPLODE_SCALE at alpha 0.5, and the
        // overlay logo is at half of BG_LOGO_TARGET_ALPHA.
        animator.logoScale.floatValue = Easing2.lerp(1f, AnimationConstants.LOGO_EXPLODE_SCALE, eased)
        animator.logoAlpha.floatValue = 1f - eased
        animator.whiteTransitionProgress.floatValue = eased
        animator.transitionOverlay.floatValue = eased
        animator.logoOverlayAlpha.floatValue = AnimationConstants.BG_LOGO_TARGET_ALPHA * eased
    }
    // Clearing this switches the root background from onPrimary to the normal background colour.
    animator.logoVisible.value = false
    // join makes step 2 start only after step 1 finishes. Both are launched in this
    // coroutineScope, so cancelling the effect cancels them too.
    TaskLauncher(1, this, animator).launch().join()
    TaskLauncher(2, this, animator).launch().join()
    // Waits for the animator to report ready; before that, timeHolder stays 0.
    snapshotFlow { animator.ready.value }.first { it }
    // The finish button passes this array to triggerFinish, and onExploreClick reads it as the
    // page start time.
    timeHolder[0] = System.currentTimeMillis()
}

// ---- Image loading ----

/**
 * Decodes the card images into [cardsOut] and builds the effect bitmaps with [LoadGlowSuspend]:
 * the backdrop glow goes to [bgBitmapOut], one shadow per fluid blob to [flyingOut] and the
 * diffuse input shadow to [flyingBitmapOut].
 */
private suspend fun loadOnboardingImages(
    cardIds: List<Int>,
    accentColor: Color,
    density: Density,
    context: Context,
    cardsOut: SnapshotStateList<ImageBitmap>,
    flyingOut: SnapshotStateList<Bitmap>,
    bgBitmapOut: MutableState<Bitmap?>,
    flyingBitmapOut: MutableState<Bitmap?>,
) {
    // These holders are local and LoadGlowSuspend fills them. Only frames is used afterwards; the
    // glow offset and alpha are dropped.
    val frames = mutableStateListOf<Any>()
    val glowOffset = mutableStateOf(0f)
    val glowAlpha = mutableStateOf(0f)
    LoadGlowSuspend(cardIds, accentColor, density, context, cardsOut, frames, glowOffset, glowAlpha).load()
    // Glow first, then one shadow per fluid blob rect, then the diffuse shadow last.
    val bitmaps = frames.map { (it as ImageBitmap).asAndroidBitmap() }
    // With fewer than two frames the outputs stay untouched. Example: six frames give the backdrop
    // frame 0, blobs 1 to 4 and the input shadow frame 5. Two frames give an empty blob list,
    // which keeps the fluid overlay hidden.
    if (bitmaps.size < 2) return
    bgBitmapOut.value = bitmaps.first()
    flyingOut.addAll(bitmaps.subList(1, bitmaps.size - 1))
    flyingBitmapOut.value = bitmaps.last()
}

// ---- MediaPlayer-based playback ----

private fun DisposableEffectScope.playbackEffect(
    coroutineScope: CoroutineScope,
    context: Context,
    soundEnabled: MutableState<Boolean>,
    bgmPlayer: Array<MediaPlayer?>,
    bgmPlayerHighPitch: Array<MediaPlayer?>,
    useHighPitchBgm: MutableState<Boolean>,
): DisposableEffectResult {
    // Set on dispose so the loading coroutine knows the players are no longer wanted.
    val playersReleased = AtomicBoolean(false)
    // Runs on IO because MediaPlayer.create reads and prepares the resource in a blocking call.
    // The scope is the screen's composition scope.
    val loadJob = coroutineScope.launch(Dispatchers.IO) {
        loadBackgroundMusic(context, soundEnabled, playersReleased, bgmPlayer, bgmPlayerHighPitch, useHighPitchBgm)
    }
    // The flag is set under the same lock the loader holds while storing players. Either the
    // loader sees the flag and releases its own players, or it has already stored them and they
    // are released below.
    return onDispose {
        synchronized(playersReleased) { playersReleased.set(true) }
        // Cancellation is cooperative and does not stop a blocking create call already running,
        // which is why the flag is also needed.
        loadJob.cancel()
        // Each slot is nulled after release, so later lifecycle events and handleReadyAudio reach
        // null and their safe calls do nothing.
        bgmPlayerHighPitch[0]?.release()
        bgmPlayerHighPitch[0] = null
        bgmPlayer[0]?.release()
        bgmPlayer[0] = null
    }
}

// Pitch of the second background-music player, which takes over once the cards are ready.
private const val HIGH_PITCH_BGM = 1.25f

/**
 * Creates the looping background-music players on the calling (IO) thread and starts the one
 * [useHighPitchBgm] selects when sound is on. Players made after disposal are released at once.
 */
private fun loadBackgroundMusic(
    context: Context,
    soundEnabled: MutableState<Boolean>,
    playersReleased: AtomicBoolean,
    bgmPlayer: Array<MediaPlayer?>,
    bgmPlayerHighPitch: Array<MediaPlayer?>,
    useHighPitchBgm: MutableState<Boolean>,
) {
    // If the first player cannot be created, nothing is stored, and every later start or pause
    // call finds null.
    val normal = MediaPlayer.create(context, HomeRawIds.onboarding_bg_music) ?: return
    normal.isLooping = true
    // The second player uses the same resource at a higher pitch. It stays null if creation fails,
    // and the code handles that with safe calls.
    val highPitch = MediaPlayer.create(context, HomeRawIds.onboarding_bg_music)?.apply {
        isLooping = true
        playbackParams = playbackParams.setPitch(HIGH_PITCH_BGM)
        pause()
    }
    // Holding the lock across the check, the store and the start keeps dispose from releasing in
    // between.
    synchronized(playersReleased) {
        if (playersReleased.get()) {
            normal.release()
            highPitch?.release()
            return
        }
        bgmPlayer[0] = normal
        bgmPlayerHighPitch[0] = highPitch
        // useHighPitchBgm is read at this point, so if the cards became ready before loading
        // finished, the high-pitch player is the one started.
        if (soundEnabled.value) {
            if (useHighPitchBgm.value) highPitch?.start() else normal.start()
        }
    }
}

/** Once the cards are ready the music switches to the high-pitch player. */
private fun handleReadyAudio(
    animator: OnboardingAnimator,
    soundEnabled: MutableState<Boolean>,
    useHighPitchBgm: MutableState<Boolean>,
    bgmPlayer: Array<MediaPlayer?>,
    bgmPlayerHighPitch: Array<MediaPlayer?>,
) {
    // Runs only on the first call where ready is true. The flag makes repeat calls do nothing,
    // including reruns of the LaunchedEffect keyed on ready.
    if (!animator.ready.value || useHighPitchBgm.value) return
    // The flag is set even when the players are not loaded yet, so loadBackgroundMusic will start
    // the high-pitch player instead.
    useHighPitchBgm.value = true
    // The normal player is paused, not released; both are released only on dispose.
    if (bgmPlayer[0]?.isPlaying == true) bgmPlayer[0]?.pause()
    if (soundEnabled.value) bgmPlayerHighPitch[0]?.start()
}

/**
 * Pauses whichever music player is playing when the lifecycle pauses. On resume it restarts only
 * the player the flag selects, and only when sound is on.
 */
private fun DisposableEffectScope.lifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    bgmPlayer: Array<MediaPlayer?>,
    bgmPlayerHighPitch: Array<MediaPlayer?>,
    soundEnabled: MutableState<Boolean>,
    useHighPitchBgm: MutableState<Boolean>,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                if (bgmPlayer[0]?.isPlaying == true) bgmPlayer[0]?.pause()
                if (bgmPlayerHighPitch[0]?.isPlaying == true) bgmPlayerHighPitch[0]?.pause()
            }
            Lifecycle.Event.ON_RESUME -> {
                // Leaves the observer lambda early, so neither player starts while sound is off.
                if (!soundEnabled.value) return@LifecycleEventObserver
                if (useHighPitchBgm.value) {
                    bgmPlayerHighPitch[0]?.start()
                } else {
                    bgmPlayer[0]?.start()
                }
            }
            else -> {}
        }
    }
    // A newly added observer receives events up to the owner's current state, so ON_RESUME can
    // arrive at once. Players not yet loaded are still null then and are skipped.
    lifecycleOwner.lifecycle.addObserver(observer)
    // The effect is keyed on lifecycleOwner, so a new owner removes this observer and registers a
    // fresh one.
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

// ---- ExoPlayer-based card playback ----

private fun DisposableEffectScope.cardPlaybackEffect(
    animator: OnboardingAnimator,
    cardPlaybackPlayers: List<ExoPlayer>,
    reportedShowPages: MutableSet<Int>,
    introPage: MutableIntState,
): DisposableEffectResult {
    // Replaces the animator's callbacks. Card changes now play the matching video and report
    // analytics, and step changes pause and rewind a card.
    animator.onCardToggled = { index, isFirstCard ->
        onCardPageChanged(cardPlaybackPlayers, reportedShowPages, animator, introPage, index, isFirstCard)
    }
    animator.onStepChanged = { page ->
        pauseCurrentCardPlayback(cardPlaybackPlayers, page)
    }

    // The player list is built once in remember, so after this release the same players cannot be
    // played again.
    return onDispose {
        // Card players are rewound and released here.
        cardPlaybackPlayers.forEach { it.pause(); it.seekTo(0); it.release() }
    }
}

// Plays the card that became current and reports the first show of each page
// as well as every "next" click.
private fun onCardPageChanged(
    cardPlaybackPlayers: List<ExoPlayer>,
    reportedShowPages: MutableSet<Int>,
    animator: OnboardingAnimator,
    introPage: MutableIntState,
    virtualIndex: Int,
    isFirstCard: Boolean,
) {
    // The virtual index can grow past the player count and is wrapped. Example: virtual index 7
    // with 3 players plays player 1.
    val index = virtualIndex % cardPlaybackPlayers.size

    // Storing the wrapped index lets cardLifecycleEffect resume the same card after a pause.
    introPage.intValue = index
    // Each newly current card restarts from the beginning.
    cardPlaybackPlayers[introPage.intValue].apply {
        seekTo(0)
        play()
    }

    // The reported image index is the unwrapped virtual index plus one. Virtual index 7 therefore
    // reports image 8 even though player 1 plays.
    val imgIndex = virtualIndex + 1
    // add returns false for a page already in the set, so each virtual page reports its show event
    // once.
    if (reportedShowPages.add(virtualIndex)) {
        val showEvent = AppLogEventBuilder.createEvent("onboarding_card_show", "current_page", "onboarding_card")
        showEvent.putNumber("img_index", imgIndex)
        showEvent.putNumber("img_cnt", animator.orderedCards.size)
        showEvent.report()
    }

    // The click event is sent whenever the animator passes isFirstCard as true, and it is not
    // de-duplicated.
    if (isFirstCard) {
        val clickEvent = AppLogEventBuilder.createEvent("onboarding_card_click", "current_page", "onboarding_card")
        clickEvent.putString("click_name", "next")
        clickEvent.putNumber("img_index", imgIndex)
        clickEvent.report()
    }
}

/**
 * Pauses and rewinds the wrapped page's player, so the next show of that card starts at zero.
 */
private fun pauseCurrentCardPlayback(
    cardPlaybackPlayers: List<ExoPlayer>,
    intPage: Int,
) {
    val index = intPage % cardPlaybackPlayers.size
    cardPlaybackPlayers[index].pause()
    cardPlaybackPlayers[index].seekTo(0)
}

/**
 * Pauses every card video when the lifecycle pauses. On resume it plays only the current card's
 * video, and only while the intro is visible.
 */
private fun DisposableEffectScope.cardLifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    cardPlaybackPlayers: List<ExoPlayer>,
    animator: OnboardingAnimator,
    introPage: MutableIntState,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                cardPlaybackPlayers.forEach { it.pause() }
            }
            Lifecycle.Event.ON_RESUME -> {
                if (animator.internalIntroVisible.value) {
                    // getOrNull returns null for an index outside the list, so no player is
                    // touched then.
                    cardPlaybackPlayers.getOrNull(introPage.intValue)?.play()
                }
            }
            else -> {}
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

// ---- Box callback handlers ----

private fun emptyAction() {
    // Intentionally does nothing.
}

/**
 * Writes the same pixel size the root's onGloballyPositioned writes. A non-zero size releases the
 * first wait in trackIntroTransitions.
 */
private fun onAnimatorBoxSizeChanged(animator: OnboardingAnimator, coordinates: LayoutCoordinates) {
    animator.viewWidth.floatValue = coordinates.size.width.toFloat()
    animator.viewHeight.floatValue = coordinates.size.height.toFloat()
}

// ---- Graphics layer functions ----

private fun applyTransitionScaleGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
    // A uniform scale and an alpha taken from the left transition values.
    layer.apply {
        scaleX = animator.transitionScaleLeft.floatValue
        scaleY = animator.transitionScaleLeft.floatValue
        alpha = animator.transitionAlphaLeft.floatValue
    }
}

private fun applyWhiteTransitionGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
    // The layer is fully hidden at progress 0 and fully shown at 1, following the eased
    // white-transition progress.
    layer.apply {
        alpha = animator.whiteTransitionProgress.floatValue
    }
}

private fun applyCardsScaleGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
    // Alpha follows transitionOverlay, which the white transition sets to its eased progress.
    layer.apply {
        scaleX = animator.introScale.floatValue
        scaleY = animator.introScale.floatValue
        alpha = animator.transitionOverlay.floatValue
    }
}

private fun applySmileGraphicsLayer(
    animator: OnboardingAnimator,
    applySmileTransform: Long,
    density: Density,
    layer: GraphicsLayerScope,
) {
    // applySmileTransform is a packed position in px; it is shifted up and left by 60dp.
    val smileRadiusPx = density.density * 60.0f
    // The high 32 bits are read as the x float and the low 32 bits as the y float. Example: x 200,
    // y 300 and density 3 give a 180 px shift and translation (20, 120).
    val offsetXPx = applySmileTransform.let { packed -> androidx.compose.ui.geometry.Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xFFFFFFFFL).toInt())) }.x - smileRadiusPx
    val offsetYPx = applySmileTransform.let { packed -> androidx.compose.ui.geometry.Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xFFFFFFFFL).toInt())) }.y - smileRadiusPx
    layer.apply {
        translationX = offsetXPx
        translationY = offsetYPx
        // smileScale scales the icon about its centre. Alpha is read from smileRotation.
        scaleX = animator.smileScale.floatValue
        scaleY = animator.smileScale.floatValue
        alpha = animator.smileRotation.floatValue
    }
}

private fun applyCardFadeGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
    layer.apply {
        // The card layer fades with cardFade.
        alpha = animator.cardFade.floatValue
    }
}

private fun applySendButtonGraphicsLayer(
    animator: OnboardingAnimator,
    density: Density,
    layer: GraphicsLayerScope,
) {
    layer.apply {
        scaleX = animator.sendScale.floatValue
        scaleY = animator.sendScale.floatValue
        alpha = animator.sendAlpha.floatValue
        // sendOffset is in dp and is converted to pixels. Example: 10dp at density 2.5 gives 25
        // px.
        translationY = with(density) { animator.sendOffset.floatValue.dp.toPx() }
    }
}

/**
 * Reports the explore click with the front card's 1-based index, then page_end with the time since
 * the recorded start, and calls onContinue only after both reports.
 */
private fun onExploreClick(animator: OnboardingAnimator, introShowStartMs: LongArray, onContinue: () -> Unit) {
    val clickEvent = AppLogEventBuilder.createEvent("onboarding_card_click", "current_page", "onboarding_card")
    clickEvent.putString("click_name", "go_explore")
    clickEvent.putNumber("img_index", animator.orderedCards[0] + 1)
    clickEvent.report()
    val showStart = introShowStartMs[0]
    // A start of 0 means the cards never became ready, so the duration is reported as 0. Example:
    // start 10000 and now 14500 give 4500 ms.
    val duration = if (showStart > 0L) System.currentTimeMillis() - showStart else 0L
    val pageEndEvent = AppLogEventBuilder.create("page_end")
    pageEndEvent.putString("current_page", "onboarding_card")
    pageEndEvent.putNumber("duration", duration)
    pageEndEvent.report()
    onContinue()
}

// ---- Song icon ----

@Composable
private fun PineconeSongIcon(modifier: Modifier = Modifier, size: Dp) {
    // The icon fills two thirds of the box, so a 120dp box holds an 80dp image centred in it.
    val iconSize = 2.0f * size / 3.0f
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(IconResources.getCommentInputIconRes()),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Root composable of the onboarding. It owns the animator, images, music players and video
 * players, starts their effects, and stacks every layer inside a gesture-transformed container.
 * onFinish is called either by the next button or once the animator reports ready.
 */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    // The remembered animator and players hold the application context, not the activity's
    // context.
    val context = LocalContext.current.applicationContext
    val density = LocalDensity.current
    val dsToken = AppTheme.colors

    // === 主状态实例 ===
    val animator = remember { OnboardingAnimator(context) }
    // rememberCoroutineScope returns the same scope on every recomposition, so reassigning it to
    // the animator each time keeps the same value.
    val scope = rememberCoroutineScope()
    animator.scope = scope

    // These are state holders, not values. Reading .value later subscribes the reader to changes.
    val sent = animator.sent
    val ready = animator.ready

    // === 资源列表 ===
    val cardIds = remember {
        // Twenty card drawables, handed in this order to LoadGlowSuspend.
        listOf(
            R.drawable.onboarding_card_01,
            R.drawable.onboarding_card_02,
            R.drawable.onboarding_card_03,
            R.drawable.onboarding_card_04,
            R.drawable.onboarding_card_05,
            R.drawable.onboarding_card_06,
            R.drawable.onboarding_card_07,
            R.drawable.onboarding_card_08,
            R.drawable.onboarding_card_09,
            R.drawable.onboarding_card_10,
            R.drawable.onboarding_card_11,
            R.drawable.onboarding_card_12,
            R.drawable.onboarding_card_13,
            R.drawable.onboarding_card_14,
            R.drawable.onboarding_card_15,
            R.drawable.onboarding_card_16,
            R.drawable.onboarding_card_17,
            R.drawable.onboarding_card_18,
            R.drawable.onboarding_card_19,
            R.drawable.onboarding_card_20
        )
    }

    // === 卡片与 Bitmap 状态 ===
    val cards = remember { mutableStateListOf<ImageBitmap>() }
    // The backdrop glow, the blob bitmaps and the input shadow are filled by the load below and
    // stay null or empty until it finishes. Each layer that uses them checks this first.
    val bgBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val flyingCards = remember { mutableStateListOf<Bitmap>() }
    val flyingBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // === 图片加载协程 ===
    LaunchedEffect(Unit) {
        // The Unit key runs the load once per entry into composition.
        loadOnboardingImages(
            cardIds = cardIds,
            accentColor = dsToken.primary,
            density = density,
            context = context,
            cardsOut = cards,
            flyingOut = flyingCards,
            bgBitmapOut = bgBitmap,
            flyingBitmapOut = flyingBitmap
        )
    }

    // === 音频播放器状态 ===
    val bgmPlayer = remember { arrayOfNulls<MediaPlayer>(1) }
    // One-element arrays serve as plain holders shared by the IO loader, the dispose block and the
    // lifecycle observer. Swapping a player in them causes no recomposition.
    val bgmPlayerHighPitch = remember { arrayOfNulls<MediaPlayer>(1) }
    // Every start path checks soundEnabled, and it starts true.
    val soundEnabled = remember { mutableStateOf(true) }
    // Switched once by handleReadyAudio; it decides which player starts on load and on resume.
    val useHighPitchBgm = remember { mutableStateOf(false) }
    // 音频统一管理
    DisposableEffect(Unit) {
        // Unit key: the players are created once and released when the screen leaves composition.
        playbackEffect(
            coroutineScope = scope,
            context = context,
            soundEnabled = soundEnabled,
            bgmPlayer = bgmPlayer,
            bgmPlayerHighPitch = bgmPlayerHighPitch,
            useHighPitchBgm = useHighPitchBgm
        )
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        lifecycleEffect(
            lifecycleOwner = lifecycleOwner,
            bgmPlayer = bgmPlayer,
            bgmPlayerHighPitch = bgmPlayerHighPitch,
            soundEnabled = soundEnabled,
            useHighPitchBgm = useHighPitchBgm
        )
    }
    // Keyed on ready, so the audio switch is retried when ready flips. handleReadyAudio ignores
    // calls while ready is false.
    LaunchedEffect(ready.value) {
        handleReadyAudio(
            animator = animator,
            soundEnabled = soundEnabled,
            useHighPitchBgm = useHighPitchBgm,
            bgmPlayer = bgmPlayer,
            bgmPlayerHighPitch = bgmPlayerHighPitch
        )
    }

    // === ExoPlayer 预加载 ===
    val exoPlayers = remember {
        // One player per Frame 9 video raw resource, loaded through an android.resource URI.
        frame9VideoRawIds.map { resId ->
            val uri = "android.resource://${context.packageName}/$resId"
            ExoPlayer.Builder(context).build().apply {
                // Passing false leaves audio focus unhandled by these players.
                setAudioAttributes(AudioAttributes.DEFAULT, false)
                setMediaItem(MediaItem.fromUri(Uri.parse(uri)))
                // Each video loops on its own item.
                repeatMode = Player.REPEAT_MODE_ONE
                // Muted, so only the background music is heard.
                volume = 0f
                addListener(PlayerEventForwarder(this))
                // Preparing up front lets each video buffer before Frame 9 shows it.
                prepare()
            }
        }
    }
    // ExoPlayer 统一管理
    val exoPlayingCards = remember { mutableIntStateOf(0) }
    // Virtual page indexes already reported as shown. It is a plain set because it never drives
    // the UI.
    val exoCardStates = remember { mutableSetOf<Int>() }
    DisposableEffect(Unit) {
        cardPlaybackEffect(
            animator = animator,
            cardPlaybackPlayers = exoPlayers,
            reportedShowPages = exoCardStates,
            introPage = exoPlayingCards
        )
    }
    // A separate observer for the video players, registered again if the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) {
        cardLifecycleEffect(
            lifecycleOwner = lifecycleOwner,
            cardPlaybackPlayers = exoPlayers,
            animator = animator,
            introPage = exoPlayingCards
        )
    }

    // === 拦截返回键 ===
    BackHandler(enabled = true) { }

    // 在入场记录与按钮点击之间共享的时间值
    val timeHolder = remember { longArrayOf(0L) }

    // === UX 交互 / 视觉特效 ===
    LaunchedEffect(Unit) {
        // Runs the whole intro sequence once. Leaving composition cancels it and its launched
        // steps.
        trackIntroTransitions(
            animator = animator,
            timeHolder = timeHolder
        )
    }

    // === 根 Box ===
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (animator.logoVisible.value) AppTheme.colors.onPrimary
                else AppTheme.colors.background
            )
            .onGloballyPositioned { coords ->
                animator.offsetX.floatValue = coords.positionInWindow().x
                // Position and size are written on every layout pass, in window pixels. The first
                // non-zero size starts the intro timer.
                animator.offsetY.floatValue = coords.positionInWindow().y
                animator.viewWidth.floatValue = coords.size.width.toFloat()
                animator.viewHeight.floatValue = coords.size.height.toFloat()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Logo 层
        if (animator.phase.value <= IntroPhase.WHITE_TRANSITION) {
            // The first logo stays through the white transition and is removed once the phase
            // moves past it.
            Image(
                painter = painterResource(R.drawable.onboarding_logo),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(214.67.dp)
                    .graphicsLayer { alpha = animator.logoAlpha.floatValue }
            )
        }

        // === 主容器 ===
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // One transform moves and scales the whole main container for gestures. Clip
                    // is off, so children pushed past its bounds still draw.
                    clip = false
                    scaleX = animator.gestureScale.floatValue
                    scaleY = animator.gestureScale.floatValue
                    translationX = animator.gestureOffsetX.floatValue
                    translationY = animator.gestureOffsetY.floatValue
                }
        ) {
            // An opaque base under every later layer, because layers inside this container are
            // drawn in the order they are composed.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
            )

            // The overlay logo appears once the white transition moves transitionOverlay above
            // zero. Its alpha grows toward BG_LOGO_TARGET_ALPHA.
            if (animator.transitionOverlay.floatValue > 0f) {
                Image(
                    painter = painterResource(R.drawable.onboarding_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(214.67.dp)
                        .graphicsLayer { alpha = animator.logoOverlayAlpha.floatValue }
                )
            }

            DotGridOverlay()

            // Cards are drawn only when the animator has cards and the decoded images have loaded.
            if (animator.cards.isNotEmpty() && cards.isNotEmpty()) {
                CardLayer(
                    animator = animator,
                    images = cards,
                    scale = density.density
                )
            }

            EdgeGlowOverlay(
                strength = animator.edgeGlow.floatValue
            )

            // 背景模糊
            val bgBmp = bgBitmap.value
            // The backdrop blur needs a positive alpha, a focus rect with non-zero width and the
            // loaded glow bitmap.
            if (animator.backdropBlurAlpha.floatValue > 0f &&
                animator.focusRect.value.right - animator.focusRect.value.left > 0f &&
                bgBmp != null
            ) {
                BackdropBlurLayer(
                    animator = animator,
                    scale = density.density,
                    bitmap = bgBmp
                )
            }

            // 引导文字
            if (animator.introTextVisible.value) {
                IntroTextLayer(
                    animator = animator
                )
            }

            // Frame 4 文案
            if (animator.frame4Active.value) {
                Frame4TextLayer(animator = animator)
            }

            // The icon needs both the centre flag and a positive smileRotation.
            if (animator.smileCenter.value && animator.smileRotation.floatValue > 0f) {
                // sent 时以 frame9CharacterPenRect 中心按视图尺寸缩放后的位置为基准，否则用 smilePosition
                val iconBase = if (sent.value) {
                    // After sending, the icon is centred on the scaled centre of the Frame 9
                    // character rect. Before that it follows the animator's smile position.
                    val scaled = DesignScaler.scaleOffset(AnimationConstants.frame9CharacterPenRect.center, animator.viewWidth.floatValue, animator.viewHeight.floatValue)
                    scaled
                } else {
                    animator.smilePosition.value
                }
                // The 60dp shift centres the 120dp icon on iconBase. cameraDistance scales with
                // density so the x and y rotations keep the same perspective on every screen.
                PineconeSongIcon(
                    modifier = Modifier.graphicsLayer {
                        cameraDistance = 12f * density.density
                        translationX = iconBase.x - (60f * density.density)  // 120dp / 2 = 60dp
                        translationY = iconBase.y - (60f * density.density)
                        scaleX = animator.smileScale.floatValue
                        scaleY = animator.smileScale.floatValue
                        alpha = animator.smileAlpha.floatValue
                        rotationX = animator.smileRotationX.floatValue
                        rotationY = animator.smileRotationY.floatValue
                        rotationZ = animator.smileRotation.floatValue
                    },
                    size = 120.dp
                )
            }
            // The arc canvas is composed only while shakeX is above zero.
            if (animator.shakeX.floatValue > 0f) {
                ArcCanvas(animator = animator, scale = density.density)
            }
            if (animator.shakeY.floatValue > 0f) {
                Frame6TextLayer(
                    animator = animator,
                    density = density.density
                )
            }
            // Frame7InputLayer still returns early while its glowAlpha is zero, even when
            // touchActive is on.
            if (animator.touchActive.value) {
                Frame7InputLayer(
                    animator = animator,
                    density = density.density,
                    securePasswordInputBitmap = flyingBitmap.value
                )
            }

            // Frame 9 标题
            if (animator.sendProgress.floatValue > 0f) {
                // Composed only after sendProgress rises above zero.
                Frame9TitleLayer(animator = animator, density = density.density)
            }

            // Frame 9 流体层
            if (animator.cardZoom.floatValue > 0f && flyingCards.isNotEmpty()) {
                // The fluid overlay needs cardZoom above zero and at least one blob bitmap. With
                // two or fewer loaded frames the blob list stays empty.
                Frame9FluidOverlay(
                    anim = animator,
                    density = density.density,
                    bitmaps = flyingCards
                )
            }

            // Frame 9 堆叠层
            if (sent.value) {
                // The video stack is composed only after sending. Its hit Box and cards then take
                // gestures and show video.
                Frame9StackLayer(
                    animator = animator,
                    density = density.density,
                    players = exoPlayers,
                    scope = scope
                )
            }

            // 过渡遮罩
            if (animator.cardFade.floatValue > 0f) {
                // The gate checks cardFade, but the cover's alpha comes from cardFadeBg.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = animator.cardFadeBg.floatValue }
                        .background(AppTheme.colors.background)
                )
            }

            // 底部操作按钮
            if (animator.nextButtonAlpha.floatValue > 0f) {
                // zIndex 20 keeps the button above the Frame 9 hit box, which uses 10. The alpha
                // layer comes before the clip and background, so it fades the whole button.
                val buttonModifier = Modifier
                    .zIndex(20f)
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 60.dp)
                    .size(width = 270.dp, height = 56.dp)
                    .graphicsLayer { alpha = animator.nextButtonAlpha.floatValue }

                // A tap passes the recorded start time and onFinish to triggerFinish. The button
                // stays clickable at any alpha above zero.
                Box(
                    modifier = buttonModifier.clip(RoundedCornerShape(28.dp))
                        .background(dsToken.primary)
                        .debugTestTag("newcomer_next_button")
                        .clickable { animator.triggerFinish(timeHolder, onFinish) },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.home_onboarding_frame9_action),
                            style = TextStyle(
                                color = AppTheme.colors.onPrimary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        Image(
                            painter = painterResource(R.drawable.onboarding_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    }
                }
            }

            // ready 后结束引导
            if (ready.value) {
                // Once ready, the feature flag chooses the path. With the redesign on, onFinish
                // runs once when this effect enters composition; otherwise the welcome branch is
                // shown and its confirm calls onFinish.
                if (FeatureConfigs.isCreationTabRedesignEnabled()) {
                    LaunchedEffect(Unit) { onFinish() }
                } else {
                    OnboardingWelcomeBranch(onConfirm = onFinish)
                }
            }
        }
    }
}
