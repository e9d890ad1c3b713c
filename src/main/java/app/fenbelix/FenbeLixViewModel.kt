package app.fenbelix

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FenbeLixViewModel : ViewModel() {

    private val mainContentVisible = MutableStateFlow(true)
    val mainContentVisibleState: StateFlow<Boolean> = mainContentVisible.asStateFlow()
    /**
     * Starts true, so observers see a stable page before any update.
     */
    private val pageStable = MutableStateFlow(true)
    val pageStableState: StateFlow<Boolean> = pageStable.asStateFlow()
    /**
     * Insertion-ordered and duplicate-free; re-adding an existing token keeps its original
     * position.
     */
    val pendingTokens = LinkedHashSet<String>()
    private val mainContentTouchActive = MutableStateFlow(false)
    private val clearScreenActive = MutableStateFlow(false)
    val clearScreenActiveState: StateFlow<Boolean> = clearScreenActive.asStateFlow()
    private val swipeHintVisible = MutableStateFlow(false)
    /**
     * Whether the debug label shows its whole text; one switch for every card, toggled by the
     * label itself.
     */
    val debugLabelExpandedFlow = MutableStateFlow(false)
    val debugLabelExpanded: StateFlow<Boolean> = debugLabelExpandedFlow.asStateFlow()

    fun setMainContentVisible(visible: Boolean) {
        mainContentVisible.update { visible }
    }

    /**
     * Recomputes clear screen on every change, so the derived flag never lags the hint.
     */
    fun setSwipeHintVisible(visible: Boolean) {
        swipeHintVisible.value = visible
        updateClearScreenActive()
    }

    // Clear screen is active while the main content is touched or the swipe hint is visible.
    fun updateClearScreenActive() {
        clearScreenActive.update { mainContentTouchActive.value || swipeHintVisible.value }
    }

    companion object {
        private const val MAX_ANIM_STORY_COUNT = 5
    }
}
