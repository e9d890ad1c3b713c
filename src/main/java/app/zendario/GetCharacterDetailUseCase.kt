/*
 * Fetches one page of a character's detail from CreatorApiProvider and turns the response into a
 * Result2. A Success needs both the success flag and a non-null body. Otherwise the Failed result
 * carries the server's message, falling back to the shared network-error text, and the server's
 * code or -1. Coroutine cancellation is rethrown, and other exceptions are logged and reported
 * with the generic text.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterDetailData
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * 角色详情 UseCase。
 * - 返回 Result2（Success/Failed）
 */
class GetCharacterDetailUseCase {

    sealed class Result2 {
        data class Success(val data: CharacterDetailData) : Result2()
        /**
         * errorCode stays at -1 when the server gave no code or the call threw.
         */
        data class Failed(val message: String, val errorCode: Int = -1) : Result2()
    }

    /**
     * One page of a character's detail: up to [count] images after [cursor]. A blank id or desc is
     * sent as an empty value, so the server matches on the other one.
     */
    suspend fun fetchCharacterDetail(
        characterId: String?,
        count: Int,
        characterDesc: String?,
        cursor: String?,
    ): Result2 {
        return try {
            val response = CreatorApiProvider.getInstance().fetchCharacterDetail(
                characterId = characterId?.takeIf { it.isNotBlank() }.orEmpty(),
                characterDesc = characterDesc?.takeIf { it.isNotBlank() }.orEmpty(),
                limit = count,
                cursor = cursor.orEmpty(),
            )
            if (response.isSuccess) {
                val detail = response.data
                if (detail != null) {
                    Result2.Success(detail)
                } else {
                    // A success response without a body is still a failure here, reusing the
                    // server message so the caller sees a reason.
                    Result2.Failed(response.responseMsg(CommonStrings.networkErrorText), response.code ?: -1)
                }
            } else {
                Result2.Failed(response.responseMsg(CommonStrings.networkErrorText), response.code ?: -1)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the calling coroutine is not reported as a network
            // failure.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("getCharacterDetailV2 failed: ${e.message}", TAG)
            Result2.Failed(CommonStrings.networkErrorText)
        }
    }

    private companion object {
        const val TAG = "GetCharacterDetailUseCase"
    }
}
