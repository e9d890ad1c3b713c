/*
 * Exposes blocking as a use case whose api defaults to UserProfileApi.getInstance(). Each
 * blockUser call creates a new BlockUserCoroutine, and unblockUser fixes the action to 2.
 */
package app.userprofile

import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.EmptyBean
import com.callelor.moment.home.page.userprofile.api.UserProfileApi
import com.callelor.moment.home.page.userprofile.api.UserProfileApi2

class BlockUserUseCase(
    val api: UserProfileApi2 = UserProfileApi.getInstance()
) {
    /**
     * Success carries the raw response. Failed has a null code after an exception and -1 for local
     * validation.
     */
    sealed class BlockUserResult {
        data class Success(val response: BaseResponse<EmptyBean>) : BlockUserResult()
        data class Failed(val errorCode: Int?, val message: String) : BlockUserResult()
    }

    // action 1 blocks, 2 unblocks (see BlockUserCoroutine)
    suspend fun blockUser(userId: String, action: Int): BlockUserResult =
        BlockUserCoroutine(userId, action, this).execute()

    suspend fun unblockUser(userId: String): BlockUserResult = blockUser(userId, 2)
}
