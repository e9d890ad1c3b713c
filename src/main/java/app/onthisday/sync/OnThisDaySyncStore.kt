/*
 * Keeps per-user sync records for On This Day media, each an ObjectItem whose storage key is a
 * fixed prefix plus the userId, and offers read and update helpers over them. Entries in the key
 * lists use the "source:uniqueKey" form from buildUniqueKey. Every update reads the current
 * record, changes the list in memory and writes the whole record back. Key lists keep at most the
 * newest 500 entries.
 */
package app.onthisday.sync

import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.AbandonedUniqueKeys
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.RetryItem
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.RetryQueue
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.SyncedUniqueKeys
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.SyncedWeekends
import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords.WeekendSyncedCounts
import kqus.ObjectItem

internal object OnThisDaySyncStore {
    fun retryQueueStore(userId: String): ObjectItem<RetryQueue> {
        return ObjectItem(
            KEY_RETRY_PREFIX + userId,
            RetryQueue::class.java
        )
    }

    fun syncedKeysStore(userId: String): ObjectItem<SyncedUniqueKeys> {
        return ObjectItem(
            KEY_SYNCED_KEYS_PREFIX + userId,
            SyncedUniqueKeys::class.java
        )
    }

    fun weekendCountsStore(userId: String): ObjectItem<WeekendSyncedCounts> {
        return ObjectItem(
            KEY_WEEKEND_COUNTS_PREFIX + userId,
            WeekendSyncedCounts::class.java
        )
    }

    fun abandonedKeysStore(userId: String): ObjectItem<AbandonedUniqueKeys> {
        return ObjectItem(
            KEY_ABANDONED_KEYS_PREFIX + userId,
            AbandonedUniqueKeys::class.java
        )
    }

    /**
     * A record that was never stored reads as an empty list.
     */
    fun getRetryItems(userId: String): List<RetryItem> {
        return retryQueueStore(userId).value?.items ?: emptyList()
    }

    fun getSyncedUniqueKeys(userId: String): Set<String> {
        return syncedKeysStore(userId).value?.keys?.toSet() ?: emptySet()
    }

    /**
     * The weekends record has no store accessor of its own and is built here for this read; a
     * missing record reads as an empty set.
     */
    fun getSyncedWeekends(userId: String): Set<String> {
        val store = ObjectItem(
            KEY_WEEKENDS_PREFIX + userId,
            SyncedWeekends::class.java
        )
        return store.value?.keys?.toSet() ?: emptySet()
    }

    /**
     * For example, source "album" and uniqueKey "42" give "album:42".
     */
    fun buildUniqueKey(source: String, uniqueKey: String): String {
        return "$source:$uniqueKey"
    }

    /**
     * 记录放弃的 key：去重后追加到末尾，仅保留最近的 MAX_SYNCED_KEY_RECORDS 条。
     */
    fun addAbandonedKey(userId: String, source: String, uniqueKey: String) {
        val keyFull = buildUniqueKey(source, uniqueKey)
        val list = abandonedKeysStore(userId).value?.keys ?: emptyList()
        // Removing the key and then appending it moves an existing key to the end, so it counts as
        // newest: [a, b, c] plus a becomes [b, c, a] before takeLast trims the oldest.
        abandonedKeysStore(userId).value = AbandonedUniqueKeys(
            (list - keyFull + keyFull).takeLast(MAX_SYNCED_KEY_RECORDS)
        )
    }

    /**
     * Appends keys whose snapshots were reported, dropping repeats and keeping the newest
     * MAX_SYNCED_KEY_RECORDS.
     */
    fun addSyncedKeys(userId: String, keys: List<String>) {
        val list = syncedKeysStore(userId).value?.keys ?: emptyList()
        // Removing the incoming keys first moves repeats to the end, and distinct drops duplicates
        // within keys itself: stored [a, b] with keys [b, c, c] gives [a] + [b, c, c], then [a, b,
        // c].
        syncedKeysStore(userId).value = SyncedUniqueKeys(
            (list - keys.toSet() + keys).distinct().takeLast(MAX_SYNCED_KEY_RECORDS)
        )
    }

    /**
     * 压缩重试队列：对相同 (source, uniqueKey) 的多条记录仅保留一条。
     * 合并规则：取 failCount 最大的一条，若仍有多条则优先保留 filePath 非空的条目；failCount 取组内最大值。
     */
    fun compactRetryQueue(userId: String, items: List<RetryItem>) {
        // groupBy keeps groups in order of first appearance, so the compacted queue keeps that
        // order. For example, A(fail 1, no path), A(fail 1, path "x"), B(fail 0) compact to [A(1,
        // "x"), B(0)].
        val byKey = items.groupBy { buildUniqueKey(it.source, it.uniqueKey) }
        // If items still tie on both failCount and path presence, maxWith keeps the earliest one
        // in the group.
        val compacted = byKey.map { (_, group) ->
            val chosen = group.maxWith(
                compareBy<RetryItem> { it.failCount }
                    .thenBy { if (!it.uploadedFilePath.isNullOrBlank()) 1 else 0 }
            )
            val maxFail = group.maxOf { it.failCount }
            chosen.copy(failCount = maxFail)
        }
        // An empty input clears the stored queue instead of writing an empty RetryQueue.
        if (compacted.isEmpty()) {
            retryQueueStore(userId).clear()
        } else {
            retryQueueStore(userId).value = RetryQueue(compacted)
        }
    }

    private const val KEY_RETRY_PREFIX = "on_this_day_sync_retry_"
    private const val KEY_SYNCED_KEYS_PREFIX = "on_this_day_sync_synced_keys_"
    private const val KEY_WEEKEND_COUNTS_PREFIX = "on_this_day_sync_weekend_counts_"
    private const val KEY_WEEKENDS_PREFIX = "on_this_day_sync_weekends_"
    private const val KEY_ABANDONED_KEYS_PREFIX = "on_this_day_sync_abandoned_keys_"
    private const val KEY_DONE_PREFIX = "on_this_day_sync_done_"

    /** key 列表最大保留条数 */
    private const val MAX_SYNCED_KEY_RECORDS = 500
    private const val MAX_WEEKEND_RECORDS = 8
}
