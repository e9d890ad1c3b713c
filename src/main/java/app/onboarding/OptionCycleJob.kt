/*
 * Rotates the options shown for an onboarding question after a short wait. Mode 0 moves the
 * text-intro question on by one option and clears the input, while any other mode moves the
 * current style tag question on by four. Both branches re-read the state inside update after the
 * delay, so if the step changed meanwhile only the refresh flag is cleared.
 */
package app.onboarding

import app.brarotia.OnboardStep
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * 选项循环切换Job
 * 负责TEXT_INPUT问题或STYLE_SELECT标签的选项轮换
 */
internal class OptionCycleJob(
    private val mode: Int,
    private val viewModel: BraroTiaViewModel
) {
    suspend fun run() {
        // mode 0：TEXT_INPUT问题轮换；其他：STYLE_SELECT标签轮换
        when (mode) {
            0 -> {
                val textState = viewModel.uiState.value
                // Returning while a refresh is in progress keeps repeated taps during the 500 ms
                // wait from stacking rotations.
                if (textState.isRefreshingIntroQuestion) return
                viewModel.uiState.update {
                    it.copy(
                        inputText = "",
                        isRefreshingIntroQuestion = true
                    )
                }
                delay(500)
                viewModel.uiState.update { state ->
                    if (state.currentStep != OnboardStep.TEXT_INPUT) {
                        return@update state.copy(isRefreshingIntroQuestion = false)
                    }
                    val question = state.textQuestion ?: return@update state.copy(isRefreshingIntroQuestion = false)
                    val options = question.options
                    if (options.isEmpty()) return@update state.copy(isRefreshingIntroQuestion = false)
                    val visibleOptionCount = 1
                    // With 3 options and selectedIndex 2, nextIndex is (2 + 1) mod 3 = 0, wrapping
                    // back to the first option; mod keeps the result non-negative.
                    val nextIndex = (question.selectedIndex + 1).mod(options.size)
                    state.copy(
                        textQuestion = question.copy(
                            selectedIndex = nextIndex,
                            selectedOptions = viewModel.takeCyclicOptions(options, nextIndex, visibleOptionCount)
                        ),
                        inputText = "",
                        isRefreshingIntroQuestion = false
                    )
                }
            }

            else -> {
                // This branch neither checks nor sets isRefreshingTags before waiting; it only
                // clears it afterwards.
                delay(300)
                viewModel.uiState.update { state ->
                    if (state.currentStep != OnboardStep.STYLE_SELECT || state.tagQuestions.isEmpty()) {
                        return@update state.copy(isRefreshingTags = false)
                    }
                    // coerceIn keeps a stale tagQuestionIndex inside the list, e.g. index 5 with 3
                    // questions becomes 2.
                    val index = state.tagQuestionIndex.coerceIn(0, state.tagQuestions.lastIndex)
                    val question = state.tagQuestions.getOrNull(index) ?: return@update state.copy(isRefreshingTags = false)
                    val options = question.options
                    if (options.isEmpty()) return@update state.copy(isRefreshingTags = false)
                    val visibleOptionCount = 4
                    // Moves a whole page: with 10 options and selectedIndex 8, nextIndex is (8 +
                    // 4) mod 10 = 2, and takeCyclicOptions is asked for four options from that
                    // index.
                    val nextIndex = (question.selectedIndex + visibleOptionCount).mod(options.size)
                    val nextQuestion = question.copy(
                        selectedIndex = nextIndex,
                        selectedOptions = viewModel.takeCyclicOptions(options, nextIndex, visibleOptionCount)
                    )
                    val nextQuestions = state.tagQuestions.toMutableList().apply {
                        this[index] = nextQuestion
                    }
                    // version is bumped only when a tag rotation actually happens.
                    state.copy(
                        tagQuestions = nextQuestions,
                        isRefreshingTags = false,
                        version = state.version + 1
                    )
                }
            }
        }
    }
}
