/*
 * Holds a batch draft fetch outcome: drafts keyed by string, or a message with an optional code.
 */
package draft.read

import com.callelor.moment.common.bean.user.DraftItem

sealed class DraftBatchResult {
    data class Success(val drafts: Map<String, DraftItem>) : DraftBatchResult()
    data class Error(val message: String, val errorCode: Int? = null) : DraftBatchResult()
}
