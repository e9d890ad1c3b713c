/*
 * Launches two concurrent coroutines in the caller's scope, choosing the pair by step: 0, 1, or
 * any other value.
 */
package app.animation2

import oags.IntroAnimationCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 按 step 启动一对并行动画任务。 */
class TaskLauncher(
    private val step: Int,
    private val scope: CoroutineScope,
    private val panel: OnboardingAnimator
) {
    /** 提交对应的并行动画任务到调用方提供的 scope，返回第二个任务的 Job。 */
    fun launch(): Job = when (step) {
        0 -> {
            // 缩放脉冲 + 按压回弹
            scope.launch { panel.scalePulseAnimation() }
            // As the branch's last expression, this Job is what launch returns. The first job can
            // be reached only through the scope.
            scope.launch { PressSettleAnimation(panel).run() }
        }
        1 -> {
            scope.launch { IntroAnimationCoroutine(panel, 1).run() }
            scope.launch { IntroAnimationCoroutine(panel, 2).run() }
        }
        else -> {
            scope.launch { IntroAnimationCoroutine(panel, 3).run() }
            scope.launch { IntroAnimationCoroutine(panel, 4).run() }
        }
    }
}
