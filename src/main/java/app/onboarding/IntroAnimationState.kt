package app.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.brarotia.OnboardStep

/**
 * Intro visibility flags and animation values read by the onboarding UI. All flags start false, so
 * nothing but what a phase turns on is shown.
 */
class IntroAnimationState {
    var isStarted = false

    // --- Content Visibility States ---
    val titleVisible = mutableStateOf(false)
    val subtitleVisible = mutableStateOf(false)
    val buttonVisible = mutableStateOf(false)
    val footerVisible = mutableStateOf(false)
    val contentVisible = mutableStateOf(false)
    val contentReady = mutableStateOf(false)
    val skipVisible = mutableStateOf(false)
    /** Set once the stage title has finished typing. */
    val titleTyped = mutableStateOf(false)


    // --- Animation Values ---
    val logoScale = Animatable(0f)
    val titleOffset = Animatable(0f)
    val subtitleOffset = Animatable(0f)
    val titleAlpha = Animatable(1f)
    val buttonAlpha = Animatable(1f)
    val footerAlpha = Animatable(1f)
    val footerScale = Animatable(1f)

    val logoAlpha = Animatable(0f)

    val buttonOffset = Animatable(0f)

    // --- Screen-level values of the onboarding host ---
    /** Bumped each time a step's intro has been laid out, so per-step effects can key on it. */
    val phase = mutableIntStateOf(0)
    val screenAlpha = Animatable(0f)
    /** 0 = mascot below its place and shrunk, 1 = settled. */
    val mascotEnter = Animatable(0f)
    val mascotScale = Animatable(1f)
    /** 0 = mascot in its stage slot, 1 = moved to the bottom-right corner. */
    val mascotCorner = Animatable(0f)
    val mascotAlpha = Animatable(1f)
    /** The progress bar's fill, following the current step's progress. */
    val progress = Animatable(0f)
    val topBarAlpha = Animatable(0f)

    suspend fun runIntroPhase(targetStep: OnboardStep) {
        // Every branch below leaves the logo fully opaque, set instantly rather than animated.
        logoAlpha.snapTo(1f)

        when {
            // Footer and contentReady stay false and logo scale stays 0 for this step.
            targetStep == OnboardStep.CONFIRM_IDENTITY -> {
                buttonVisible.value = true
                titleVisible.value = true
                contentVisible.value = true
            }

            // PREPARE, when not skippable, shows only the logo; skippable steps add just the
            // title.
            targetStep.skippable || targetStep == OnboardStep.PREPARE -> {
                if (targetStep.skippable) {
                    titleVisible.value = true
                }
            }

            else -> {
                // Any other step jumps straight to the finished layout with no animation.
                buttonVisible.value = true
                titleVisible.value = true
                contentVisible.value = true
                contentReady.value = true
                footerVisible.value = true
                logoScale.snapTo(1f)
                // The step's progress becomes the offset directly, e.g. progress 3 gives 3f.
                titleOffset.snapTo(targetStep.progress.toFloat())
            }
        }
    }
}
