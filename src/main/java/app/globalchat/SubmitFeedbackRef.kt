/*
 * Adapts submitFeedback to a no-argument function. The feedback text is a String copied at
 * construction, so a changed text needs a new instance. The in-flight and handled flags are state
 * holders shared with the callee.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import com.callelor.moment.home.page.feedback.FeedbackUseCase
import kotlinx.coroutines.CoroutineScope

class SubmitFeedbackRef(
	private val feedbackContent: String,
	private val feedbackUseCase: FeedbackUseCase,
	private val coroutineScope: CoroutineScope,
	private val inFlightRequest: MutableState<Boolean>,
	private val requestHandled: MutableState<Boolean>,
	private val dismissFeedbackPage: () -> Unit,
) : () -> Unit {
	override fun invoke() {
		submitFeedback(
			feedbackContent = feedbackContent,
			feedbackUseCase = feedbackUseCase,
			coroutineScope = coroutineScope,
			inFlightRequest = inFlightRequest,
			requestHandled = requestHandled,
			dismissFeedbackPage = dismissFeedbackPage
		)
	}
}
