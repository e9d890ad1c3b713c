package onboarding

import analytics.AppLogEventBuilder
import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.animation2.OnboardingAnimator
import feature.config.IconResources
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.createEvent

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
    val loadJob = coroutineScope.launch(Dispatchers.IO) {
        loadBackgroundMusic(context, soundEnabled, playersReleased, bgmPlayer, bgmPlayerHighPitch, useHighPitchBgm)
    }
    return onDispose {
        // The flag is set before cancel() so that a load still in progress after cooperative
        // cancellation can see that the players are unwanted.
        playersReleased.set(true)
        loadJob.cancel()
        // The slots are nulled after release so that the lifecycle observer's ?. calls skip
        // released players.
        bgmPlayerHighPitch[0]?.release()
        bgmPlayerHighPitch[0] = null
        bgmPlayer[0]?.release()
        bgmPlayer[0] = null
    }
}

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
                // Resume restarts only the variant that useHighPitchBgm selects, and only when
                // sound is on. A slot that is still null while loading is skipped.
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
    lifecycleOwner.lifecycle.addObserver(observer)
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
    // Assigning a callback replaces any handler set earlier on this animator.
    animator.onCardToggled = { index, isFirstCard ->
        onCardPageChanged(cardPlaybackPlayers, reportedShowPages, animator, introPage, index, isFirstCard)
    }
    animator.onStepChanged = { page ->
        pauseCurrentCardPlayback(cardPlaybackPlayers, page)
    }

    return onDispose {
        // Card players are only rewound here, not released.
        cardPlaybackPlayers.forEach { it.pause(); it.seekTo(0) }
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
    // virtualIndex can exceed the player count and is wrapped here. With 3 players, virtualIndex 4
    // picks player 1. The list must not be empty, because % 0 throws.
    val index = virtualIndex % cardPlaybackPlayers.size

    introPage.intValue = index
    cardPlaybackPlayers[introPage.intValue].apply {
        seekTo(0)
        play()
    }

    // This is 1-based and unwrapped: virtualIndex 4 reports img_index 5.
    val imgIndex = virtualIndex + 1
    // add() returns false for an index already seen, so each virtualIndex reports its show only
    // once. A wrapped page reached again under a new virtualIndex reports again.
    if (reportedShowPages.add(virtualIndex)) {
        val showEvent = AppLogEventBuilder.createEvent("onboarding_card_show", "current_page", "onboarding_card")
        showEvent.putNumber("img_index", imgIndex)
        showEvent.putNumber("img_cnt", animator.orderedCards.size)
        showEvent.report()
    }

    // The "next" click event is sent only when isFirstCard is true.
    if (isFirstCard) {
        val clickEvent = AppLogEventBuilder.createEvent("onboarding_card_click", "current_page", "onboarding_card")
        clickEvent.putString("click_name", "next")
        clickEvent.putNumber("img_index", imgIndex)
        clickEvent.report()
    }
}

private fun pauseCurrentCardPlayback(
    cardPlaybackPlayers: List<ExoPlayer>,
    intPage: Int,
) {
    // The page wraps over the player count just as in onCardPageChanged.
    val index = intPage % cardPlaybackPlayers.size
    cardPlaybackPlayers[index].pause()
    cardPlaybackPlayers[index].seekTo(0)
}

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
                    // Playback resumes only while the intro is visible. getOrNull skips a page
                    // index outside the list.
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

private fun onAnimatorBoxSizeChanged(animator: OnboardingAnimator, coordinates: LayoutCoordinates) {
    // The size is in pixels, as measured by layout.
    animator.viewWidth.floatValue = coordinates.size.width.toFloat()
    animator.viewHeight.floatValue = coordinates.size.height.toFloat()
}

// ---- Graphics layer functions ----

private fun applyTransitionScaleGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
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
    layer.apply {
        alpha = animator.whiteTransitionProgress.floatValue
    }
}

private fun applyCardsScaleGraphicsLayer(
    animator: OnboardingAnimator,
    layer: GraphicsLayerScope,
) {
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
    // The Long packs two Float bit patterns: x in the high 32 bits, y in the low 32 bits. Both are
    // shifted back by 60dp converted to px. For example, at density 2.0 the shift is 120px, so a
    // packed (300, 400) gives a translation of (180, 280).
    val offsetXPx = applySmileTransform.let { packed -> androidx.compose.ui.geometry.Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xFFFFFFFFL).toInt())) }.x - smileRadiusPx
    val offsetYPx = applySmileTransform.let { packed -> androidx.compose.ui.geometry.Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xFFFFFFFFL).toInt())) }.y - smileRadiusPx
    layer.apply {
        translationX = offsetXPx
        translationY = offsetYPx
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
        // sendOffset is in dp. At density 3, an offset of 10 moves the button 30px.
        translationY = with(density) { animator.sendOffset.floatValue.dp.toPx() }
    }
}

private fun onExploreClick(animator: OnboardingAnimator, introShowStartMs: LongArray, onContinue: () -> Unit) {
    val clickEvent = AppLogEventBuilder.createEvent("onboarding_card_click", "current_page", "onboarding_card")
    clickEvent.putString("click_name", "go_explore")
    // img_index is 1-based. orderedCards must not be empty.
    clickEvent.putNumber("img_index", animator.orderedCards[0] + 1)
    clickEvent.report()
    val showStart = introShowStartMs[0]
    // Duration is 0 when no show start was recorded (value <= 0).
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
    // The icon takes two thirds of the box and is centered. A 48dp box gives a 32dp icon.
    val iconSize = 2.0f * size / 3.0f
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(IconResources.songIcon()),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            contentScale = ContentScale.Fit,
        )
    }
}
