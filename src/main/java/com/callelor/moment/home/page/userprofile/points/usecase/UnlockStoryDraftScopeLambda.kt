/*
 * Unlocks a story draft by sending the story id as projectId through the shared
 * AssetRecordsUseCase, then turns the response into an UnlockStoryDraftResult. Callers invoke an
 * instance like a function and get a result back instead of an exception.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.UnlockStoryDraftRequest
import com.callelor.moment.home.page.userprofile.points.usecase.UnlockStoryDraftModels.UnlockStoryDraftResult
import drawable.CommonStrings
import kotlinx.coroutines.CoroutineScope
import lacp.AppLogger.logE

class UnlockStoryDraftScopeLambda(
    private val storyId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): UnlockStoryDraftResult {
        return try {
            val response = AssetRecordsUseCase.getInstance()
                .unlockStoryDraft(UnlockStoryDraftRequest(projectId = storyId))
            val data = response.data
            // Success needs both the success flag and non-null data, so a successful response
            // without data still ends up as Failed with the response code and message.
            if (response.isSuccess() && data != null) {
                UnlockStoryDraftResult.Success(data)
            } else {
                UnlockStoryDraftResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (e: Exception) {
            logE("UnlockStoryDraftUseCase execute failed: ${e.message}", "UnlockStoryDraftUseCase")
            // Any thrown exception is logged and becomes Failed with a null errorCode, which sets
            // local failures apart from server replies that carry a code.
            UnlockStoryDraftResult.Failed(
                errorCode = null,
                message = CommonStrings.networkErrorText
            )
        }
    }
}
