/*
 * Unlocks one character image by sending the character id and image id in a single POST, then maps
 * the reply into a Result. Unlike the balance and product-list use cases, it does not switch to
 * Dispatchers.IO itself, so it runs in the caller's coroutine context.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.UnlockCharacterImageData
import com.callelor.moment.common.bean.points.UnlockCharacterImageRequest
import drawable.CommonStrings
import lacp.AppLogger

/**
 * 解锁角色图 UseCase。
 */
class UnlockCharacterImageUseCase {
    sealed class Result {
        data class Success(val data: UnlockCharacterImageData) : Result()
        data class Failed(val errorCode: Int?, val message: String) : Result()
    }

    suspend fun execute(characterId: String, imageId: String): Result {
        return try {
            val response = PointsApi.getInstance().unlockCharacterImage(
                UnlockCharacterImageRequest(characterId, imageId)
            )
            val data = response.data
            // Success needs both a success status and a non-null data body. A success response
            // without data falls through to Failed, which carries the response's code and message.
            if (response.isSuccess() && data != null) {
                Result.Success(data)
            } else {
                Result.Failed(response.code, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("UnlockCharacterImageUseCase execute failed: ${e.message}", TAG)
            Result.Failed(null, CommonStrings.networkErrorText)
        }
    }

    companion object {
        private const val TAG = "UnlockCharacterImageUseCase"
    }
}
