/*
 * Shows the onboarding welcome stage, with a mascot whose layer follows the shared intro animation
 * state, and plays the onboarding_video media resource. The first effect runs the intro sequence,
 * then marks the content visible once the subtitle appears. The second effect waits for the title,
 * creates the player off the main thread and starts it. Both the effects and the lifecycle
 * observer share one single-slot array, so pausing, completion and disposal all reach the same
 * player and clear the slot when they release it.
 */
package oags

import android.media.MediaPlayer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.onboarding.BoardingAnimDefaults
import app.onboarding.InterestFlowLauncher
import app.onboarding.IntroAnimationState
import app.onboarding.rememberBoardingAnimState
import app.brarotia.OnboardStep
import brarotia.stage.WelcomeStageLayout
import brarotia.ui.BoardingMascot
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

@Composable
fun OnboardingWelcomeBranch(
    onConfirm: () -> Unit
) {
    val state = rememberBoardingAnimState()
    val density = LocalDensity.current
    val applicationContext = LocalContext.current.applicationContext
    val lifecycleOwner = LocalLifecycleOwner.current
    // Converted once per density so the layer can work in pixels. The mascot starts 40 dp lower
    // and rises as alpha reaches 1.
    val offsetPx = remember(density) { with(density) { 40.dp.toPx() } }

    // 保存当前播放器，供生命周期回调与释放时使用
    val players = remember {
        // A plain array is a shared mutable slot whose writes cause no recomposition.
        arrayOfNulls<MediaPlayer>(1)
    }

    LaunchedEffect(Unit) {
        // Starts fully transparent, so the layer begins at its smallest scale and largest offset.
        state.logoAlpha.snapTo(0f)
        // Fades the logo in, then shows the title.
        coroutineScope { InterestFlowLauncher(1, state).run(this) }

        // Suspends until the flag is true, and returns at once if it already is.
        snapshotFlow { state.subtitleVisible.value }
            .first { it }
        state.contentVisible.value = true
    }

    LaunchedEffect(Unit) {
        snapshotFlow { state.titleVisible.value }
            .first { it }
        // 在初始动画出现后异步加载 onboarding_video
        val player = withContext(Dispatchers.IO + NonCancellable) {
            runCatching {
                MediaPlayer.create(
                    applicationContext,
                    R.raw.onboarding_video
                )
            }.getOrNull()
        } ?: return@LaunchedEffect
        // A player created after cancellation was never stored, so onDispose cannot see it and it
        // must be released here.
        if (!isActive) {
            runCatching { player.release() }
            return@LaunchedEffect
        }
        // 播放结束后释放并清空持有的实例
        player.setOnCompletionListener { completed ->
            completed.release()
            // The identity check clears the slot only if it still refers to this same instance.
            if (players[0] === completed) {
                players[0] = null
            }
        }
        // Stored before start, so a later pause or disposal can reach it.
        players[0] = player
        runCatching { player.start() }
    }
    // 当应用切至后台时，仅暂停播放
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                runCatching {
                    val player = players[0]
                    // Kept inside runCatching because isPlaying throws on a player in an invalid
                    // state.
                    if (player?.isPlaying == true) {
                        player.pause()
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // 在界面回收后释放当前实例
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            val player = players[0]
            players[0] = null
            // The listener is cleared first so a late completion cannot release the player a
            // second time.
            runCatching { player?.setOnCompletionListener(null) }
            runCatching { player?.release() }
        }
    }

    WelcomeStageLayout(
        text = stringResource(R.string.home_onboarding_welcome_title),
        mascot = {
            val logoModifier = Modifier.graphicsLayer {
                applyGraphicsLayer(state, offsetPx, this)
            }
            val size = if (OnboardStep.WELCOME.isMascotLarge) {
                BoardingAnimDefaults.MascotSizeLarge
            } else {
                BoardingAnimDefaults.MascotSizeSmall
            }

            BoardingMascot(modifier = logoModifier, size = size)
        },
        animState = state,
        enabled = false,
        showSkip = false,
        onboardingEntrySource = "onboarding_video",
        onConfirm = onConfirm,
        onSkip = {},
        buttonText = stringResource(R.string.home_onboarding_welcome_action)
    )
}

/**
 * Reading the state inside graphicsLayer updates the layer without recomposing the mascot.
 */
private fun applyGraphicsLayer(
    state: IntroAnimationState,
    offsetPx: Float,
    layerScope: GraphicsLayerScope
) {
    val alpha = state.logoAlpha.value
    layerScope.alpha = alpha
    // For example, alpha 0 gives scale 0.7 and the full 40 dp offset, alpha 0.5 gives 0.85 and 20
    // dp, and alpha 1 gives 1.0 and no offset.
    val scale = 0.7f +
        (0.3f * alpha)
    layerScope.scaleX = scale
    layerScope.scaleY = scale
    layerScope.translationY = offsetPx * (1f - alpha)
}
