/*
 * Receives the outcome of a feedback request. Both outcomes clear inFlightRequest first. Success
 * shows the submitted-feedback toast and dismisses the page, and failure shows the error message
 * as a toast.
 */
package app.globalchat

import androidx.compose.runtime.MutableState
import app.result.ResultCallback
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.home.R

class FeedbackSubmitCallback(
	private val dismissFeedbackPage: () -> Unit,
	private val inFlightRequest: MutableState<Boolean>,
) : ResultCallback {
	override fun onSuccess(
		value: Any?
	) {
		inFlightRequest.value = false
		ToastUtils2.shortToast(StringResources.getString(R.string.home_feedback_submitted))
		dismissFeedbackPage()
	}

	override fun onFailed(
		errMsg: String
	) {
		inFlightRequest.value = false
		ToastUtils2.shortToast(errMsg)
	}
}
