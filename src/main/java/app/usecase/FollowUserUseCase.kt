/*
 * Sends a follow, unfollow or follower removal request on the IO dispatcher and wraps the reply in
 * FollowUserResult. Blank inputs are rejected before any network call. A successful reply for a
 * known action string also emits a follow event on AppEvents, so other screens can update their
 * state.
 */
package app.usecase

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.FollowUserRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.login.api.LoginApi
import app.event2.AppEvents
import app.event2.FollowEvent
import app.util2.StringResources
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger

/**
 * The API defaults to the shared LoginApi instance but can be passed in, for example a test
 * double.
 */
class FollowUserUseCase(
    private val api: LoginApi = LoginApi.instance,
) {

    /**
     * Both blank checks return Failed with code -1 and a localized message, without building a
     * request.
     */
    suspend fun executeOnIo(targetUserId: String, action: String): FollowUserResult = withContext(Dispatchers.IO) {
        if (targetUserId.isBlank()) {
            return@withContext FollowUserResult.Failed(
                errorCode = -1,
                message = StringResources.getString(R.string.home_target_user_id_required),
            )
        }
        if (action.isBlank()) {
            return@withContext FollowUserResult.Failed(
                errorCode = -1,
                message = StringResources.getString(R.string.home_follow_action_required),
            )
        }

        return@withContext try {
            val request = FollowUserRequest(targetUserId, action)
            val response = api.followUser(request)

            // Only "follow", "unfollow" and "remove_follower" emit an event; any other action
            // string still returns Success, with no event. For example, "unfollow" emits
            // FollowingStatusChanged with false for the target.
            if (response.isSuccess) {
                // 发射关注状态变更事件
                when (action) {
                    "follow" -> AppEvents.emit(FollowEvent.FollowingStatusChanged(targetUserId, true))
                    "unfollow" -> AppEvents.emit(FollowEvent.FollowingStatusChanged(targetUserId, false))
                    "remove_follower" -> AppEvents.emit(FollowEvent.FollowerStatusChanged(targetUserId, false))
                }

                FollowUserResult.Success(response)
            } else {
                // The server code is passed on as it is, so errorCode can be null here as well.
                FollowUserResult.Failed(errorCode = response.code, message = response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("FollowUserUseCase execute failed: ${e.message}", tag = "FollowUserUseCase")
            // A thrown exception gives a null errorCode, while blank inputs give -1, so callers
            // can tell the two failures apart.
            FollowUserResult.Failed(null, CommonStrings.networkErrorText)
        }
    }

    sealed class FollowUserResult {
        /**
         * errorCode is nullable because a thrown exception carries no code.
         */
        data class Failed(val errorCode: Int?, val message: String) : FollowUserResult()
        data class Success(val response: BaseResponse<EmptyBean>) : FollowUserResult()
    }
}
