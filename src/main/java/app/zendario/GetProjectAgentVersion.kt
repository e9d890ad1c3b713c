/*
 * Looks up the agent version for a project and an optional role name through the creator API.
 * Every outcome is folded into the sealed AgentVersionResult, so callers branch on Success or
 * Failed instead of catching exceptions. Coroutine cancellation is the one exception that still
 * propagates.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * 通过 projectId + roleName 查询对应 Agent 的 version。
 */
class GetProjectAgentVersion {

    private companion object {
        const val TAG = "GetProjectAgentVersion"
    }

    sealed class AgentVersionResult {
        data class Success(val agentVersion: String) : AgentVersionResult()
        data class Failed(val message: String, val errorCode: Int = -1) : AgentVersionResult()
    }

    /**
     * A blank projectId fails at once without a network call, and a null roleName is sent as an
     * empty string.
     */
    suspend fun execute(projectId: String, roleName: String? = null): AgentVersionResult {
        if (projectId.isBlank()) {
            return AgentVersionResult.Failed("projectId is blank")
        }
        return try {
            val response = CreatorApiProvider.getInstance().fetchAgentVersion(projectId, roleName.orEmpty())
            if (response.isSuccess) {
                // A successful response with no data or no version still counts as success and
                // carries an empty version string.
                val version = response.data?.agentVersion ?: ""
                AgentVersionResult.Success(version)
            } else {
                AgentVersionResult.Failed(
                    message = response.responseMsg(CommonStrings.networkErrorText),
                    errorCode = response.code ?: -1
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the calling coroutine is not turned into an ordinary
            // Failed result.
            throw e
        } catch (e: Exception) {
            // Apart from cancellation, exceptions never propagate; the caller gets a Failed result
            // with the generic network message.
            AppLogger.logE("getProjectAgentVersion failed: ${e.message}", TAG)
            AgentVersionResult.Failed(CommonStrings.networkErrorText)
        }
    }
}
