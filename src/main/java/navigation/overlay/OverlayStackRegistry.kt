package navigation.overlay

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.atomic.AtomicInteger
import lacp.AppLogger

object OverlayStackRegistry {

    /**
     * The map and lists are snapshot state, so composables reading a stack recompose when it
     * changes.
     */
    private val overlayStacks = mutableStateMapOf<Any, SnapshotStateList<OverlayEntry>>()
    /**
     * incrementAndGet increments before returning, so the first ID issued is 1.
     */
    private val nextId = AtomicInteger(0)  // next unique ID for overlays

    fun clearOverlayStack(contentKey: Any) {
        val removedIds = overlayStacks[contentKey]?.map { it.id } ?: emptyList()
        overlayStacks.remove(contentKey)
        AppLogger.logD("event=clear key=${contentKey::class.java.simpleName} overlayIds=$removedIds", OVERLAY_DIAG_TAG)
    }

    fun removeOverlayEverywhere(id: Int) {
        // Search all stacks in case we need to remove an overlay even if we don't know which stack it belongs to
        overlayStacks.forEach { (_, list) -> list.removeAll { it.id == id } }
    }

    /**
     * Unlike getOverlayCount, this adds an empty stack for an unknown key.
     */
    fun getOverlayStack(contentKey: Any): SnapshotStateList<OverlayEntry> {
        // If the stack does not exist yet, it is created
        return overlayStacks.getOrPut(contentKey) { mutableStateListOf() }
    }

    fun getOverlayCount(contentKey: Any): Int {
        return overlayStacks[contentKey]?.size ?: 0
    }

    fun nextOverlayId(): Int {
        return nextId.incrementAndGet()
    }

    fun showOverlay(content: @Composable () -> Unit, explicitOverlayId: Int, contentKey: Any) {

        // Ensure nextId is at least as large as the explicit ID to prevent ID conflicts when restoring overlays after screen rotation
        var currentNextId = nextId.get()
        // This only ever raises nextId, and the loop ends if another thread already moved it past
        // the explicit ID. For example, nextId 3 with explicit ID 7 becomes 7, and the next issued
        // ID is 8.
        while (currentNextId < explicitOverlayId) {
            if (nextId.compareAndSet(currentNextId, explicitOverlayId)) break
            currentNextId = nextId.get()
        }

        val stack = getOverlayStack(contentKey)

        // If an overlay with the same ID exists (e.g. after orientation change), remove it first to prevent duplicates
        stack.removeAll { it.id == explicitOverlayId }

        // The entry is appended last, so it becomes the topmost one.
        stack.add(OverlayEntry(explicitOverlayId, content))
    }
}
