/*
 * Plays the transition after a sticker option is chosen. With showStickers, it moves intro
 * progress part of the way toward the style step and moves the selection to the next index.
 * Otherwise it fades the intro out and marks it finished. Both paths set busy, close the panel,
 * call onComplete with key and clear pendingKey. The CoroutineScope receiver lets the launched
 * animation run alongside the delays that follow.
 */
package brarotia.stage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.comment.ui.AnimatedValueJob
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardStep
import app.onboarding.IntroAnimationState
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.home.page.onboarding.interest.InterestFadeAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StickerStageTransition(
    private val showStickers: Boolean,
    private val uiState: BraroTiaUiState,
    private val index: Int,
    private val introState: IntroAnimationState,
    private val key: String,
    private val busy: MutableState<Boolean>,
    private val panelOpen: MutableState<Boolean>,
    private val transitioning: MutableState<Boolean>,
    private val onComplete: State<(String) -> Unit>,
    private val pendingOption: MutableState<OnboardQuestionOption?>,
    private val pendingKey: MutableState<String?>,
    private val selectedIndex: MutableState<Int?>,
    private val finishing: MutableState<Boolean>,
    private val dismissed: MutableState<Boolean>
) {

    suspend fun CoroutineScope.runTransition() {
        if (showStickers) {
            val start = OnboardStep.STICKER_SELECT.progress
            val end = OnboardStep.STYLE_SELECT.progress
            // coerceAtLeast(1) keeps the division below from dividing by zero when no sticker ids
            // are selected.
            val count = uiState.selectedStickerIds.size.coerceAtLeast(1)
            // Example: start 40, end 60, count 4, index 1 gives 40 + 2*20/4 = 50. minOf keeps the
            // result at end once index+1 exceeds count.
            val target = minOf(start + (index + 1) * (end - start) / count, end)
            delay(150L)
            // The animation is not awaited; the steps below continue while it runs.
            launch { AnimatedValueJob(introState, target).run() }
            busy.value = true
            delay(300L)
            delay(100L)
            introState.subtitleVisible.value = false
            panelOpen.value = false
            delay(100L)
            // transitioning is cleared before the callback and set back to true only after
            // selectedIndex has moved on.
            transitioning.value = false
            onComplete.value(key)
            pendingOption.value = null
            busy.value = false
            pendingKey.value = null
            selectedIndex.value = index + 1
            transitioning.value = true
        } else {
            delay(150L)
            launch { InterestFadeAnimation(introState).run() }
            busy.value = true
            delay(300L)
            finishing.value = true
            introState.titleVisible.value = false
            introState.footerVisible.value = false
            delay(560L)
            introState.subtitleVisible.value = false
            panelOpen.value = false
            transitioning.value = false
            // finished is set before onComplete, so the callback already sees the intro as done.
            introState.finished = true
            onComplete.value(key)
            pendingKey.value = null
            dismissed.value = false
            selectedIndex.value = null
        }
    }
}
