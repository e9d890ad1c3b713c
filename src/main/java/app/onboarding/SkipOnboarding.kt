/*
 * Skips onboarding by running the skip use case and then dispatching a login-success navigation to
 * the target item.
 */
package app.onboarding

import analytics.onboarding.OnboardingAnalytics
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent

internal suspend fun BraroTiaViewModel.skipOnboarding(
    to: ContentItem,
    currentStep: OnboardStepType,
    questionId: String? = null,
    quitReason: String
) {
    try {
        skipOnboardUseCase.execute()
        navigatorDispatcher
            .dispatch(
                NavigationEvent.HandleLoginSuccess(
                    targetKey = to
                )
            ).let { isSuccess ->
                if (isSuccess) {
                    // The quit is tracked only when the dispatch reports success, so a failed
                    // navigation records nothing.
                    OnboardingAnalytics.trackOnboardingQuit(
                        currentStep = currentStep,
                        questionId = questionId,
                        quitReason = quitReason
                    )
                }
            }
    } finally {
        // This runs in finally, so the quitting flag is reset even when the use case or the
        // dispatch throws or is cancelled.
        isQuitting.set(false)
    }
}
