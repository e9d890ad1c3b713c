package androidx.compose.runtime

import androidx.compose.runtime.collection.sortedBy

import anj.bk_2
import anj.br_2
import anj.btnp_2
import anj.btxa

@InternalComposeApi
class MovableContentState(
    // The slot table that holds the movable content
    internal val slotTable: SlotTable,
) {

    private fun closeToGroupContaining(
        writer: SlotWriter,
        movableGroup: Int,
    ) = with(writer) {
        // A group ending at or before movableGroup cannot contain it, so it is closed; this stops
        // at the root (parent < 0). Int.MAX_VALUE closes every open group.
        while (parent >= 0 && currentGroupEnd <= movableGroup) {
            skipToGroupEnd()
            endGroup()
        }
    }

    private fun openParent(
        writer: SlotWriter,
        movableGroup: Int,
    ) {
        // Close any open groups that end before the group to open.
        closeToGroupContaining(writer, movableGroup)
        // Enter the current group if movableGroup is below getNextGroup(writer); otherwise skip
        // it. This only moves forward, so callers must visit groups in increasing index order.
        while (writer.currentGroup != movableGroup && !writer.isGroupEnd)
        // --- Fast forward to movableGroup ---
            if (movableGroup < getNextGroup(writer)) writer.startGroup()
            else writer.skipGroup()
        // Reaching a group end first means movableGroup was never reached from the current
        // position.
        if (writer.currentGroup != movableGroup) {
            composeImmediateRuntimeError("Unexpected slot table structure")
        }
        writer.startGroup()
    }

    /**
     * Extracts the movable content of the given references whose anchors are owned by this
     * state's slot table, and returns the extracted states keyed by reference.
     */
    internal fun extractNestedStates(
        applier: Applier<*>,
        references: br_2<MovableContentStateReference>,
    ): btnp_2<MovableContentStateReference, MovableContentState> {
        // Only references whose anchors are owned by this slot table can be extracted, so drop
        // the others if there are any.
        var ownedReferences: br_2<MovableContentStateReference> = references
        // A filtered copy is built only on the first unowned anchor; if every anchor is owned,
        // references is used as is.
        for (index in 0 until references.aalz_4) {
            val reference = references.a[index] as MovableContentStateReference
            if (!slotTable.ownsAnchor(reference.anchor)) {
                val filtered = bk_2<MovableContentStateReference>()
                for (other in 0 until references.aalz_4) {
                    val candidate = references.a[other] as MovableContentStateReference
                    if (slotTable.ownsAnchor(candidate.anchor)) filtered.adm(candidate)
                }
                ownedReferences = filtered
                break
            }
        }

        // Sort the references by their index in the table so that the writer only has to move
        // forward through it.
        val referencesInOrder =
            ownedReferences.sortedBy { slotTable.anchorIndex(it.anchor) }

        // Returns here before any writer is opened.
        if (referencesInOrder.aay()) {
            return btxa.emptyScatterMap()
        }

        val result = btxa.mutableScatterMapOf<MovableContentStateReference, MovableContentState>()

        // If we don't close the writer the table will be left in a bad state, so it is closed
        // even if extraction throws.
        val writer = slotTable.openWriter()
        try {
            for (index in 0 until referencesInOrder.aalz_4) {
                val reference = referencesInOrder.a[index] as MovableContentStateReference
                val anchor = reference.anchor
                val location = writer.anchorIndex(anchor)
                val nearestReference = writer.parent(location)

                closeToGroupContaining(writer, nearestReference)
                openParent(writer, nearestReference)
                // Moves forward to the referenced group; for example, currentGroup 11 and location
                // 14 gives advanceBy(3).
                writer.advanceBy(location - writer.currentGroup)

                // Extract and record the movable content state
                result.ahf(
                    reference,
                    extractMovableContentAtCurrent(
                        reference.composition,
                        reference,
                        writer,
                        applier,
                    ),
                )
            }

            // Close any remaining groups
            closeToGroupContaining(writer, Int.MAX_VALUE)
        } catch (e: Throwable) {
            // Ensure the writer is closed, otherwise the slot table will be poisoned.
            writer.close(false)
            throw e
        }
        // Reached only on success; the catch path closes with false and rethrows.
        writer.close(true)
        return result
    }
}
