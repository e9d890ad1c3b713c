/*
 * Updates typing bookkeeping for a message list. clearTyping works from a boolean readiness state
 * and a single candidate id. syncTyping merges new, pending and flagged ids into the typing and
 * seen sets and keeps at most one active id.
 */
package app.globalchat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.zendario.form.Identifiable

// The same fields carry different state types depending on whether clearTyping or syncTyping is used.
private class TypingStateUpdater(
    private val candidate: Any?,
    private val source: Any?,
    private val typingIds: MutableState<Any?>,
    private val seenIds: MutableState<Any?>,
    private val activeTypingId: MutableState<Any?>,
    private val pendingId: MutableState<Any?>,
    private val flags: Any?,
) {

    suspend fun clearTyping() {
        val isReady = (source as State<Boolean>).value
        // Nothing changes until source reports true. The two boolean states are set before the
        // candidate check, so a null candidate still sets them.
        if (!isReady) return
        typingIds.value = false
        seenIds.value = true
        val currentId = candidate as String?
        if (currentId == null) return
        activeTypingId.value = currentId
        pendingId.value = null
        (flags as MutableState<Any?>).value = null
    }

    /**
     * Local casts shadow the fields with set-typed views. Each update assigns a new set instead of
     * changing the old one in place.
     */
    suspend fun syncTyping() {
        val typingIds = this.typingIds as MutableState<Set<String>>
        val seenIds = this.seenIds as MutableState<Set<String>>
        val activeTypingId = this.activeTypingId as MutableState<String?>
        val pendingId = this.pendingId as MutableState<Set<String>>
        val newIds = candidate as Set<String>
        if (newIds.isNotEmpty()) {
            typingIds.value = typingIds.value + newIds
            seenIds.value = seenIds.value + newIds
            // An active id that arrives among the new ids is cleared.
            if (activeTypingId.value in newIds) {
                activeTypingId.value = null
            }
        }
        // This runs after the new ids are marked seen, so it picks up only pending messages that
        // are not yet seen.
        val pendingItems = (source as List<Identifiable>).filter {
            val id = typingMessageId(it)
            id != null
                && pendingId.value.contains(id)
                && !seenIds.value.contains(id)
        }
        pendingItems.forEach {
            val id = typingMessageId(it) ?: return@forEach
            typingIds.value = typingIds.value + id
            seenIds.value = seenIds.value + id
        }
        val statusFlags = flags as Map<String, Boolean>
        // Every unseen flag id ends up seen. For example, with x active and flags y true and z
        // false, x and z join typingIds, y becomes active, and y and z join seenIds.
        statusFlags.forEach { (id, flag) ->
            if (id in seenIds.value) return@forEach
            if (flag) {
                val currentId = activeTypingId.value
                if (currentId == null) {
                    activeTypingId.value = id
                } else if (currentId != id) {
                    typingIds.value = typingIds.value + currentId
                    activeTypingId.value = id
                }
            } else {
                typingIds.value = typingIds.value + id
            }
            seenIds.value = seenIds.value + id
        }
    }
}
