/*
 * Submits the feedback form held in FeedbackViewModel through FeedbackApi while a log upload runs
 * on FeedbackViewModel.logUploadScope, then links the two. A toast reports the outcome, and
 * onSuccess runs only after a successful response. In every case a follow-up job waits for the log
 * upload and the loading flag is cleared.
 */
package oilo

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.R
import com.callelor.moment.home.page.settings.feedback.api.FeedbackApi
import com.callelor.moment.home.page.settings.feedback.api.FeedbackRequestBody
import com.callelor.moment.home.page.settings.feedback.api.FeedbackSubmitResponse
import app.toast.ToastUtils
import app.util2.StringResources
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 提交反馈协程逻辑
 */
internal class SubmitFeedbackCoroutine(
    private val viewModel: FeedbackViewModel,
    private val feedbackContent: String?,
    private val onSuccess: () -> Unit
) {
    suspend operator fun invoke() {
        var logFileId: String? = null
        // Started before the request so the log upload runs alongside the submit, and it is
        // awaited only later in finally.
        val logUploadJob = FeedbackViewModel.logUploadScope.async {
            viewModel.reportLogUpload()
        }
        
        try {
            // Only images whose upload produced a URL are sent. If none did, images becomes null
            // rather than an empty list, and empty content or contact likewise becomes null.
            val imageUrls = viewModel.uploadStates.value
                .mapNotNull { it.url }
                .takeIf { it.isNotEmpty() }
            
            val content = viewModel.contentState.value.takeIf { it.isNotEmpty() }
            val contact = viewModel.descriptionState.value.takeIf { it.isNotEmpty() }
            
            val requestBody = FeedbackRequestBody(
                content = content,
                images = imageUrls,
                contact = contact,
                rawBusinessDataJson = feedbackContent?.takeIf { it.isNotBlank() }
            )

            val response = FeedbackApi.getInstance().submitFeedback(requestBody)

            if (response.isSuccess) {
                val result = response.data as FeedbackSubmitResponse?
                logFileId = result?.feedbackId
                ToastUtils.shortToast(StringResources.getString(R.string.home_feedback_submit_success))
                onSuccess()
            } else {
                ToastUtils.shortToast(StringResources.getString(R.string.home_feedback_submit_failed))
            }
        } catch (e: Exception) {
            ToastUtils.shortToast(StringResources.getString(R.string.home_feedback_submit_failed))
        } finally {
            // This is launched instead of awaited, so the loading flag clears without waiting for
            // the log upload. logFileId stays null after any failure, so the relation is reported
            // only when the submit returned a non-blank feedback id.
            FeedbackViewModel.logUploadScope.launch {
                logUploadJob.await()
                
                if (!logFileId.isNullOrBlank()) {
                    viewModel.reportLogFileRelation(logFileId!!)
                }
            }
            viewModel.loadingState.value = false
        }
    }
}
