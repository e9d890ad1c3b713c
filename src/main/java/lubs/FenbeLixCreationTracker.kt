/*
 * Tracks each project's creation from start to result across process restarts by keeping start
 * records and a ledger of already-reported results in the store. Each public method loads both
 * maps, prunes entries past retention, changes them and saves both back, all under this instance's
 * lock. A result is reported only when a start record exists and the ledger lacks the project, so
 * each project is reported at most once while its ledger entry lasts. The duration comes from
 * boot-relative time within the same session and from wall time otherwise.
 */
package lubs

import app.analytics.event.Outcome
import app.analytics.event.ResultReporter
import android.os.SystemClock
import java.util.UUID

internal class FenbeLixCreationTracker(
    val store: TechnicalStoryRecordStore,
    private val eventSink: ResultReporter,
    val wallTimeMs: () -> Long = System::currentTimeMillis,
    val elapsedRealtimeMs: () -> Long = SystemClock::elapsedRealtime,
    val processSessionId: String = UUID.randomUUID().toString(),
) {
    /**
     * Records the start of a project's creation. A project that already has a result gets no new
     * start, and an existing start record is kept, so the first start time wins. Expired entries
     * are pruned and the maps persisted either way.
     */
    @Synchronized
    fun recordProjectStart(projectId: String) {
        // A blank or empty id returns at once, without loading or saving anything.
        val normalizedProjectId = projectId.takeIf { it.isNotBlank() } ?: return
        val nowMs = wallTimeMs()
        val records = store.loadStartRecords()
        val ledger = store.loadResultLedger()
        // Pruning first lets a project whose old start or ledger entry has expired start again.
        pruneExpired(records, ledger, nowMs)
        if (normalizedProjectId !in ledger && normalizedProjectId !in records) {
            records[normalizedProjectId] = FenbeLixCreationStartRecord(
                wallTimeMs = nowMs,
                elapsedRealtimeMs = elapsedRealtimeMs(),
                processSessionId = processSessionId,
            )
        }
        persist(records, ledger)
    }

    @Synchronized
    fun recordProjectResult(projectId: String, result: Outcome): Boolean {
        // A blank id returns false without touching the store.
        val normalizedProjectId = projectId.takeIf { it.isNotBlank() } ?: return false
        val wallNow = wallTimeMs()
        val records = store.loadStartRecords()
        val ledger = store.loadResultLedger()

        // A ledger entry means this project's result was already reported, so it returns false,
        // but still saves the pruned maps.
        pruneExpired(records, ledger, wallNow)
        if (normalizedProjectId in ledger) {
            persist(records, ledger)
            return false
        }

        // Removing the start record means a later call finds no start and reports nothing twice.
        val startRecord = records.remove(normalizedProjectId)
        if (startRecord == null) {
            persist(records, ledger)
            return false
        }

        // May be null when the clock went backwards, and it is passed on to the reporter as null.
        val durationMs = elapsedSince(startRecord)
        // The ledger value is the wall time of the result, which later drives retention and
        // trimming.
        ledger[normalizedProjectId] = wallNow
        trimLedger(ledger)
        persist(records, ledger)
        // The event is sent only after both maps are saved, so an exception from the store means
        // no event is sent.
        eventSink.trackCreationResult(result, durationMs)
        return true
    }

    // 同一进程会话内用开机时长计算，其他会话用墙钟时间计算；结果为负时返回 null。
    private fun elapsedSince(startRecord: FenbeLixCreationStartRecord): Long? {
        if (startRecord.processSessionId == processSessionId) {
            // Boot-relative time is compared only within the same session id, which is random per
            // tracker instance. Example: start 5000, now 8000 gives 3000.
            val elapsed = elapsedRealtimeMs() - startRecord.elapsedRealtimeMs
            return elapsed.takeIf { it >= 0 }
        }

        val wallElapsed = wallTimeMs() - startRecord.wallTimeMs
        return wallElapsed.takeIf { it >= 0 }
    }

    fun persist(
        records: Map<String, FenbeLixCreationStartRecord>,
        ledger: Map<String, Long>,
    ) {
        store.saveStartRecords(records)
        store.saveResultLedger(ledger)
    }

    companion object {
        /**
         * Seven days, which is 604,800,000 ms.
         */
        const val RETENTION_MS = 7L * 24 * 60 * 60 * 1000
        const val MAX_LEDGER_SIZE = 200

        fun pruneExpired(
            records: MutableMap<String, FenbeLixCreationStartRecord>,
            ledger: MutableMap<String, Long>,
            nowMs: Long,
        ) {
            // The comparison is strict, so an entry exactly seven days old is kept.
            records.entries.removeAll { (_, record) -> nowMs - record.wallTimeMs > RETENTION_MS }
            ledger.entries.removeAll { (_, timestamp) -> nowMs - timestamp > RETENTION_MS }
            trimLedger(ledger)
        }

        // 只保留最新的 MAX_LEDGER_SIZE 条结果记录。
        fun trimLedger(ledger: MutableMap<String, Long>) {
            // Example: with 201 entries, they are sorted newest first, the first 200 are kept and
            // the oldest one is removed.
            if (ledger.size <= MAX_LEDGER_SIZE) {
                return
            }

            // sortedWith copies the entries into a new list, so forEach iterates that list while
            // removing from the map.
            ledger.entries
                .sortedWith(compareByDescending<Map.Entry<String, Long>> { it.value })
                .drop(MAX_LEDGER_SIZE)
                .forEach { ledger.remove(it.key) }
        }
    }
}
