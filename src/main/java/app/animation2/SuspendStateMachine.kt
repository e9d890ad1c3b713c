package app.animation2

/**
 * [OnboardingAnimator.animateFrame9Final] 的挂起调用包装。
 */
class SuspendStateMachine(private val panel: OnboardingAnimator) {
    /**
     * Exposes the panel's animateFrame9Final as a suspending run() call.
     */
    suspend fun run() = panel.animateFrame9Final()
}
