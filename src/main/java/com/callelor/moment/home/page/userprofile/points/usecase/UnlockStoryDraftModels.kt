/*
 * Defines the outcome of unlocking a story draft: Success carries the decoded data, and Failed
 * carries an optional server code and a message.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.points.UnlockStoryDraftData

class UnlockStoryDraftModels {
    sealed class UnlockStoryDraftResult {
        data class Success(val data: UnlockStoryDraftData) : UnlockStoryDraftResult()

        data class Failed(
            val errorCode: Int?,
            val message: String
        ) : UnlockStoryDraftResult()
    }
}
