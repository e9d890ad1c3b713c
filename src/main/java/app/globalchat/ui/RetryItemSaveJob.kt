/*
 * Holds two suspend jobs over the same eight captured values. completeTyping casts them to a list
 * and six states for completeTypingMessages. saveItem casts them to strings and a nullable flag,
 * then appends one retry record to the user's queue. The job that is called decides which types
 * the fields must hold, and a mismatched type fails with ClassCastException.
 */
package app.globalchat.ui

import androidx.compose.runtime.MutableState
import app.onthisday.sync.OnThisDaySyncStore
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords

private class RetryItemSaveJob(
    private val userId: String?,
    private val messagesState: Any?,
    private val idState: Any?,
    private val timestampState: Any?,
    private val flag: Any?,
    private val textState: Any?,
    private val senderState: Any?,
    private val stateValue: Any?,
) {
    suspend fun completeTyping() {
        // A null or blank user id ends the job before any cast.
        if (userId == null || userId.isBlank()) return
        completeTypingMessages(
            messagesState = messagesState as List<*>,
            pendingState = idState as MutableState<*>,
            seenState = timestampState as MutableState<*>,
            idsState = flag as MutableState<*>,
            typingState = textState as MutableState<*>,
            countState = senderState as MutableState<*>,
            sendingState = stateValue as MutableState<*>,
        )
    }

    suspend fun saveItem() {
        // saveItem has no such check, so a null userId throws here.
        val safeUserId = userId!!
        val nextItem = OnThisDayMediaSyncRecords.RetryItem(
            op = messagesState as String,
            dateKey = idState as String,
            worldId = timestampState as String,
            privateFlag = flag as Boolean?,
            isPortrait = textState as String,
            modeKey = senderState as String,
            stateValue = stateValue as String,
        )
        // The new record goes after the stored items, and the whole merged list is passed to
        // compactRetryQueue for this user.
        val mergedItems = OnThisDaySyncStore.getRetryItems(safeUserId) + nextItem
        OnThisDaySyncStore.compactRetryQueue(safeUserId, mergedItems)
    }
}
