/*
 * Unlocks a story remix for the given story id and maps the reply to an AssetRecordsSource, either
 * a SuccessResult holding the data or a FailedResult holding a message.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.UnlockStoryDraftRequest
import drawable.CommonStrings
import java.util.concurrent.CancellationException
import lacp.AppLogger.getLogE

class UnlockStoryDraftUseCase {
    suspend fun execute(storyId: String): AssetRecordsSource {
        return try {
            val response = AssetRecordsUseCase.getInstance()
                .unlockStoryRemix(UnlockStoryDraftRequest(projectId = storyId))
            val data = response.data
            // Only unlock statuses 1 and 2 count as a successful unlock
            if (response.isSuccess() && data != null && data.unlockStatus in listOf(1, 2)) {
                SuccessResult(data)
            } else {
                FailedResult(response.responseMsg())
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown ahead of the generic catch, so a cancelled coroutine still
            // stops instead of getting a FailedResult.
            throw e
        } catch (e: Exception) {
            // Any other error is logged and reported with the shared network error text.
            getLogE(e)
            FailedResult(CommonStrings.networkErrorText)
        }
    }
}
