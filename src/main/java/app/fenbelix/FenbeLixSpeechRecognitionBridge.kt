/*
 * Runs at most one speech recognition session for a web page. JSON bridge messages with a start,
 * stop or cancel action enter through handleBridgeMessage. They are checked against the current
 * page key, the active flag, microphone permission and a shared audio lock, and then drive an
 * AsrHelper engine. Engine callbacks and timeouts are posted to the main looper and matched by
 * session id, so work left over from an ended session is dropped. Every outcome reaches the page
 * as a JSON event passed to evaluateJavascript, and each way of ending a session goes through
 * cleanupSession.
 */
package app.fenbelix

import android.os.Handler
import android.os.Looper
import app.callback.AsrHelper
import app.callback.Callback
import lacp.AppLogger
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import org.json.JSONObject

internal class FenbeLixSpeechRecognitionBridge(
    private val ownerId: Long,
    private val pageKeyProvider: () -> String,
    private val isCurrentActiveProvider: () -> Boolean,
    private val isAudioCaptureBusyProvider: () -> Boolean,
    private val restorePlaybackAudioSession: () -> Unit,
    private val evaluateJavascript: (String) -> Unit,
) {
    /**
     * A non-null session means the AudioSessionManager lock for ownerId is held; cleanupSession
     * nulls it and releases the lock together.
     */
    private var session: SpeechRecognitionSession? = null

    /** The recognition session running now, or null. */
    internal val activeSession: Any?
        get() = session
    /**
     * All engine callbacks and both timeouts run through this main-looper handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Ends any current session regardless of page. A reason of "cancel" is reported with an empty
     * errorCode, and any other reason becomes the errorCode; for example, cancel("timeout") sends
     * a cancelled event with errorCode timeout.
     */
    fun cancel(reason: String) {
        val current = session ?: return
        current.state = RecordingState.CANCELLING
        dispatchEvent(
            requestId = current.requestId,
            type = "cancelled",
            errorCode = if (reason == "cancel") "" else reason,
            errorMessage = ""
        )
        cleanupSession(current.sessionId, stopEngine = true)
    }

    fun handleBridgeMessage(message: JSONObject) {
        val pageId = message.optString("pageId")
        val params = message.optJSONObject("params")
        // The action is trimmed and lowercased, so " STOP " selects STOP.
        val requestId = params?.optString("requestId").orEmpty().trim()
        val action = params?.optString("action").orEmpty().trim().lowercase()
        val commandType = RecordingCommand.entries.firstOrNull { it.commandName == action }

        // When params are missing, requestId is blank or the action is unknown, a single failed
        // invalid_params event is sent, and its requestId may be empty.
        if (params == null || requestId.isBlank() || commandType == null) {
            dispatchEvent(
                requestId = requestId,
                type = "failed",
                errorCode = "invalid_params",
                errorMessage = "Invalid speech recognition params"
            )
            return
        }

        when (commandType) {
            RecordingCommand.START -> startSession(pageId, requestId)
            RecordingCommand.STOP -> stopSession(pageId, requestId)
            RecordingCommand.CANCEL -> cancelSession(pageId, requestId)
        }
    }

    /**
     * Checks run in a fixed order and the first failing one decides the reply. The lock is
     * acquired last, so no earlier return has to release it.
     */
    private fun startSession(pageId: String, requestId: String) {
        if (pageId != pageKeyProvider()) {
            dispatchIgnored(requestId, "stale_page")
            return
        }
        if (!isCurrentActiveProvider()) {
            dispatchIgnored(requestId, "inactive")
            return
        }
        if (session != null) {
            dispatchIgnored(requestId, "busy")
            return
        }
        if (!PermissionProxy.hasPermissions(PermissionType.MICROPHONE)) {
            dispatchEvent(
                requestId = requestId,
                type = "failed",
                errorCode = "permission_denied",
                errorMessage = "Microphone permission denied"
            )
            return
        }
        if (isAudioCaptureBusyProvider()) {
            dispatchEvent(
                requestId = requestId,
                type = "ignored",
                errorCode = "busy",
                errorMessage = "Audio capture is already active"
            )
            return
        }
        if (!AudioSessionManager.tryAcquire(ownerId)) {
            dispatchIgnored(requestId, "busy")
            return
        }

        // The counter is shared by every bridge, so a late callback or timeout for an ended
        // session does not match a newer one.
        val sessionId = sessionIdGenerator.incrementAndGet()
        val asrHelper = AsrHelper()
        session = SpeechRecognitionSession(
            sessionId = sessionId,
            pageId = pageId,
            requestId = requestId,
            asrHelper = asrHelper,
            state = RecordingState.STARTING,
        )

        try {
            asrHelper.initEngine(StorySpeechRecognitionCallbackHandler(this, sessionId))
            asrHelper.restartEngine()
            // If onStart has not moved the session out of STARTING within 8 seconds, it fails with
            // engine_loading.
            mainHandler.postDelayed({ handleStartTimeout(sessionId) }, 8000L)
        } catch (throwable: Exception) {
            AppLogger.logE("start speech recognition failed: ${throwable.message}", TAG)
            failSession(sessionId, "engine_error", throwable.message ?: throwable.toString(), stopEngine = true)
        }
    }

    private fun stopSession(pageId: String, requestId: String) {
        if (pageId != pageKeyProvider()) {
            dispatchIgnored(requestId, "stale_page")
            return
        }
        if (!isCurrentActiveProvider()) {
            dispatchIgnored(requestId, "inactive")
            return
        }
        val current = session
        if (current == null || current.requestId != requestId) {
            dispatchIgnored(requestId, "request_mismatch")
            return
        }
        // A repeated stop is dropped with no event. A stop during STARTING is accepted, after
        // which handleAsrStarted no longer reports started.
        if (current.state == RecordingState.STOPPING) return
        current.state = RecordingState.STOPPING
        try {
            current.asrHelper.finishTalking()
            // If neither a result nor onFinish ends the session within 12 seconds, it completes
            // with whatever resultText holds, possibly empty.
            mainHandler.postDelayed({ handleStopTimeout(current.sessionId) }, 12000L)
        } catch (throwable: Exception) {
            AppLogger.logE("stop speech recognition failed: ${throwable.message}", TAG)
            failSession(current.sessionId, "engine_error", throwable.message ?: throwable.toString(), stopEngine = true)
        }
    }

    /**
     * Unlike start and stop, cancel skips the active check, so an inactive page can still cancel
     * its own request.
     */
    private fun cancelSession(pageId: String, requestId: String) {
        if (pageId != pageKeyProvider()) {
            dispatchIgnored(requestId, "stale_page")
            return
        }
        val current = session
        if (current == null || current.requestId != requestId) {
            dispatchIgnored(requestId, "request_mismatch")
            return
        }
        cancel("cancel")
    }

    /**
     * A timeout does nothing once its session has ended or moved on from STARTING.
     */
    private fun handleStartTimeout(sessionId: Long) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state != RecordingState.STARTING) return
        failSession(sessionId, "engine_loading", "ASR engine start timeout", stopEngine = true)
    }

    /**
     * A timeout does nothing once its session has ended or is no longer STOPPING.
     */
    private fun handleStopTimeout(sessionId: Long) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state != RecordingState.STOPPING) return
        completeSession(sessionId)
    }

    private fun handleAsrStarted(sessionId: Long) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state != RecordingState.STARTING) return
        current.state = RecordingState.RECORDING
        dispatchEvent(
            requestId = current.requestId,
            type = "started"
        )
    }

    /**
     * Any result outside CANCELLING ends the session, even during STARTING. Non-blank text sends a
     * result event and then a completed event with the same text; blank text sends only completed,
     * with empty text.
     */
    private fun handleAsrResult(sessionId: Long, text: String) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state == RecordingState.CANCELLING) return
        current.resultText = text
        if (text.isNotBlank()) {
            dispatchEvent(
                requestId = current.requestId,
                type = "result",
                text = text,
                isFinal = true
            )
        }
        completeSession(sessionId)
    }

    private fun handleAsrEngineStop(sessionId: Long) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state != RecordingState.STOPPING) return
        completeSession(sessionId)
    }

    // Scales the engine level to a 0..100 percentage.
    private fun handleVolumeChanged(sessionId: Long, volume: Float) {
        // The callback has already divided by 100, so onProgress(73.4) arrives here as 0.734 and
        // gives volume 73; out-of-range levels clamp to 0 or 100.
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        if (current.state == RecordingState.CANCELLING) return
        dispatchEvent(
            requestId = current.requestId,
            type = "volume",
            volume = (volume * 100).roundToInt().coerceIn(0, 100)
        )
    }

    /**
     * Reports completed with the last stored resultText, then releases the engine without calling
     * stopEngine.
     */
    fun completeSession(sessionId: Long) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        dispatchEvent(
            requestId = current.requestId,
            type = "completed",
            text = current.resultText,
            isFinal = true
        )
        cleanupSession(sessionId, stopEngine = false)
    }

    /**
     * The stopEngine flag is passed straight through to cleanupSession.
     */
    fun failSession(sessionId: Long, errorCode: String, errorMessage: String, stopEngine: Boolean) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        dispatchEvent(
            requestId = current.requestId,
            type = "failed",
            errorCode = errorCode,
            errorMessage = errorMessage
        )
        cleanupSession(sessionId, stopEngine)
    }

    /**
     * The session is cleared and the lock released before any engine call, so a throwing engine
     * still leaves the bridge free for a new start. A throw from stopEngine skips releaseEngine
     * but not the playback restore, which has its own catch.
     */
    fun cleanupSession(sessionId: Long, stopEngine: Boolean) {
        val current = session?.takeIf { it.sessionId == sessionId } ?: return
        val asrHelper = current.asrHelper
        session = null
        AudioSessionManager.release(ownerId)
        try {
            if (stopEngine) {
                asrHelper.stopEngine()
            }
            asrHelper.releaseEngine()
        } catch (throwable: Exception) {
            AppLogger.logE("cleanup speech recognition failed: ${throwable.message}", TAG)
        }
        try {
            restorePlaybackAudioSession()
        } catch (throwable: Exception) {
            AppLogger.logE("restore playback audio session after speech recognition failed: ${throwable.message}", TAG)
        }
    }

    /**
     * Every event carries all eight fields, with unused ones left at their defaults of empty
     * strings, false and 0.
     */
    private fun dispatchEvent(
        requestId: String,
        type: String,
        text: String = "",
        isFinal: Boolean = false,
        volume: Int = 0,
        errorCode: String = "",
        errorMessage: String = "",
    ) {
        val payload = JSONObject().apply {
            put("schema", "h5_game.speech_recognition_event.v1")
            put("requestId", requestId)
            put("type", type)
            put("text", text)
            put("isFinal", isFinal)
            put("volume", volume)
            put("errorCode", errorCode)
            put("errorMessage", errorMessage)
        }
        evaluateJavascript(SpeechRecognitionScripts.buildSpeechRecognitionEventScript(payload))
    }

    /**
     * Callers in this class pass only a reason, so these ignored events have an empty
     * errorMessage.
     */
    private fun dispatchIgnored(requestId: String, reason: String, detail: String = "") {
        dispatchEvent(
            requestId = requestId,
            type = "ignored",
            errorCode = reason,
            errorMessage = detail
        )
    }

    /**
     * Binds engine callbacks to one session id and reposts each to the main handler, so bridge
     * state is only touched on the main looper whatever thread the engine calls from.
     */
    private class StorySpeechRecognitionCallbackHandler(
        private val bridge: FenbeLixSpeechRecognitionBridge,
        private val sessionId: Long,
    ) : Callback {
        override fun onStart() {
            bridge.mainHandler.post {
                bridge.handleAsrStarted(sessionId)
            }
        }

        override fun onMessage(message: String?) {
            bridge.mainHandler.post {
                bridge.handleAsrResult(sessionId, message.orEmpty())
            }
        }

        /**
         * The level is divided by 100 here and multiplied back in handleVolumeChanged.
         */
        override fun onProgress(progress: Float) {
            bridge.mainHandler.post {
                bridge.handleVolumeChanged(sessionId, progress / 100f)
            }
        }

        override fun onError(error: String?) {
            bridge.mainHandler.post {
                // A missing error text gives "engine_error" as both code and message.
                val message = error?.takeIf { it.isNotBlank() } ?: "engine_error"
                bridge.failSession(sessionId, "engine_error", message, stopEngine = true)
            }
        }

        /**
         * The bridge acts on a finish only while its session is STOPPING; an earlier finish is
         * ignored.
         */
        override fun onFinish() {
            bridge.mainHandler.post {
                bridge.handleAsrEngineStop(sessionId)
            }
        }
    }

    /**
     * requestId ties stop and cancel messages to this session, and resultText keeps the latest
     * recognised text for the completed event.
     */
    private data class SpeechRecognitionSession(
        val sessionId: Long,
        val pageId: String,
        val requestId: String,
        val asrHelper: AsrHelper,
        var state: RecordingState,
        var resultText: String = "",
    )

    /**
     * commandName is compared with the trimmed, lowercased action.
     */
    private enum class RecordingCommand(val commandName: String) {
        START("start"),
        STOP("stop"),
        CANCEL("cancel")
    }

    /**
     * There is no idle state; a null session stands for idle.
     */
    private enum class RecordingState {
        STARTING,
        RECORDING,
        STOPPING,
        CANCELLING
    }

    companion object {
        private const val TAG = "FenbeLixASR"
        /**
         * Companion-level, so ids stay unique across every bridge instance.
         */
        private val sessionIdGenerator = AtomicLong(0L)
    }
}
