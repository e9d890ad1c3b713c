/*
 * Writes structured diagnostic events as single log lines behind a fixed prefix. record builds
 * events for native code, reading identity from the provider at call time and normalizing its
 * fields. recordFramework passes page-framework events through with a caller-supplied identity and
 * the framework platform tag. Both serialize under the instance lock and hand off to emit. emit
 * assembles a v1 schema JSON with a nested context object and logs it, swallowing any failure. A
 * random session id shared by every instance in the process ties events from one run together.
 */
package app.tracking

import app.config3.AppBuildInfo
import lacp.AppLogger
import org.json.JSONObject
import java.util.UUID
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

internal class FenbeLixDiagnostics(
    private val identityProvider: () -> FenbeLixDiagnosticIdentityContext,
    private val wallTimeMs: () -> Long = System::currentTimeMillis,
) {
    private companion object {
        const val TAG = "FenbeLixDiag"
        const val LOG_PREFIX = "H5STORY_DIAG|"
        const val PLATFORM = "android"
        const val FRAMEWORK_PLATFORM = "framework"
        /**
         * Generated once when the companion initializes, so all instances in a process share it.
         */
        private val APP_SESSION_ID = UUID.randomUUID().toString()

        /**
         * Returns null when the key is missing, holds JSON null, or is blank after trimming; a
         * non-string value comes back as its string form.
         */
        internal fun optTrimmedString(key: String, json: JSONObject): String? {
            return json.takeIf { it.has(key) && !it.isNull(key) }?.optString(key)?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

        // Lowercase hex SHA-256 of a non-blank value, or null.
        internal fun hashSensitiveValue(value: String?): String? {
            val raw = value?.takeIf { it.isNotBlank() } ?: return null
            // Each byte is masked to 0..255 and printed as two hex digits, giving 64 characters;
            // runCatching turns any failure into null.
            return runCatching {
                MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(StandardCharsets.UTF_8))
                    .joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xff) }
            }.getOrNull()
        }
    }

    fun record(
        eventName: String,
        phase: TraceEventType,
        result: ResultStatus? = null,
        operation: String? = null,
        requestId: String? = null,
        recoveryId: String? = null,
        reasonCode: WebErrorReason? = null,
        durationMs: Long? = null,
        attributes: Map<String, Any?> = emptyMap(),
    ) {
        // The lock keeps one event's identity read and log write together when calls to either
        // record method run concurrently.
        synchronized(this) {
            val identity = identityProvider()
            // Blank strings become null, so their keys are omitted. An explicit recoveryId wins
            // over the identity's. Negative durations clamp to 0, so -5 becomes 0.
            emit(
                eventName = eventName,
                phase = phase.value,
                identity = identity,
                seq = null,
                platform = PLATFORM,
                frameworkVersion = null,
                result = result?.value,
                operation = operation?.trim()?.takeIf { it.isNotEmpty() },
                requestId = requestId?.trim()?.takeIf { it.isNotEmpty() },
                recoveryId =
                    recoveryId?.trim()?.takeIf { it.isNotEmpty() } ?: identity.recoveryId,
                reasonCode = reasonCode?.value,
                durationMs = durationMs?.coerceAtLeast(0),
                attributes = BridgeEvents.sanitizeAttributes(attributes),
            )
        }
    }

    /**
     * The identity a record made now would carry.
     */
    fun identity(): FenbeLixDiagnosticIdentityContext = identityProvider()

    fun optText(key: String, json: JSONObject): String? = optTrimmedString(key, json)

    fun hash(value: String?): String? = hashSensitiveValue(value)

    /**
     * Records an event reported by the page's framework, under the identity it was checked against.
     */
    fun recordFramework(
        eventName: String,
        phase: String,
        identity: FenbeLixDiagnosticIdentityContext,
        seq: Long?,
        frameworkVersion: String?,
        result: String?,
        operation: String?,
        requestId: String?,
        recoveryId: String?,
        reasonCode: String?,
        durationMs: Long?,
        attributes: Map<String, Any?>,
    ) {
        // Unlike record, fields go through untouched: no trimming, duration clamping or attribute
        // filtering, and recoveryId does not fall back to the identity.
        synchronized(this) {
            emit(
                eventName = eventName,
                phase = phase,
                identity = identity,
                seq = seq,
                platform = FRAMEWORK_PLATFORM,
                frameworkVersion = frameworkVersion,
                result = result,
                operation = operation,
                requestId = requestId,
                recoveryId = recoveryId,
                reasonCode = reasonCode,
                durationMs = durationMs,
                attributes = attributes,
            )
        }
    }

    private fun emit(
        eventName: String,
        phase: String,
        identity: FenbeLixDiagnosticIdentityContext,
        seq: Long?,
        platform: String,
        frameworkVersion: String?,
        result: String?,
        operation: String?,
        requestId: String?,
        recoveryId: String?,
        reasonCode: String?,
        durationMs: Long?,
        attributes: Map<String, Any?>,
    ) {
        // Any failure while building or logging is swallowed, so emit never throws to its callers.
        try {
            val context = JSONObject().apply {
                put("content_id", identity.contentId)
                // Null ids are left out rather than written as JSON null.
                identity.pageId?.let { put("page_id", it) }
                identity.playId?.let { put("play_id", it) }
                identity.webViewId?.let { put("webview_id", it) }
                put("app_session_id", APP_SESSION_ID)
                put("platform", platform)
                put("app_version", AppBuildInfo.VERSION_NAME)
                frameworkVersion?.let { put("framework_version", it) }
            }

            val json = JSONObject().apply {
                put("schema", "h5_game.diagnostic_event.v1")
                put("event_name", eventName)
                put("phase", phase)
                seq?.let { put("seq", it) }
                // The timestamp comes from the injected clock when emit runs, not when the caller
                // observed the event.
                put("ts_ms", wallTimeMs())
                result?.let { put("result", it) }
                operation?.let { put("operation", it) }
                requestId?.let { put("request_id", it) }
                recoveryId?.let { put("recovery_id", it) }
                reasonCode?.let { put("reason_code", it) }
                durationMs?.let { put("duration_ms", it) }
                put("context", context)
                // An empty map leaves out the attributes key entirely.
                if (attributes.isNotEmpty()) {
                    put("attributes", JSONObject(attributes))
                }
            }

            // Newlines and carriage returns become spaces, so each event stays on one log line
            // behind the prefix.
            val line = "$LOG_PREFIX${json.toString().replace('\n', ' ').replace('\r', ' ')}"
            AppLogger.logD(line, TAG)
        } catch (_: Throwable) {
        }
    }
}
