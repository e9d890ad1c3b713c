/*
 * Wraps the two DraftApi calls behind the feedback snackbar, an eligibility lookup and an outcome
 * report, and turns every result into a plain value, so callers get a ProjectSnackbarEligibility
 * or a Boolean instead of a thrown Exception. Each method checks the project id first, runs the
 * network call on the IO dispatcher, and logs any failure under TAG before returning the negative
 * result. No state is kept beyond the injected api.
 */
package app.feedback

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.ProjectSnackbarFeedbackRequest
import com.callelor.moment.home.page.draft.DraftApi
import com.callelor.moment.home.page.draft.getInstance
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger.logE

/**
 * The api defaults to the shared DraftApi instance; passing another one replaces the network layer
 * for both methods.
 */
class ProjectSnackbarFeedbackRepository(
    val api: DraftApi = DraftApi.getInstance(),
) : SessionContext {
    private companion object {
        const val TAG = "ProjectSnackbarFeedbackRepository"
    }

    /**
     * A failed request, a thrown call or a missing eligible flag all count as not eligible.
     */
    suspend fun getSnackbarEligibility(projectId: String): ProjectSnackbarEligibility {
        if (projectId.isBlank()) return ProjectSnackbarEligibility(eligible = false, imageUrl = null)
        return try {
            // Only the API call moves to IO; the success check and logging below run back on the
            // caller's dispatcher.
            val response = withContext(Dispatchers.IO) { api.getSnackbarEligibility(projectId) }
            val data = response.data
            if (response.isSuccess && data != null) {
                // Comparing with true turns a null flag into false, while imageUrl is passed
                // through as received, e.g. eligible = null, imageUrl = "a" gives (false, "a").
                ProjectSnackbarEligibility(eligible = data.eligible == true, imageUrl = data.imageUrl)
            } else {
                logE("get project snackbar eligibility failed: msg=${response.responseMsg(CommonStrings.networkErrorText)}", TAG)
                ProjectSnackbarEligibility(eligible = false, imageUrl = null)
            }
        } catch (e: Exception) {
            logE("get project snackbar eligibility failed: " + e.message, TAG)
            ProjectSnackbarEligibility(eligible = false, imageUrl = null)
        }
    }

    /**
     * Reports a snackbar outcome on the IO dispatcher. A blank project id returns false without
     * sending anything; an empty image list and blank feedback are both sent as null.
     */
    suspend fun report(
        projectId: String,
        outcome: PromptOutcome,
        images: List<String> = emptyList(),
        feedback: String? = null,
    ): Boolean = withContext(Dispatchers.IO) {
        if (projectId.isBlank()) return@withContext false
        try {
            val response = api.submitSnackbarFeedback(
                ProjectSnackbarFeedbackRequest(
                    projectId,
                    outcome.value,
                    images.takeIf { it.isNotEmpty() },
                    feedback?.takeIf { it.isNotBlank() },
                ),
            )
            if (!response.isSuccess) {
                logE(
                    "report project snackbar feedback failed: action=$outcome, msg=${response.responseMsg(CommonStrings.networkErrorText)}",
                    TAG,
                )
            }
            // A non-success response is logged above and then returned as false.
            response.isSuccess
        } catch (e: Exception) {
            logE("report project snackbar feedback failed: " + e.message, TAG)
            false
        }
    }
}
