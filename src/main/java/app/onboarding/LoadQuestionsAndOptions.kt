/*
 * Loads the onboarding questions, then their options, and applies both to state; a non-success
 * question result leaves state untouched.
 */
package app.onboarding

import ndur.OnboardQuestionsUseCase

internal suspend fun BraroTiaViewModel.loadQuestionsAndOptions() {
    val result = getOnboardQuestionsUseCase.getQuestions()
    if (result is OnboardQuestionsUseCase.OnboardQuestionsResult.Success) {
        val questions = result.data
        val options = loadQuestionOptions(questions)
        applyQuestionsToState(questions, options)
    }
}
