/*
 * Renders a full-screen intro whose content is laid out on a fixed 390x844 dp canvas and scaled
 * down to fit, with a rotated header, an animated card, a mode-specific subtitle and primary
 * button, and a close button. The card scene builds a muted, looping ExoPlayer for each mode and
 * releases it when the composable leaves or the mode changes. Video playback is gated by two
 * shared flags: playbackRequested, set once the reveal sequence finishes, and playbackEnded,
 * handed to IntroPlayerListener along with playbackStarted. A LaunchedEffect and a lifecycle
 * observer both read these flags, so play only happens while a request is pending and playback has
 * not ended. In animated mode a coroutine types the prompt one character at a time, then runs a
 * chain of Animatable transitions whose values the graphicsLayer helpers read on each frame.
 */
package animation

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState
import androidx.activity.compose.BackHandler
import com.callelor.moment.home.R
import drawable.CommonIcons
import kotlin.math.abs
import kotlinx.coroutines.delay
import androidx.lifecycle.compose.LocalLifecycleOwner
import kert.AppTheme

/**
 * Top-level intro screen for the given mode. Both the system back gesture and the close button
 * call onClose, and only the primary button calls onPrimaryAction.
 */
@Composable
fun FenbeLixIntroContent(
    mode: IntroMode,
    onClose: () -> Unit,
    onPrimaryAction: () -> Unit,
    modifier: Modifier = Modifier
) {
    BackHandler(onBack = onClose)

    // BoxWithConstraints exposes maxWidth and maxHeight, which the scale below needs. The theme
    // primary colour shows through the texture, which is drawn at 45% alpha.
    BoxWithConstraints(modifier.fillMaxSize().background(AppTheme.colors.primary)) {
        Image(
            painter = painterResource(R.drawable.home_interactive_story_intro_bg_texture),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().alpha(0.45f),
            contentScale = ContentScale.Crop
        )

        // The layout is designed on a 390x844 canvas that is scaled down to fit.
        val scale = minOf(maxWidth.value / 390f, maxHeight.value / 844f, 1f)
        // requiredSize forces the canvas to 390x844 even when the parent is smaller, and the
        // unbounded wrapContentSize lets it overflow and stay centred at the top. The layer then
        // shrinks it. On a 360x780 dp window, for example, the scale is min(0.923, 0.924, 1) =
        // 0.923, so the canvas draws about 360 dp wide. The cap of 1 means large screens show it
        // at design size rather than enlarged.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.TopCenter, unbounded = true)
                .requiredSize(390.dp, 844.dp)
                .graphicsLayer {
                    applyContentScaleLayer(scale, this)
                }
        ) {
            // Every child is placed by absolute design offsets inside this Box. Later children
            // draw on top, so the close button is the topmost layer.
            FenbeLixIntroHeader()
            // Positioned with the CardScene coordinates but sized with the CardFrame dimensions.
            // The scene pads its own box around that frame.
            FenbeLixIntroCardScene(
                mode = mode,
                width = IntroLayout.CardFrame.width.dp,
                height = IntroLayout.CardFrame.height.dp,
                modifier = Modifier.offset(
                    x = IntroLayout.CardScene.left.dp,
                    y = IntroLayout.CardScene.top.dp
                )
            )

            Text(
                text = stringResource(getSubtitleRes(mode)),
                modifier = Modifier.designRect(IntroLayout.Subtitle),
                color = AppTheme.colors.onSurfaceVariant,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 25.5.sp
            )

            // Elevation is zeroed, so the button shows no shadow. Its colours invert the screen
            // palette, using the foreground colour as the fill and the background colour as the
            // label.
            Button(
                onClick = onPrimaryAction,
                modifier = Modifier.designRect(IntroLayout.PrimaryAction),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.onSurface,
                    contentColor = AppTheme.colors.primary
                ),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
            ) {
                Text(
                    text = stringResource(getPrimaryActionRes(mode)),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            FenbeLixIntroCloseButton(
                onClick = onClose,
                modifier = Modifier
                    .offset(x = IntroLayout.CloseTouchTarget.left.dp, y = IntroLayout.CloseTouchTarget.top.dp)
            )
        }
    }
}

@Composable
private fun FenbeLixIntroHeader() {
    // Title and tagline are joined with a newline into one Text, so both lines share the same
    // rect, font and rotation.
    Text(
        text = "${stringResource(R.string.home_interactive_story_intro_title)}\n${stringResource(R.string.home_interactive_story_intro_tagline)}",
        modifier = Modifier.designRect(IntroLayout.Title).graphicsLayer {
            // The rotation is applied after designRect, so the text turns around the centre of its
            // laid-out rect without changing its layout position.
            applyHeaderRotation(this)
        },
        color = AppTheme.colors.onSurface,
        fontFamily = FontFamily(Font(R.font.zi_bang_wan_ku)),
        fontSize = 24.sp,
        lineHeight = 40.sp,
        letterSpacing = 1.2.sp
    )

    Image(
        painter = painterResource(R.drawable.home_interactive_story_intro_star),
        contentDescription = null,
        modifier = Modifier.designRect(IntroLayout.Star)
    )

    Image(
        painter = painterResource(R.drawable.home_interactive_story_intro_star_line),
        contentDescription = null,
        modifier = Modifier.designRect(IntroLayout.StarLine)
    )
}

/**
 * Card with a poster, a looping video and, in animated mode, a typed prompt bubble above it. All
 * animation state is remembered per mode, so a mode change resets every value and restarts the
 * sequence from the beginning.
 */
@Composable
private fun FenbeLixIntroCardScene(mode: IntroMode, width: Dp, height: Dp, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val prompt = stringResource(R.string.home_interactive_story_intro_prompt)
    val animatedMode = mode.revealStyle == IntroPlaybackMode.ANIMATED_REVEAL
    val typedCount = remember(mode) { mutableIntStateOf(0) }
    val playbackRequested = remember(mode) { mutableStateOf(false) }
    val playbackStarted = remember(mode) { mutableStateOf(false) }
    val playbackEnded = remember(mode) { mutableStateOf(false) }
    val promptOverlayAlpha = remember(mode) { Animatable(1f) }
    val promptCharAlpha = remember(mode) { Animatable(0f) }
    // Starts at 0 in animated mode, which keeps both the poster and the video surface hidden until
    // the reveal fades them in. Otherwise it starts fully shown.
    val photoAlpha = remember(mode) { Animatable(if (animatedMode) 0f else 1f) }
    val photoSlide = remember(mode) { Animatable(1f) }
    // Starts at -1.2, the lower limit excluded by the band's visibility check, so the sweeping
    // band is not composed until it starts moving. It also disappears again once it reaches 1.2.
    val scrollBoostAlpha = remember(mode) { Animatable(-1.2f) }

    val rawId = IntroRawResource.getRawResource()
    // Keyed on mode, so a mode change builds a new player whose listener updates the current
    // flags. rawId is read only when the player is built.
    val player = remember(mode) {
        // The android.resource URI addresses the raw resource inside this package. With volume at
        // 0 and single-item repeat, the clip loops silently. prepare() begins loading right away,
        // but nothing plays until play() is called.
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ONE
            setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context.packageName}/$rawId")))
            addListener(IntroPlayerListener(playbackStarted, playbackEnded))
            prepare()
        }
    }

    // Keyed on the player, so when a mode change builds a new player, the old one is released.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }

    // Keyed on both flag values, so the observer is removed and added again whenever either flag
    // changes. Adding an observer replays lifecycle events up to the current state. If the screen
    // is already resumed, that delivers ON_RESUME again, and playback resumes when the flags allow
    // it.
    DisposableEffect(lifecycleOwner, player, playbackRequested.value, playbackEnded.value) {
        val observer = LifecycleEventObserver { _, event ->
            onPlayerLifecycleEvent(player, playbackRequested, playbackEnded, event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Restarts whenever either flag changes. Playback runs only while a request is pending and has
    // not ended, and every other combination pauses it.
    LaunchedEffect(playbackRequested.value, playbackEnded.value) {
        if (playbackRequested.value && !playbackEnded.value) {
            player.play()
        } else {
            player.pause()
        }
    }

    // Each animateTo suspends until it finishes, so the steps run strictly one after another. For
    // a 10-character prompt, typing alone takes 380 + 10×90 = 1280 ms, plus the fade-in, followed
    // by a 620 ms hold. Changing the prompt string, for example on a locale change, restarts the
    // whole sequence.
    LaunchedEffect(mode, prompt) {
        if (animatedMode) {
            delay(PROMPT_START_DELAY_MS)
            // promptCharAlpha is the input to PromptCurves.frameAt, which supplies the bubble's
            // blur and alpha values. It moves from 0 to 1 here, and from 1 to 2 later.
            promptCharAlpha.animateTo(1f)
            // With an empty prompt the range 1..0 is empty, so the loop is skipped and the
            // sequence moves straight to the hold.
            for (count in 1..prompt.length) {
                typedCount.intValue = count
                delay(PROMPT_CHARACTER_INTERVAL_MS)
            }
            delay(PROMPT_READ_HOLD_MS)
            // The dip to 0.9 and back drives the send icon's scale through applyFadeScaleLayer, so
            // the icon briefly shrinks and returns.
            promptOverlayAlpha.animateTo(0.9f)
            promptOverlayAlpha.animateTo(1f)
            // The bubble is drawn only while frameAt reports it as visible for the current input.
            promptCharAlpha.animateTo(2f)
            // The card shrinks to 98% while the band sweeps across, then the poster fades in, and
            // finally the card returns to full size.
            photoSlide.animateTo(0.98f)
            scrollBoostAlpha.animateTo(1.2f)
            photoAlpha.animateTo(1f)
            photoSlide.animateTo(1f)
        }
        // Set in both modes. Without animation it is set immediately, and if the effect is
        // cancelled before this line, playback is never requested.
        playbackRequested.value = true
    }

    // The outer box is at least 280 dp wide and 32 dp taller than the card, which sits at its top
    // centre.
    Box(
        modifier = modifier
            .width(maxOf(width, 280.dp))
            .height(32.dp + height),
        contentAlignment = Alignment.TopCenter
    ) {
        // The layer scale comes before shadow and clip, so the shadow, rounded corners and
        // contents all scale together.
        Box(
            modifier = Modifier
                .size(width, height)
                .graphicsLayer {
                    applyCardScaleLayer(photoSlide, this)
                }
                .shadow(18.dp, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .background(AppTheme.colors.surface)
        ) {
            Image(
                painter = painterResource(R.drawable.home_interactive_story_intro_photo),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // The poster sits over the photo, and its alpha follows photoAlpha, so in animated
            // mode the photo shows until the reveal.
            Image(
                painter = painterResource(R.drawable.home_interactive_story_intro_poster),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(photoAlpha.value),
                contentScale = ContentScale.Crop
            )

            val presentationState = rememberPresentationState(player)
            // The video is invisible until playbackStarted is true, and it hides again once
            // playbackEnded is set. In between it uses photoAlpha, so it never appears ahead of
            // the poster's fade.
            PlayerSurface(
                player = player,
                modifier = Modifier
                    .fillMaxSize()
                    .resizeWithContentScale(ContentScale.Crop, presentationState.videoSizeDp)
                    .align(Alignment.Center)
                    .alpha(
                        if (playbackStarted.value && !playbackEnded.value) {
                            photoAlpha.value
                        } else {
                            0f
                        }
                    ),
                surfaceType = 2
            )

            // The band is composed only strictly between its start and end values, -1.2 and 1.2.
            if (scrollBoostAlpha.value > -1.2f && scrollBoostAlpha.value < 1.2f) {
                // The band is 72% of the card's width and 130% of its height. It is tilted and
                // slid by ContentRevealMapper, and the card's clip trims whatever falls outside.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(height * 1.3f)
                        .width(width * 0.72f)
                        .graphicsLayer {
                            ContentRevealMapper(scrollBoostAlpha, width, this)
                        }
                        .background(
                            Brush.horizontalGradient(
                                0f to Color.Transparent,
                                0.48f to AppTheme.colors.primary.copy(alpha = 0.8f),
                                0.62f to AppTheme.colors.primary.copy(alpha = 0.35f),
                                1f to Color.Transparent
                            )
                        )
                )
            }
        }

        // Recomputed on every recomposition from the current curve input. The resulting frame
        // drives all blur and alpha values below.
        val promptFrame = PromptCurves.frameAt(promptCharAlpha.value)
        if (animatedMode && promptFrame.visible) {
            // The bubble lives inside the card scene, which is already offset by CardScene.top.
            // Subtracting that value turns the bubble's canvas position into one relative to the
            // scene.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (IntroLayout.PromptBubble.top - IntroLayout.CardScene.top).dp)
                    .size(IntroLayout.PromptBubble.width.dp, IntroLayout.PromptBubble.height.dp)
            ) {
                // Unbounded edge treatment lets the blur spread past the bubble's bounds instead
                // of being cut at the edge.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .blur(promptFrame.backgroundBlur.dp, BlurredEdgeTreatment.Unbounded)
                        .alpha(promptFrame.backgroundAlpha)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .shadow(8.dp, RoundedCornerShape(24.dp))
                            .clip(RoundedCornerShape(24.dp))
                            .background(AppTheme.colors.primary)
                    )

                    Image(
                        painter = painterResource(R.drawable.home_interactive_story_intro_send),
                        contentDescription = stringResource(R.string.home_interactive_story_intro_send),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 14.dp)
                            .graphicsLayer {
                                applyFadeScaleLayer(promptOverlayAlpha, this)
                            }
                            .size(33.dp)
                    )
                }

                // take clamps to the string length, so counts above the prompt length show the
                // whole prompt.
                val typedPrompt = prompt.take(typedCount.intValue)
                // Both texts share this modifier, so the main text and its echo copy draw at the
                // same spot. They differ only in blur and alpha.
                val textModifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 20.dp, end = 56.dp)
                Text(
                    text = typedPrompt,
                    modifier = textModifier
                        .blur(promptFrame.textBlur.dp, BlurredEdgeTreatment.Unbounded)
                        .alpha(promptFrame.textAlpha),
                    color = AppTheme.colors.onSurface,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.75.sp,
                    maxLines = 1
                )
                Text(
                    text = typedPrompt,
                    modifier = textModifier
                        .blur(promptFrame.echoTextBlur.dp, BlurredEdgeTreatment.Unbounded)
                        .alpha(promptFrame.echoTextAlpha),
                    color = AppTheme.colors.onSurface,
                    fontSize = 15.5.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.75.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * A 56 dp clickable area surrounds the 36 dp visible circle. Taps anywhere in the larger box count
 * as a close.
 */
@Composable
private fun FenbeLixIntroCloseButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(56.dp)
            .clickable(
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .shadow(8.dp, CircleShape)
                .background(AppTheme.colors.primary, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(CommonIcons.commonClose),
                contentDescription = stringResource(R.string.home_interactive_story_intro_close),
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.onSurface
            )
        }
    }
}

/**
 * Pauses on every ON_PAUSE, whatever the flags say. On ON_RESUME it plays only if playback was
 * requested and has not ended, which matches the rule used by the LaunchedEffect.
 */
private fun onPlayerLifecycleEvent(
    player: ExoPlayer,
    playbackRequested: MutableState<Boolean>,
    playbackEnded: MutableState<Boolean>,
    event: Lifecycle.Event
) {
    when (event) {
        Lifecycle.Event.ON_RESUME -> {
            if (playbackRequested.value && !playbackEnded.value) {
                player.play()
            }
        }
        Lifecycle.Event.ON_PAUSE -> player.pause()
        else -> Unit
    }
}

/**
 * Uses the same value for both axes, around the layer's default centre origin.
 */
private fun applyCardScaleLayer(scale: Animatable<Float, *>, graphicsLayerScope: GraphicsLayerScope) {
    graphicsLayerScope.scaleX = scale.value
    graphicsLayerScope.scaleY = scale.value
}

/**
 * Slides and fades the band from its normalised offset. At -1.2 it sits 1.62 card widths to the
 * left with alpha 0. At 0.6 it has moved 0.81 widths right with alpha 0.5. At 0 the alpha formula
 * gives 1, which is capped to 0.95.
 */
private fun ContentRevealMapper(offset: Animatable<Float, *>, width: Dp, graphicsLayerScope: GraphicsLayerScope) {
    val widthPx = with(graphicsLayerScope) { width.toPx() }
    graphicsLayerScope.translationX = widthPx * offset.value * 1.35f
    graphicsLayerScope.rotationZ = 7f
    // The alpha falls linearly to 0 as the offset approaches ±1.2, and the clamp keeps it within 0
    // to 0.95.
    graphicsLayerScope.alpha = (1f - abs(offset.value) / 1.2f).coerceIn(0f, 0.95f)
}

/**
 * Scales both axes by the Animatable's current value, which is 1 at rest and dips to 0.9 during
 * the pulse.
 */
private fun applyFadeScaleLayer(scale: Animatable<Float, *>, graphicsLayerScope: GraphicsLayerScope) {
    graphicsLayerScope.scaleX = scale.value
    graphicsLayerScope.scaleY = scale.value
}

/**
 * The origin at the top centre matches the TopCenter alignment of the canvas, so shrinking keeps
 * it pinned to the top edge and horizontally centred.
 */
private fun applyContentScaleLayer(scale: Float, graphicsLayerScope: GraphicsLayerScope) {
    graphicsLayerScope.scaleX = scale
    graphicsLayerScope.scaleY = scale
    graphicsLayerScope.transformOrigin = TransformOrigin(0.5f, 0f)
}

private fun applyHeaderRotation(graphicsLayerScope: GraphicsLayerScope) {
    graphicsLayerScope.rotationZ = 2.63f
}

/**
 * Used as an expression without else, so it must cover every IntroMode value, and a new mode will
 * not compile until it is mapped here.
 */
private fun getPrimaryActionRes(mode: IntroMode): Int = when (mode) {
    IntroMode.CREATOR_APPLY -> R.string.home_interactive_story_intro_apply_action
    IntroMode.CREATOR_START -> R.string.home_interactive_story_intro_start_action
    IntroMode.CONSUMER_EXPERIENCE -> R.string.home_interactive_story_intro_experience_action
}

/**
 * Both creator modes share one subtitle, and only the consumer mode has its own.
 */
private fun getSubtitleRes(mode: IntroMode): Int = when (mode) {
    IntroMode.CREATOR_APPLY, IntroMode.CREATOR_START -> R.string.home_interactive_story_intro_creator_subtitle
    IntroMode.CONSUMER_EXPERIENCE -> R.string.home_interactive_story_intro_consumer_subtitle
}

private const val TAG = "FenbeLixIntro"
/**
 * Timing of the typed prompt. The wait before typing, the gap between characters and the hold
 * after the last character are all in milliseconds.
 */
private const val PROMPT_START_DELAY_MS = 380L
private const val PROMPT_CHARACTER_INTERVAL_MS = 90L
private const val PROMPT_READ_HOLD_MS = 620L

/**
 * Treats the rect's values as dp on the 390x844 canvas. The offset is applied before the size, so
 * the element is moved and then given a fixed size.
 */
private fun Modifier.designRect(layout: LayoutRect): Modifier {
    return offset(layout.left.dp, layout.top.dp).size(layout.width.dp, layout.height.dp)
}
