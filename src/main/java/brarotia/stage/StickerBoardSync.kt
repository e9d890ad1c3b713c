/*
 * Brings shared snapshot maps of placements and indexes in line with the current sticker id list.
 * Entries for ids no longer listed are removed, and each new id gets a generated placement and the
 * next counter index. Existing entries are left untouched.
 */
package brarotia.stage

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap

class StickerBoardSync(
    private val boardWidth: Float,
    private val boardHeight: Float,
    private val stickerIds: List<String>,
    private val placements: SnapshotStateMap<String, ResolvedStickerPlacement>,
    private val indexMap: SnapshotStateMap<String, Int>,
    private val nextIndex: MutableIntState
) {
    suspend fun sync() {
        // Without a positive board size there is nothing to place against, so nothing changes.
        if (boardWidth <= 0f || boardHeight <= 0f) return

        val activeIds = stickerIds.toSet()
        // Removal keys go into a list first, so the map is not changed while its keys are being
        // read.
        val removalKeys = placements.keys.filter { it !in activeIds }
        removalKeys.forEach { key ->
            placements.remove(key)
            indexMap.remove(key)
        }

        stickerIds.forEach { key ->
            if (!placements.containsKey(key)) {
                placements[key] = generateStickerPlacement(
                    containerWidth = boardWidth,
                    containerHeight = boardHeight,
                    occupied = placements.values.toList()
                )
                // The counter only grows, so a re-added id gets a fresh index: a counter of 3
                // gives 3 and leaves 4.
                val assignedIndex = nextIndex.intValue
                nextIndex.intValue = assignedIndex + 1
                indexMap[key] = assignedIndex
            }
        }
    }
}
