/*
 * Asks the owning DubbingEnabledUseCase's service to set dubbing on or off for one project, and
 * maps the reply to that class's DubbingEnabledResult. A blank project id fails with a toast
 * string before any request is sent. Any exception is logged and becomes Failed, carrying the
 * network error text and the cause.
 */
package app.zendario

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.DubbingToggleRequest
import drawable.CommonStrings
import lacp.AppLogger

internal class DubbingToggleUseCase(
    private val projectId: String,
    private val enabled: Boolean,
    private val owner: DubbingEnabledUseCase
) {

    suspend fun toggle(): DubbingEnabledUseCase.DubbingEnabledResult {
        if (projectId.isBlank()) {
            return DubbingEnabledUseCase.DubbingEnabledResult.Failed(
                StringResources.getString(com.callelor.moment.home.R.string.home_ai_project_id_empty_toast)
            )
        }

        return try {
            val response = owner.service.toggleDubbing(DubbingToggleRequest(projectId, enabled))
            val data = response.data
            if (response.isSuccess && data != null) {
                // When a successful reply's data lacks dubbingEnabled, the requested state is
                // reported instead, so enabled = true gives Success(true).
                DubbingEnabledUseCase.DubbingEnabledResult.Success(data.dubbingEnabled ?: enabled)
            } else {
                DubbingEnabledUseCase.DubbingEnabledResult.Failed(response.responseMsg())
            }
        } catch (error: Exception) {
            AppLogger.getLogWTF(error)
            DubbingEnabledUseCase.DubbingEnabledResult.Failed(CommonStrings.networkErrorText, error)
        }
    }
}
