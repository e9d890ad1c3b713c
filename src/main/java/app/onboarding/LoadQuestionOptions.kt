package app.onboarding

import app.brarotia.OnboardQuestionOptionsWrapper
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import kotlin.coroutines.cancellation.CancellationException
import lacp.AppLogger
import ndur.OnboardQuestionOptionsUseCase

/**
 * Fetch and normalize options for a single question.
 */
internal suspend fun BraroTiaViewModel.fetchQuestionOptions(
    questionId: String
): OnboardQuestionOptionsWrapper? {
    // Exceptions other than cancellation are logged and turned into null, so callers see a throw
    // the same as a failed result.
    val result = runCatching { getOnboardQuestionOptionsUseCase.getOptions(questionId) }
        .onFailure { if (it is CancellationException) throw it; AppLogger.getLogWTF(it) }
        .getOrNull()
        ?: return null
    return when (result) {
        is OnboardQuestionOptionsUseCase.OnboardQuestionOptionsResult.Success -> {
            // An empty option list also yields null, so a returned wrapper always holds at least
            // one option.
            val options = result.data.options.takeIf { it.isNotEmpty() }
            OnboardQuestionOptionsWrapper(id = questionId, options = options ?: return null)
        }
        else -> {
            AppLogger.logW("loadQuestionOptions result failed id=$questionId result=$result", tag = "BraroTiaVM")
            null
        }
    }
}
