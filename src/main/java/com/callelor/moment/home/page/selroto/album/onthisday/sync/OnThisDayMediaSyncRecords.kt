/*
 * Data classes holding sync bookkeeping: a queue of retry items, lists of synced, abandoned and
 * weekend keys, and a map of per-key counts. Every field has a default, so each record can be
 * built empty.
 */
package com.callelor.moment.home.page.selroto.album.onthisday.sync

import androidx.annotation.Keep

internal class OnThisDayMediaSyncRecords {
    @Keep
    data class RetryItem(
        val uniqueKey: String,
        val source: String,
        val localPath: String,
        val isFavorite: Boolean? = null,
        val takenAt: String? = null,
        val uploadedFilePath: String? = null,
        val failCount: Int = 0,
        val targetDateKey: String? = null
    )

    @Keep
    data class RetryQueue(
        val items: List<RetryItem> = emptyList()
    )

    @Keep
    data class SyncedUniqueKeys(
        val keys: List<String> = emptyList()
    )

    @Keep
    data class SyncedWeekends(
        val keys: List<String> = emptyList()
    )

    @Keep
    data class AbandonedUniqueKeys(
        val keys: List<String> = emptyList()
    )

    @Keep
    data class WeekendSyncedCounts(
        val counts: Map<String, Int> = emptyMap()
    )
}
