package com.callelor.moment.home.page.selroto.album.onthisday.sync

import emitCurrentRole.ModelMarker

internal class OnThisDayMediaSyncRecords {
    /**
     * Only uniqueKey, source and localPath are required; optional fields default to null and
     * failCount starts at zero.
     */
    @ModelMarker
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

    @ModelMarker
    data class RetryQueue(
        val items: List<RetryItem> = emptyList()
    )

    @ModelMarker
    data class SyncedUniqueKeys(
        val keys: List<String> = emptyList()
    )

    @ModelMarker
    data class SyncedWeekends(
        val keys: List<String> = emptyList()
    )

    @ModelMarker
    data class AbandonedUniqueKeys(
        val keys: List<String> = emptyList()
    )

    /**
     * Defaults to an empty map, so a weekend key without an entry has no recorded count.
     */
    @ModelMarker
    data class WeekendSyncedCounts(
        val counts: Map<String, Int> = emptyMap()
    )
}
