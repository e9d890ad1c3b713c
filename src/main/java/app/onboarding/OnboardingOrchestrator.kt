/*
 * Drives the onboarding intro's transitions by writing to a shared IntroAnimationState (visibility
 * flags, title offset, logo alpha) and reporting each entered step through onStep. dispatchStage
 * is the entry point: given the current and target steps, it may first run an exit animation for
 * the current stage, then runs the entry routine for the target. Most routines wait on fixed
 * delays, with 560ms used as the fade time. Several also suspend until subtitleVisible becomes
 * true, but this object only ever sets that flag to false, so those routines depend on other code
 * to set it true.
 */
package app.onboarding

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.snapshotFlow
import app.brarotia.OnboardStep
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object OnboardingOrchestrator {

    /**
     * Shared entry for STICKER_SELECT and TEXT_INPUT: jumps the title straight to the stage's
     * offset with no animation, reports the step, then shows content after 560ms.
     */
    private suspend fun orchestrateToOperationStage(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit,
        stage: OnboardStep
    ) {
        coroutineScope {
            state.titleOffset.snapTo(stage.progress)
            onStep(stage)
            delay(560)
            state.contentVisible.value = true
        }
    }

    suspend fun awaitTypingHoldAndBlurOut(
        state: IntroAnimationState,
        next: suspend () -> Unit
    ) {
        // snapshotFlow emits the current value first, so this returns at once if the subtitle is
        // already visible and otherwise suspends until it turns true.
        snapshotFlow { state.subtitleVisible.value }
            .first { it }

        // Holds the title on screen for 2s after the subtitle appears before fading it out.
        delay(2000)

        state.titleVisible.value = false

        // let the fade-out finish before moving on
        delay(560)

        // next runs only after the fade-out delay, so whatever it starts sees the title already
        // hidden.
        next()
    }

    // Moves the title to the stage's position and hides the stage content;
    // waits 560ms afterwards unless skipNextDelay was set.
    suspend fun animateStageOut(
        state: IntroAnimationState,
        stage: OnboardStep
    ){
        // Reads and clears the flag before animating, so a skip request covers only this one exit
        // and is cleared even if the animation is cancelled.
        val skipDelayOut = state.skipNextDelay
        state.skipNextDelay = false
        // Suspends for the full 300ms ease-out before any flags are hidden.
        state.titleOffset.animateTo(stage.progress, tween(300, 0, EaseOut))
        when (stage) {
            // The BASE_IMAGE_UPLOAD exit leaves footerVisible as it is, while every other stage
            // also hides the footer.
            OnboardStep.BASE_IMAGE_UPLOAD -> {
                state.titleVisible.value = false
                state.buttonVisible.value = false
                state.promptVisible.value = false
                state.contentVisible.value = false
            }

            else -> {
                state.titleVisible.value = false
                state.buttonVisible.value = false
                state.footerVisible.value = false
                state.contentVisible.value = false
                state.promptVisible.value = false
            }
        }
        if (!skipDelayOut) delay(560)
    }

    //確認身分階段
    suspend fun runConfirmIdentityStage(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit
    ) {
        // Hides title and content and waits out the fade before snapping the offset, so the jump
        // isn't seen.
        state.titleVisible.value = false
        state.contentVisible.value = false
        delay(560)
        state.titleOffset.snapTo(OnboardStep.CONFIRM_IDENTITY.progress)
        onStep(OnboardStep.CONFIRM_IDENTITY)
        // Together with the next delay this gives 500ms between reporting the step and the launch
        // animation, then 300ms more before content appears.
        delay(300)
        delay(200)
        confirmIdentityLaunchAnimation(
            state
        )
        delay(300)
        state.contentVisible.value = true
    }

    //闖關選項入場動畫
    private suspend fun confirmIdentityLaunchAnimation(
        state: IntroAnimationState
    ){
        // coroutineScope returns only after every child it launched has finished, so callers
        // resume only once the animation completes.
        coroutineScope {
            launch {
            }
        }

    }

    //完成畫面
    suspend fun orchestrateToFinish(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit
    ) {
        onStep(OnboardStep.FINISH)
        delay(200)
        // Resetting the subtitle first means the wait below needs a fresh true and can't pass on a
        // stale one left by the previous stage.
        state.subtitleVisible.value = false
        state.titleVisible.value = true
        snapshotFlow { state.subtitleVisible.value }
            .first { it }
        delay(2000)
        state.titleVisible.value = false
        // The two finish animations run one after the other, not in parallel.
        finishAnimationIn(state)
        finishAnimationBg(state)
    }

    private suspend fun finishAnimationIn(
        state: IntroAnimationState
    ) {
        coroutineScope {
            launch {

            }
        }
    }

    private suspend fun finishAnimationBg(
        state: IntroAnimationState
    ) {
        coroutineScope {
            launch {

            }
        }
    }

    suspend fun runStageWithSnap(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit,
        target: OnboardStep,
        next: suspend () -> Unit
    ) {
        state.titleOffset.snapTo(target.progress)
        onStep(target)
        delay(200)
        // Same reset as in the finish routine, so awaitTypingHoldAndBlurOut waits for this stage's
        // own subtitle.
        state.subtitleVisible.value = false
        state.titleVisible.value = true
        awaitTypingHoldAndBlurOut(state, next)

    }

    suspend fun orchestrateWelcomeEnter(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit
    ) {
        state.titleVisible.value = false
        state.buttonVisible.value = false
        state.footerVisible.value = false
        state.contentVisible.value = false
        state.promptVisible.value = false
        // The logo starts fully transparent on each welcome entry.
        state.logoAlpha.snapTo(0f)
        state.titleOffset.snapTo(OnboardStep.WELCOME.progress)
        onStep(OnboardStep.WELCOME)
        homePageAnimation(
            state
        )
        // Unlike the other waits on the subtitle, the content is shown as soon as it appears, with
        // no 2s hold.
        snapshotFlow { state.subtitleVisible.value }
            .first { it }
        state.contentVisible.value = true
    }

    private suspend fun homePageAnimation(
        state: IntroAnimationState
    ){
        coroutineScope {
            launch {

            }
        }
    }

    private suspend fun orchestrateToStyleSelectStage(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit
    ) {
        coroutineScope {
            state.titleOffset.snapTo(OnboardStep.STYLE_SELECT.progress)
            onStep(OnboardStep.STYLE_SELECT)
            delay(560)
            state.contentVisible.value = true
        }
    }

    private suspend fun orchestrateToBaseImageUploadStage(
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit
    ) {
        coroutineScope {
            state.titleOffset.snapTo(OnboardStep.BASE_IMAGE_UPLOAD.progress)
            onStep(OnboardStep.BASE_IMAGE_UPLOAD)
            delay(560)
            state.contentVisible.value = true
        }
    }

    suspend fun dispatchStage(
        current: OnboardStep,
        target: OnboardStep,
        state: IntroAnimationState,
        onStep: (OnboardStep) -> Unit,
        next: suspend () -> Unit
    ) {
        // Re-dispatching the same step does nothing and doesn't call onStep.
        if (current == target) return
        // The exit animation runs only when leaving a non-skippable stage other than PREPARE for a
        // skippable stage or PREPARE; for example, going between two non-skippable stages skips
        // it.
        if (!current.skippable && current != OnboardStep.PREPARE && (target.skippable || target == OnboardStep.PREPARE)) {
            animateStageOut(state,current)
        }
        // next is passed only to the runStageWithSnap stages, so other targets never call it;
        // PREPARE runs no entry routine.
        when (target) {
            OnboardStep.PREPARE -> Unit
            OnboardStep.WELCOME -> orchestrateWelcomeEnter(state, onStep)
            OnboardStep.CONFIRM_IDENTITY -> runConfirmIdentityStage(state, onStep)
            OnboardStep.STICKER_SELECT, OnboardStep.TEXT_INPUT -> orchestrateToOperationStage(state,  onStep,target)
            OnboardStep.STYLE_SELECT -> orchestrateToStyleSelectStage(
                state, onStep
            )
            OnboardStep.BASE_IMAGE_UPLOAD -> orchestrateToBaseImageUploadStage(
                state, onStep
            )
            OnboardStep.INTRO_QUESTIONS, OnboardStep.STICKER_RESULT, OnboardStep.STYLE_RESULT, OnboardStep.BASE_IMAGE_UPLOAD_RESULT ->
                runStageWithSnap(state, onStep, target, next)
            OnboardStep.FINISH -> orchestrateToFinish(state, onStep)
        }
    }
}
