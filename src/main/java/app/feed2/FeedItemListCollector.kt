/*
 * Merges each emitted list into the owner's feed state, matching items by source. Unchanged items
 * keep their old instance, changed ones take the incoming item, and new ones go through
 * resetProgressForNewItem. Removed sources and shifted positions are also detected. If nothing
 * differs, the old list stays; otherwise one log line sums up the diff.
 */
package app.feed2

import app.model2.ItemInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import lacp.AppLogger

/**
 * 将新列表合并进 feedItems，并记录新增、更新、移除与顺序变化。
 */
class FeedItemListCollector(
    private val owner: UserFeedViewModel
) : FlowCollector<List<ItemInfo>> {
    override suspend fun emit(value: List<ItemInfo>) {
        val incoming = value
        // update may rerun this block when the state changes concurrently, so logging and progress
        // resets can repeat.
        owner.mutableFeedItems.update { old ->
            if (old.isEmpty() && incoming.isEmpty()) {
                AppLogger.logE(
                    "feedItemList 更新未触发_feedItemList 刷新，原因：feedItemList 为空，维持空列表",
                    "UserFeedViewModel"
                )
                return@update old
            }
            // With duplicate sources, the last item per source wins here.
            val oldBySource = old.associateBy { it.source }
            var orderChanged = false
            val addedSources = mutableListOf<String>()
            val updatedSources = mutableListOf<String>()
            val merged = incoming.mapIndexed { index, item ->
                val existing = oldBySource[item.source]
                // Old [A,B] and incoming [B,A] set orderChanged with nothing added, updated or
                // removed.
                val oldItem = old.getOrNull(index)
                if (oldItem?.source != item.source) {
                    orderChanged = true
                }
                if (existing == null) {
                    addedSources.add(item.source)
                    // Its return value, not item itself, becomes the merged entry.
                    owner.resetProgressForNewItem(item)
                } else if (existing != item) {
                    updatedSources.add(item.source)
                    item
                } else {
                    existing
                }
            }
            val incomingSources = incoming.map { it.source }.toSet()
            val removed = old.asSequence()
                .map { it.source }
                .filterNot { it in incomingSources }
                .toList()
            val noDiff = addedSources.isEmpty() &&
                updatedSources.isEmpty() &&
                removed.isEmpty() &&
                !orderChanged &&
                old.size == merged.size
            if (noDiff) {
                AppLogger.logE(
                    "feedItemList 更新未触发_feedItemList 刷新，原因：feedItem 顺序与内容均未变化",
                    "UserFeedViewModel"
                )
                // Returning old keeps the current instance, so the state is not replaced.
                return@update old
            }
            val added = if (addedSources.isEmpty()) {
                "无"
            } else {
                addedSources.joinToString()
            }
            val updated = if (updatedSources.isEmpty()) {
                "无"
            } else {
                updatedSources.joinToString()
            }
            val removedText = if (removed.isEmpty()) "无" else removed.joinToString()
            AppLogger.logE(
                "feedItemList 触发_feedItemList 刷新，新增：$added，更新：$updated，移除：$removedText，顺序变化：${if (orderChanged) "是" else "否"}",
                "UserFeedViewModel"
            )
            merged
        }
    }
}
