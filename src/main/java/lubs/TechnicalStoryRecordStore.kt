/*
 * Persists two maps as JSON strings through MmkvHelper: start records keyed by moment id, and a
 * ledger from request id to a long time. Loading parses the stored string, skips unusable entries
 * and returns a new mutable map the caller can edit. Saving rebuilds the whole object and
 * overwrites the stored string. Load and save share key and field names, so saved data reads back,
 * except entries with negative times or blank session ids.
 */
package lubs

import org.json.JSONObject
import kqus.MmkvHelper

internal class TechnicalStoryRecordStore {
    /**
     * Returns an empty map when nothing is stored or the text is not a JSON object; non-object
     * entries are skipped.
     */
    fun loadStartRecords(): MutableMap<String, FenbeLixCreationStartRecord> {
        val root = parseJsonOrNull(MmkvHelper.decodeString(KEY_START_RECORDS))
            ?: return mutableMapOf()
        return buildMap {
            root.keys().forEach { momentId ->
                val entry = root.optJSONObject(momentId) ?: return@forEach
                // A missing or non-numeric time becomes -1, which the check below rejects.
                val wallTimeMs = entry.optLong(FIELD_WALL_TIME_MS, -1L)
                val elapsedRealtimeMs = entry.optLong(FIELD_ELAPSED_REALTIME_MS, -1L)
                // A missing session field reads as an empty string and is skipped as blank.
                val sessionId = entry.optString(FIELD_PROCESS_SESSION_ID).takeIf { it.isNotBlank() }
                    ?: return@forEach
                if (wallTimeMs < 0L || elapsedRealtimeMs < 0L) return@forEach
                put(
                    momentId,
                    FenbeLixCreationStartRecord(
                        wallTimeMs = wallTimeMs,
                        elapsedRealtimeMs = elapsedRealtimeMs,
                        processSessionId = sessionId,
                    ),
                )
            }
        }.toMutableMap()
    }

    /**
     * For example, stored values r1 = 7, r2 = -3 and r3 = "x" load as just r1 to 7, since optLong
     * gives -1 for the non-numeric value.
     */
    fun loadResultLedger(): MutableMap<String, Long> {
        val root = parseJsonOrNull(
            MmkvHelper.decodeString(KEY_RESULT_LEDGER)
        ) ?: return mutableMapOf()
        return buildMap {
            root.keys().forEach { requestId ->
                val time = root.optLong(requestId, -1L)
                if (time >= 0L) put(requestId, time)
            }
        }.toMutableMap()
    }

    /**
     * Written back in the shape loadStartRecords reads: one object per moment id.
     */
    fun saveStartRecords(records: Map<String, FenbeLixCreationStartRecord>) {
        val root = JSONObject()
        records.forEach { (momentId, record) ->
            root.put(
                momentId,
                JSONObject()
                    .put(FIELD_WALL_TIME_MS, record.wallTimeMs)
                    .put(FIELD_ELAPSED_REALTIME_MS, record.elapsedRealtimeMs)
                    .put(FIELD_PROCESS_SESSION_ID, record.processSessionId),
            )
        }
        // Overwrites the previous string entirely; an empty map stores an empty object, which
        // loads back empty.
        MmkvHelper.encodeString(KEY_START_RECORDS, root.toString())
    }

    /**
     * Written back in the shape loadResultLedger reads: request id to time.
     */
    fun saveResultLedger(ledger: Map<String, Long>) {
        val root = JSONObject()
        ledger.forEach { (requestId, time) -> root.put(requestId, time) }
        MmkvHelper.encodeString(KEY_RESULT_LEDGER, root.toString())
    }

    // Blank or malformed input yields null instead of an exception.
    private fun parseJsonOrNull(raw: String): JSONObject? {
        if (raw.isBlank()) return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * Stored keys and field names used by both loading and saving; renaming any of them stops
     * already stored data from being read.
     */
    private companion object {
        const val KEY_START_RECORDS = "interactive_story_creation_technical_starts_v1"
        const val KEY_RESULT_LEDGER = "interactive_story_creation_technical_results_v1"
        const val FIELD_WALL_TIME_MS = "wall_time_ms"
        const val FIELD_ELAPSED_REALTIME_MS = "elapsed_realtime_ms"
        const val FIELD_PROCESS_SESSION_ID = "process_session_id"
    }
}
