package lubs

/**
 * Accepts each sent creator message once per session. label is the current session id, and a
 * message of another session starts over. selectedIds keeps the accepted request ids in the order
 * they were added; candidates holds the role ids the session's messages referenced so far.
 */
class SelectionHolder {
    var label: String? = null

    val selectedIds = LinkedHashSet<String>()

    var candidates: Set<String> = emptySet()

    /**
     * Returns null for a request that was already accepted. Otherwise the snapshot is returned with
     * the number of its roles that no earlier message of the session referenced.
     */
    fun addSelection(
        sessionId: String,
        requestId: String,
        snapshot: CreatorMessageSnapshot,
    ): AcceptedCreatorMessage? {
        if (label != sessionId) {
            label = sessionId
            selectedIds.clear()
            candidates = emptySet()
        }
        if (!selectedIds.add(requestId)) return null
        val addedRoleIds = snapshot.roleIds.filterNot { it in candidates }.toSet()
        candidates = candidates + addedRoleIds
        return AcceptedCreatorMessage(snapshot, addedRoleIds.size)
    }
}
