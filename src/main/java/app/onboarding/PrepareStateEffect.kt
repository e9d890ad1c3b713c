/*
 * Runs one onboarding stage transition. It reads the current step from the shared state holder and
 * wraps that holder in a dispatcher. It also wraps the controller in a next-step action, then
 * hands all of them to the orchestrator.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import app.brarotia.OnboardStep
import app.navigation2.BraroTiaKey
import feed.widget.StateDispatcher

/**
 * 起始步骤不是 PREPARE 而目标步骤为 PREPARE 时直接结束；
 * 否则以当前步骤调用 [OnboardingOrchestrator.dispatchStage] 进行阶段切换。
 */
class PrepareStateEffect(
    private val label: BraroTiaKey,
    private val targetState: OnboardStep,
    private val viewModel: IntroAnimationState,
    private val stateHolder: MutableState<OnboardStep>,
    private val controller: BraroTiaViewModel,
) {

    suspend fun run() {
        if (label.startStep == OnboardStep.PREPARE || targetState != OnboardStep.PREPARE) {
            val currentStep = loginScreenStateOf(stateHolder)
            val dispatchStageBlock = StateDispatcher(stateHolder, 3)
            val pressedWorker = MoveToNextStepAction(controller)
            OnboardingOrchestrator.dispatchStage(currentStep, targetState, viewModel, dispatchStageBlock, pressedWorker)
            return
        }
    }

    companion object {

        /**
         * Forwards to applyLoginScreenState so callers can set the step without building an effect
         * instance.
         */
        fun updateLoginState(state: MutableState<OnboardStep>, step: OnboardStep) = applyLoginScreenState(state, step)
    }
}
