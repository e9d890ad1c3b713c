/*
 * Sends a block or unblock request for one user and turns the outcome into a BlockUserResult. A
 * blank user id, or an action other than 1 or 2, is rejected with error code -1 before any request
 * is sent. After a successful response, events are emitted on AppEvents that describe the new
 * block state. A failed response returns the server's code and message. A thrown exception is
 * logged and returned with a null code and the generic network error text.
 */
package app.userprofile

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.BlockUserRequest
import com.callelor.moment.home.HomeStrings as HomeStringKeys
import app.event2.AppEvents
import app.event2.FollowEvent
import app.event2.UserBlockEvent
import app.util2.StringResources
import lacp.AppLogger
import drawable.CommonStrings

/**
 * Each instance handles one fixed user id and action. It uses the use case only to reach its api.
 */
class BlockUserCoroutine(
    private val userId: String,
    private val action: Int,
    private val useCase: BlockUserUseCase
) {
    suspend fun execute(): BlockUserUseCase.BlockUserResult {
        // An error code of -1 marks a local validation failure, unlike the null code returned when
        // an exception is caught.
        if (userId.isBlank()) {
            return BlockUserUseCase.BlockUserResult.Failed(
                errorCode = -1,
                message = StringResources.getString(HomeStringKeys.home_target_user_id_required)
            )
        }

        // action 只接受 1（拉黑）和 2（取消拉黑）
        if (action != 1 && action != 2) {
            return BlockUserUseCase.BlockUserResult.Failed(
                errorCode = -1,
                message = StringResources.getString(HomeStringKeys.home_action_param_invalid)
            )
        }

        try {
            val request = BlockUserRequest(
                targetUserId = userId,
                action = action
            )
            
            // This call can throw, and the catch below reports that as a network error.
            val response = useCase.api.blockUser(request)

            if (response.isSuccess) {
                when (action) {
                    1 -> {
                        // Blocking emits three events: the block flag is set to true, and both
                        // following and follower status are reported as false for this user.
                        AppEvents.emit(UserBlockEvent.UserBlocked(userId, true))
                        AppEvents.emit(FollowEvent.FollowingStatusChanged(userId, false))
                        AppEvents.emit(FollowEvent.FollowerStatusChanged(userId, false))
                    }
                    2 -> {
                        // Unblocking emits only the block flag. No follow status event is emitted.
                        AppEvents.emit(UserBlockEvent.UserBlocked(userId, false))
                    }
                }
                
                return BlockUserUseCase.BlockUserResult.Success(response)
            } else {
                return BlockUserUseCase.BlockUserResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (e: Exception) {
            AppLogger.logE("BlockUserUseCase execute failed: ${e.message}", tag = "BlockUserUseCase")
            return BlockUserUseCase.BlockUserResult.Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText
            )
        }
    }
}
