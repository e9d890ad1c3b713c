/*
 * Moves the view model's shared progress value in two stages, first up to 0.5 and then up to 0.95,
 * saving it to GenerationProgressStore after each stage. Stage two runs only while the given
 * project is still active. Durations scale with the distance left, so resuming from cached
 * progress finishes faster.
 */
package app.draft2

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel

class ProgressStageAnimator(
    private val viewModel: HomeMainViewModel,
    private val projectId: String
) {
    suspend fun animate() {
        // Stage 1: reach 50%.
        val stage1Ms = viewModel.getStage1Duration()
        val stage2Ms = viewModel.getStage2Duration()

        if (viewModel.progressMutable.value < 0.5f) {
            val target = 0.5f
            val remaining = (target - viewModel.progressMutable.value).coerceAtLeast(0f)
            val denom = 0.4f.coerceAtLeast(0.0001f)
            // The stage 1 duration covers a 0.4 span. Example: 1000 ms from 0.1 gives 0.4/0.4*1000
            // = 1000 ms, and from 0.3 it gives 500 ms.
            val timeMs = (remaining / denom * stage1Ms).toLong().coerceAtLeast(0)
            if (timeMs > 0) {
                viewModel.animateProgressTo(target = target, durationMillis = timeMs)
            } else {
                viewModel.progressMutable.value = target
            }
            GenerationProgressStore.saveProgress(projectId, viewModel.progressMutable.value)
        }

        // Stage 2: 50% -> 95% (only for active project).
        if (viewModel.progressMutable.value >= 0.95f) return
        // Checked after stage 1 because the active project may have changed since the call began.
        if (viewModel.activeProjectIdMutable.value != projectId) return

        val target = 0.95f
        val remaining = (target - viewModel.progressMutable.value).coerceAtLeast(0f)
        val denom = 0.45f.coerceAtLeast(0.0001f)
        // The stage 2 duration covers a 0.45 span. Example: 2000 ms from 0.5 gives 2000 ms, and
        // from 0.8 it gives 0.15/0.45*2000 ≈ 666 ms.
        val timeMs = (remaining / denom * stage2Ms).toLong().coerceAtLeast(0)
        if (timeMs <= 0) {
            viewModel.progressMutable.value = target
        } else {
            viewModel.animateProgressTo(target = target, durationMillis = timeMs)
        }
        GenerationProgressStore.saveProgress(projectId, viewModel.progressMutable.value)
    }
}
