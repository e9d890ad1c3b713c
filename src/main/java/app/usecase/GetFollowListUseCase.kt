/*
 * Fetches one page of a user's follow relations from the login API and turns each outcome into a
 * two-case sealed result. A blank relation type is rejected before any request is sent. Server
 * failures and thrown exceptions both become Failed values, so callers branch on the result
 * instead of catching.
 */
package app.usecase

import app.util2.StringResources
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.FollowListRequest
import com.callelor.moment.common.bean.user.FollowListResponse
import com.callelor.moment.home.R
import com.callelor.moment.home.page.login.api.AuthApiProvider
import com.callelor.moment.home.page.login.api.LoginApi
import drawable.CommonStrings
import lacp.AppLogger

class GetFollowListUseCase(
    private val api: LoginApi = AuthApiProvider.getInstance()
) {

    suspend fun execute(request: FollowListRequest): GetFollowListResult {
        if (request.relationType.isBlank()) {
            return GetFollowListResult.Failed(-1, StringResources.getString(R.string.home_relation_type_required))
        }

        return try {
            val response = api.getFollowList(
                cursor = request.cursor,
                relationType = request.relationType,
                targetUserId = request.targetUserId
            )
            val data = response.data
            // Success needs both the success flag and a non-null payload, so a successful reply
            // with no data still becomes Failed.
            if (response.isSuccess() && data != null) {
                GetFollowListResult.Success(data = data)
            } else {
                GetFollowListResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("GetFollowListUseCase execute failed: ${e.message}", "GetFollowListUseCase")
            // A null code marks a local or transport failure, unlike -1 for a blank relation type
            // or a code sent by the server.
            GetFollowListResult.Failed(errorCode = null, message = CommonStrings.networkErrorText)
        }
    }

    sealed class GetFollowListResult {
        data class Success(val data: FollowListResponse) : GetFollowListResult()
        data class Failed(val errorCode: Int?, val message: String) : GetFollowListResult()
    }
}
