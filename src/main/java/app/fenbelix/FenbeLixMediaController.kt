/*
 * Connects an Android WebView that hosts an H5 story page to native activity, audio focus,
 * microphone capture and host UI callbacks. A document-start bootstrap script installs a
 * webkit-style message handler shim that sends JSON strings through InternalMessageBridge. The
 * bridge posts each message to the main thread, where handleInternalBridgeMessage routes it by
 * methodName and answers with CustomEvents evaluated in the page. Active and inactive changes go
 * through applyActiveState and dispatchLifecycle, which fire onNativeResume or onNativePause with
 * a fresh token; a matching pause ack through LifecycleAckBridge, or a 700 ms timeout, releases
 * the audio session. All mutable state is changed on the main looper, and public entry points
 * repost themselves there when called from another thread; after destroy sets released, most entry
 * points return early.
 */
package app.fenbelix

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.webkit.JavascriptInterface
import android.webkit.WebView
import api.bridge.ApiHandler
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.audio2.AudioFocusCoordinator
import app.fenbelix.FenbeLixBridge.Companion.firstNotBlank
import lacp.AppLogger
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong

/**
 * Page identity and active status come from callbacks, so each check reads the host's current
 * value. When one of the nullable feature callbacks is missing, its message either gets a refusal
 * reply (clear screen, feed swipe hint) or is dropped.
 */
internal class FenbeLixMediaController(
    private val pageKeyProvider: () -> String?,
    private val documentPageIdProvider: () -> String?,
    private val isActiveProvider: () -> Boolean,
    private val onDiagnosticEvent: (String, JSONObject?) -> Unit,
    private val onLifecycleRequest: (Boolean, String?) -> Unit,
    private val onJavaScriptFault: (String, String, String) -> Unit,
    private val feedSwipeHintProvider: (() -> Boolean)? = null,
    private val clearScreenPolicy: ((String) -> Boolean)? = null,
    private val onStartIntent: (() -> Unit)? = null,
    private val onSceneEnter: ((FenbeLixSceneEnterEvent) -> Unit)? = null,
    private val onGameEvent: ((FenbeLixWebViewEvent) -> Unit)? = null,
    private val onPlaybackTrack: ((RestartMode) -> Unit)? = null,
) {
    companion object {
        private const val TAG = "FenbeLixMedia"
        /**
         * Shared by every instance, so each controller gets a distinct id starting at 1. The id is
         * the key in ActiveControllerRegistry and the owner or generation of both audio capture
         * helpers.
         */
        private val controllerIdGenerator = AtomicLong(0L)
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so bridge callbacks and
     * delayed checks are moved onto this main-thread handler before they touch controller state.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val controllerId: Long = controllerIdGenerator.incrementAndGet()

    /**
     * Set by the owner. Scripts read it at run time and are skipped silently while it is null,
     * which includes every point after destroy.
     */
    var webView: GesturePriorityWebView? = null

    /**
     * Volatile because getActive reads it on the JavaScript bridge thread while the main thread
     * writes it.
     */
    @Volatile
    private var nativeActive: Boolean = false
    /**
     * Token of the most recent dispatchLifecycle call. Acks and timeouts that carry any other
     * token are ignored. It is cleared on navigation and reuse so that a late ack from an old
     * document cannot match.
     */
    private var lifecycleToken: String? = null
    /**
     * Set only for pause dispatches that arm the timeout. The delayed check acts only while this
     * still equals its token, so clearing it or replacing it disarms that check.
     */
    private var pendingPauseToken: String? = null
    private val tokenCounter = AtomicLong(0L)
    private var audioSessionMode: FenbeLixAudioSessionIntent = FenbeLixAudioSessionIntent.PLAYBACK_ONLY
    /**
     * Pairs each AudioFocusCoordinator.acquire with a single release: acquire runs only while this
     * is false, and release runs only while it is true.
     */
    private var audioSessionPrepareRequested: Boolean = false
    /**
     * Read when the controller is deactivated. If it is false then, the audio session is released
     * right away instead of waiting for the page's pause ack.
     */
    var bootstrapInstalled: Boolean = false
    var released: Boolean = false
    /**
     * Starts as PLAYER. It becomes CLEAR_SCREEN only after clearScreenPolicy allows a page
     * request, and it returns to PLAYER on deactivation with emitLifecycle, on reuse and on
     * destroy.
     */
    private var screenMode: FenbeLixScreenMode = FenbeLixScreenMode.PLAYER

    /**
     * Handle for the registered document-start script. It is removed before every reinstall, so
     * this controller keeps at most one bootstrap registered.
     */
    private var documentStartHandle: ScriptHandler? = null

    /**
     * The generated scripts look for these objects as window.AndroidH5LifecycleAck and
     * window.AndroidDNH5GameInternal, which are the same names destroy removes from the WebView.
     */
    val lifecycleAckBridge = LifecycleAckBridge()
    val internalMessageBridge = InternalMessageBridge()
    /**
     * The busy check refers to nativeMicrophoneController, which is declared below, but only
     * inside a lambda. That property is read when the lambda runs, not during construction. When
     * the session ends, the recognition bridge can restore playback through
     * preparePlaybackAudioSession.
     */
    private val speechRecognitionController: FenbeLixSpeechRecognitionBridge = FenbeLixSpeechRecognitionBridge(
        ownerId = controllerId,
        pageKeyProvider = { currentBridgePageId().orEmpty() },
        isCurrentActiveProvider = ::isCurrentActive,
        // Speech recognition cannot start while the native microphone is capturing.
        isAudioCaptureBusyProvider = { nativeMicrophoneController.activeSession != null },
        restorePlaybackAudioSession = ::preparePlaybackAudioSession,
        evaluateJavascript = ::evaluateJavascript,
    )
    /**
     * Both capture helpers look at each other's activeSession, so at most one of them should hold
     * the microphone at a time.
     */
    private val nativeMicrophoneController: FenbeLixMicrophone = FenbeLixMicrophone(
        generation = controllerId,
        pageKeyProvider = { currentBridgePageId().orEmpty() },
        isCurrentActiveProvider = ::isCurrentActive,
        // The native microphone cannot start while speech recognition holds the capture.
        isAudioCaptureBusyProvider = { speechRecognitionController.activeSession != null },
    )

    /**
     * The bridge handler for the page's native microphone calls, registered by the owning store.
     */
    val bridgeHandler: ApiHandler
        get() = nativeMicrophoneController

    inner class LifecycleAckBridge {
        /**
         * The page calls this after onNativeResume or onNativePause settles. Handling is posted to
         * the main thread, which owns lifecycleToken, and only a pause ack with the current token
         * has any effect.
         */
        @JavascriptInterface
        fun onAck(type: String, token: String, success: Boolean, message: String) {
            val deliveredType = type
            val deliveredToken = token
            mainHandler.post {
                this@FenbeLixMediaController.handleLifecycleAck(deliveredType, deliveredToken)
            }
        }

        @JavascriptInterface
        fun getActive(): Boolean {
            return nativeActive
        }
    }

    inner class InternalMessageBridge {
        /**
         * The shim sends JSON.stringify(message || {}). Parsing and routing happen later, on the
         * main thread.
         */
        @JavascriptInterface
        fun postMessage(messageJson: String) {
            mainHandler.post {
                this@FenbeLixMediaController.handleInternalBridgeMessage(messageJson)
            }
        }
    }

    /**
     * Removes any earlier bootstrap, then registers a new one for the "*" origin pattern, so it
     * runs in every document the WebView loads. If the feature is unsupported or registration
     * throws, no bootstrap stays registered and the handle is null.
     */
    fun installDocumentStartBootstrap(view: WebView, includeCardWillReveal: Boolean = false) {
        removeDocumentStartBootstrap()
        // A failure while checking support is logged and treated as unsupported.
        val featureSupported = try {
            WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)
        } catch (error: Exception) {
            AppLogger.logW(
                "check interactive story document-start bootstrap support failed: ${error.message}",
                TAG,
            )
            false
        }
        if (!featureSupported) {
            return
        }
        // On failure the handle is set to null, so a later removeDocumentStartBootstrap does
        // nothing.
        documentStartHandle = try {
            WebViewCompat.addDocumentStartJavaScript(
                view,
                buildBootstrapScript(installLiveGuards = true, includeCardWillReveal = includeCardWillReveal),
                setOf("*"),
            )
        } catch (error: Exception) {
            AppLogger.logW("install interactive story document-start bootstrap failed: ${error.message}", TAG)
            null
        }
    }

    /**
     * The bootstrap embeds the document page id when it is built, so it has to be rebuilt whenever
     * that id changes. The rebuild is skipped after release or when no WebView is attached.
     */
    fun refreshDocumentStartBootstrap(includeCardWillReveal: Boolean = false) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { refreshDocumentStartBootstrap(includeCardWillReveal) }
            return
        }
        if (released) return
        val view = webView ?: return
        installDocumentStartBootstrap(view, includeCardWillReveal)
    }

    /**
     * A new document is about to load: acks of the old document no longer count, and the
     * document-start bootstrap is rebuilt for the new page id. [replaceCurrent] means the card
     * replaces the page in place, so the bootstrap also announces the card reveal.
     */
    fun beginNavigation(replaceCurrent: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { beginNavigation(replaceCurrent) }
            return
        }
        if (released) return
        // With both tokens null, a late ack or pending pause timeout from the previous document
        // fails its token comparison and does nothing.
        pendingPauseToken = null
        lifecycleToken = null
        refreshDocumentStartBootstrap(includeCardWillReveal = replaceCurrent)
    }

    /**
     * Here force is always false, so a call that does not change the state only replays the
     * clear-screen exit. emitLifecycle only decides whether clear screen is exited; the lifecycle
     * script is still dispatched for every real change.
     */
    fun setActive(active: Boolean, emitLifecycle: Boolean = true) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { setActive(active, emitLifecycle) }
            return
        }
        applyActiveState(active = active, force = false, emitLifecycle = emitLifecycle)
    }

    /**
     * Returns the controller to an inactive, reusable state without sending a pause to the page.
     * The bootstrap and the JavaScript interfaces stay in place, and released stays false.
     */
    fun resetForReuse() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { resetForReuse() }
            return
        }
        if (released) return
        speechRecognitionController.cancel(reason = "reuse")
        nativeMicrophoneController.stopSession("reuse")
        nativeActive = false
        pendingPauseToken = null
        lifecycleToken = null
        bootstrapInstalled = false
        screenMode = FenbeLixScreenMode.PLAYER
        ActiveControllerRegistry.clearActiveControllerId(controllerId)
        // No pause ack will be awaited here, so audio focus is released at once.
        releasePlaybackAudioSession()
    }

    /**
     * Order matters: the pause script is evaluated while webView is still attached, and then audio
     * is released synchronously before the interfaces are removed and released is set.
     */
    fun destroy() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { destroy() }
            return
        }
        if (released) return

        speechRecognitionController.cancel(reason = "destroy")
        nativeMicrophoneController.stopSession("destroy")
        // A pause is dispatched when the page was active, or when a capture audio mode was still
        // set even though nativeActive is false. emitLifecycle false means no 700 ms timer is
        // armed for it.
        if (nativeActive || audioSessionMode == FenbeLixAudioSessionIntent.CAPTURE_REQUIRED) {
            dispatchLifecycle(active = false, emitLifecycle = false)
        }
        nativeActive = false
        pendingPauseToken = null
        bootstrapInstalled = false
        screenMode = FenbeLixScreenMode.PLAYER
        ActiveControllerRegistry.clearActiveControllerId(controllerId)
        // lifecycleToken is either null or the token just dispatched, so the token check passes.
        // nativeActive is already false, so isCurrentActive fails and the audio session is
        // released now.
        onLifecycleAck(lifecycleToken)

        removeDocumentStartBootstrap()
        webView?.removeJavascriptInterface("AndroidDNH5GameInternal")
        webView?.removeJavascriptInterface("AndroidH5LifecycleAck")
        webView = null
        released = true
    }

    private fun isCurrentActive(): Boolean {
        // Active only if not released, natively active, reported active by the host, and still
        // the controller registered as active; any one failing blocks audio replies and releases.
        if (released || !nativeActive || !isActiveProvider()) return false
        // nativeActive alone is not enough: the shared registry must still name this controllerId.
        return ActiveControllerRegistry.isActiveController(controllerId)
    }


    /**
     * Prefers the id of the loaded document and falls back to the page key when the document id is
     * unknown.
     */
    private fun currentBridgePageId(): String? {
        return documentPageIdProvider() ?: pageKeyProvider()
    }

    /**
     * The page id is read once and embedded as a JavaScript string literal. If
     * documentPageIdProvider returns null, the empty string is embedded instead. The result is
     * only used as document-start script.
     */
    private fun buildBootstrapScript(installLiveGuards: Boolean, includeCardWillReveal: Boolean = false): String {
        val pageId = documentPageIdProvider().orEmpty()
        val pageIdLiteral = FenbeLixBridge.toJsString(pageId)
        val diagnosticSchemaLiteral = FenbeLixBridge.toJsString("h5_game.diagnostic_event.v1")
        // Seeds the page's active flag from native state at document start, so a document that
        // loads while the controller is inactive starts out inactive. If getActive is missing or
        // throws, the flag is false.
        val mutedScript = if (installLiveGuards) {
            """
            var initialNativeActive = false;
            try {
                if (window.AndroidH5LifecycleAck &&
                    typeof window.AndroidH5LifecycleAck.getActive === "function") {
                    initialNativeActive = !!window.AndroidH5LifecycleAck.getActive();
                }
            } catch (_initialActiveError) {
                initialNativeActive = false;
            }
            window.__DN_H5_GAME_ACTIVE__ = initialNativeActive;
            window.__DN_H5_GAME_MEDIA_GUARD_ARMED__ = false;
            """.trimIndent()
        } else {
            ""
        }
        // Added only for in-place card replacement; a null reveal script contributes nothing.
        val openingScript = if (installLiveGuards && includeCardWillReveal) {
            buildFenbeLixCardWillRevealScript(pageId).orEmpty()
        } else {
            ""
        }
        // An existing handler is kept only if it is not the shim and has a postMessage function,
        // so re-running the script replaces an old shim. The error and unhandledrejection
        // listeners are added once per window, in the capture phase, and cut message and stack to
        // 1024 and 4096 characters. They read __DN_H5_GAME_PAGE_ID__ when an event fires, so they
        // report the id from the latest bootstrap run.
        return """
            (function() {
                window.__DN_H5_GAME_PAGE_ID__ = $pageIdLiteral;
                window.__DN_H5_GAME_DIAGNOSTIC_SCHEMA__ = $diagnosticSchemaLiteral;
                window.webkit = window.webkit || {};
                window.webkit.messageHandlers = window.webkit.messageHandlers || {};
                var existingHandler = window.webkit.messageHandlers.DNH5GameInternal;
                if (!existingHandler || existingHandler.__dnAndroidShim || typeof existingHandler.postMessage !== "function") {
                    window.webkit.messageHandlers.DNH5GameInternal = {
                        __dnAndroidShim: true,
                        postMessage: function(message) {
                            try {
                                if (window.AndroidDNH5GameInternal &&
                                    window.AndroidDNH5GameInternal.postMessage) {
                                    window.AndroidDNH5GameInternal.postMessage(JSON.stringify(message || {}));
                                }
                            } catch (e) {
                                console.error("DNH5GameInternal postMessage failed", e);
                            }
                        }
                    };
                }
                if (!window.__DN_H5_GAME_DIAGNOSTIC_PROBE_INSTALLED__) {
                    window.__DN_H5_GAME_DIAGNOSTIC_PROBE_INSTALLED__ = true;
                    window.addEventListener("error", function(event) {
                        try {
                            if (window.webkit.messageHandlers.DNH5GameInternal) {
                                var error = event && event.error;
                                window.webkit.messageHandlers.DNH5GameInternal.postMessage({
                                    methodName: "gameDiagnosticProbeFault",
                                    pageId: window.__DN_H5_GAME_PAGE_ID__,
                                    params: {
                                        message: String(event && event.message || "javascript_error")
                                            .slice(0, 1024),
                                        stack: String(error && error.stack || "")
                                            .slice(0, 4096),
                                        source: "uncaught_error"
                                    }
                                });
                            }
                        } catch (_diagnosticError) {}
                    }, true);
                    window.addEventListener("unhandledrejection", function(event) {
                        try {
                            if (window.webkit.messageHandlers.DNH5GameInternal) {
                                var reason = event && event.reason;
                                window.webkit.messageHandlers.DNH5GameInternal.postMessage({
                                    methodName: "gameDiagnosticProbeFault",
                                    pageId: window.__DN_H5_GAME_PAGE_ID__,
                                    params: {
                                        message: String(reason && reason.message || reason || "unhandled_rejection")
                                            .slice(0, 1024),
                                        stack: String(reason && reason.stack || "")
                                            .slice(0, 4096),
                                        source: "unhandled_rejection"
                                    }
                                });
                            }
                        } catch (_diagnosticError) {}
                    }, true);
                }
                $mutedScript
                $openingScript
            })();
        """.trimIndent()
    }

    /**
     * A failure while removing is only logged; the handle is cleared either way, so a reinstall is
     * not blocked.
     */
    private fun removeDocumentStartBootstrap() {
        try {
            documentStartHandle?.remove()
        } catch (error: Exception) {
            AppLogger.logW("remove interactive story document-start bootstrap failed: ${error.message}", TAG)
        }
        documentStartHandle = null
    }

    /**
     * Resume acks are dropped. Only a pause ack with the current token can release audio.
     */
    private fun handleLifecycleAck(type: String, token: String) {
        if (token == lifecycleToken && type == "pause") {
            onLifecycleAck(token)
        }
    }

    /**
     * A null token skips the token comparison; destroy relies on this. Example: pause token T is
     * dispatched and the page acks T; lifecycleToken is still T and the controller is inactive, so
     * focus is released. If a resume had dispatched token U before the ack arrived, then U ≠ T and
     * the ack is ignored.
     */
    private fun onLifecycleAck(token: String?) {
        if (token != null && lifecycleToken != token) return
        if (isCurrentActive()) return
        pendingPauseToken = null
        releasePlaybackAudioSession()
    }

    /**
     * Invalid JSON is logged and dropped, and an unknown methodName falls through without a reply.
     * Every handler runs on the main thread, because postMessage reposts it.
     */
    private fun handleInternalBridgeMessage(message: String) {
        val request = try {
            JSONObject(message)
        } catch (error: Exception) {
            AppLogger.logW("invalid interactive story bridge message: ${error.message}", TAG)
            return
        }
        // Checks run in a fixed order: page, schema, intent, active, already clear, policy. Every
        // outcome after the page check sends a nativegameclearscreenchange reply. For example, an
        // "enter" request while inactive replies with the current mode, applied false and
        // "inactive_page".
        when (request.optString("methodName")) {
            "gameClearScreenIntentChange" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId)) return
                val params = request.optJSONObject("params")
                // seq can be any JSON value and is echoed back. If it is absent, opt returns null
                // and the reply leaves seq out.
                val sequence = params?.opt("seq")
                if (params == null || params.optString("schema") != "h5_game.clear_screen_intent.v1") {
                    dispatchClearScreenChange(
                        screenMode,
                        false,
                        "host_policy",
                        sequence,
                        "invalid_payload",
                    )
                    return
                }
                if (params.optString("intent") != "enter") {
                    dispatchClearScreenChange(
                        screenMode,
                        false,
                        "host_policy",
                        sequence,
                        "unsupported",
                    )
                    return
                }
                if (!isCurrentActive()) {
                    dispatchClearScreenChange(
                        screenMode,
                        false,
                        "host_policy",
                        sequence,
                        "inactive_page",
                    )
                    return
                }
                if (screenMode == FenbeLixScreenMode.CLEAR_SCREEN) {
                    dispatchClearScreenChange(
                        FenbeLixScreenMode.CLEAR_SCREEN,
                        true,
                        "h5_request",
                        sequence,
                        "already_clear_screen",
                    )
                    return
                }
                val reason = params.optString("reason")
                // A missing policy counts as a refusal, so the page receives "unsupported".
                val allowed = clearScreenPolicy?.invoke(reason) ?: false
                if (allowed) {
                    screenMode = FenbeLixScreenMode.CLEAR_SCREEN
                    dispatchClearScreenChange(
                        FenbeLixScreenMode.CLEAR_SCREEN,
                        true,
                        "h5_request",
                        sequence,
                        null,
                    )
                } else {
                    dispatchClearScreenChange(
                        screenMode,
                        false,
                        "host_policy",
                        sequence,
                        "unsupported",
                    )
                }
            }
            "gameDiagnosticEvent" -> {
                // Forwarded without a page check; the host receives the message's pageId and
                // params as they are.
                val pageId = request.optString("pageId")
                val params = request.optJSONObject("params")
                onDiagnosticEvent(pageId, params)
            }
            "gameDiagnosticProbeFault" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId)) return
                // Faults with no params object are dropped.
                val params = request.optJSONObject("params") ?: return
                onJavaScriptFault(
                    params.optString("message"),
                    params.optString("stack"),
                    params.optString("source"),
                )
            }
            "fenbeLixStartIntent" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId)) return
                onStartIntent?.invoke()
            }
            "gamePlaybackTrackUpdate" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId) || !isCurrentActive()) return
                val params = request.optJSONObject("params") ?: return
                val schema = params.optString("schema")
                // A blank schema is accepted; only a different, non-blank schema is rejected.
                if (schema.isNotBlank() && schema != "h5_game.playback_tracking.v1") {
                    return
                }
                // Event values that RestartMode does not recognise are dropped.
                val track = RestartMode.fromValue(params.optString("event")) ?: return
                onPlaybackTrack?.invoke(track)
            }
            "gameAudioIntentChange" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId)) return
                val params = request.optJSONObject("params")
                if (params == null) {
                    // This reply and the ones below go through dispatchAudioSessionChange, which
                    // drops them unless the controller is currently active.
                    dispatchAudioSessionChange(
                        intent = "",
                        audioSessionMode = "",
                        reason = "",
                        seq = JSONObject.NULL,
                        applied = false,
                        error = "missing params",
                    )
                    return
                }
                // A wrong schema, or an inactive controller further below, ends handling with no
                // reply at all.
                if (params.optString("schema") != "h5_game.audio_intent.v1") {
                    return
                }
                val intentValue = params.optString("intent")
                val reason = params.optString("reason")
                val sequence = params.opt("seq") ?: JSONObject.NULL
                if (!isCurrentActive()) {
                    return
                }
                val targetMode = FenbeLixAudioSessionIntent.fromValue(intentValue)
                if (targetMode == null) {
                    dispatchAudioSessionChange(intentValue, "", reason, sequence, false, "unsupported intent")
                    return
                }
                val modeValue = targetMode.value
                val modeLabel = targetMode.label
                // The mode is refused while speech recognition holds a session, and the page is
                // told why.
                if (speechRecognitionController.activeSession != null) {
                    dispatchAudioSessionChange(modeLabel, modeValue, reason, sequence, false, "speech recognition active")
                    return
                }
                try {
                    // Focus is acquired only once per acquire and release cycle. If acquire
                    // throws, the flag stays false, the mode is left unchanged and the error text
                    // goes back to the page.
                    if (!audioSessionPrepareRequested) {
                        AudioFocusCoordinator.acquire()
                        audioSessionPrepareRequested = true
                    }
                    audioSessionMode = targetMode
                    dispatchAudioSessionChange(modeLabel, modeValue, reason, sequence, true, null)
                } catch (error: Exception) {
                    AppLogger.logE("apply audio session failed: ${error.message}", TAG)
                    dispatchAudioSessionChange(
                        modeLabel,
                        modeValue,
                        reason,
                        sequence,
                        false,
                        error.message ?: error.toString(),
                    )
                }
            }
            "gameDebugLog" -> {
                val pageId = request.optString("pageId")
                // The current page key is read only so it can appear in the stale-message warning.
                val currentPageId = pageKeyProvider()
                if (!isCurrentPage(pageId)) {
                    AppLogger.logW(
                        "h5story debug log ignored stale page messagePageId=$pageId, currentPageId=$currentPageId",
                        TAG,
                    )
                    return
                }
                val params = request.optJSONObject("params")
                val tag = params?.optString("tag").orEmpty().trim()
                // Tag and message are trimmed, and the message is cut to 2000 characters before it
                // is logged.
                val logMessage = params?.optString("message").orEmpty().trim().take(2000)
                AppLogger.logD(
                    "h5story debug log pageId=$pageId, tag=$tag, message=$logMessage",
                    TAG,
                )
            }
            "gameSpeechRecognitionControl" -> {
                // Page and active checks for speech control are left to the recognition bridge.
                speechRecognitionController.handleBridgeMessage(request)
            }
            "gameSceneEnter" -> {
                val pageId = request.optString("pageId")
                if (!isCurrentPage(pageId)) return
                val params = request.optJSONObject("params")
                // Messages with a blank or missing sceneId are dropped. When params is missing, or
                // a field is absent, stage_rank and is_meaningful default to 0.
                val sceneEnterId = params?.optString("sceneId").orEmpty().trim()
                if (sceneEnterId.isBlank()) {
                    return
                }
                onSceneEnter?.invoke(
                    FenbeLixSceneEnterEvent(
                        sceneId = sceneEnterId,
                        stageRank = params?.optInt("stage_rank") ?: 0,
                        actionDetail = params?.optString("action_detail").orEmpty(),
                        isMeaningful = params?.optInt("is_meaningful") ?: 0,
                    ),
                )
            }
            "gameFeedSwipeHintTrigger" -> {
                val pageId = request.optString("pageId")
                // Activity is checked before the page, so an inactive controller answers
                // "inactive" even for a stale page.
                if (!isCurrentActive()) {
                    dispatchFeedSwipeHintResult("inactive", false)
                    return
                }
                if (!isCurrentPage(pageId)) {
                    dispatchFeedSwipeHintResult("stale_page", false)
                    return
                }
                val provider = feedSwipeHintProvider
                if (provider == null) {
                    dispatchFeedSwipeHintResult("not_supported", false)
                    return
                }
                // A provider that throws is treated like one that returned false, and the page
                // receives "native_ui_unavailable". A successful result is sent with an empty
                // ignoreReason.
                val applied = try {
                    provider.invoke()
                } catch (error: Exception) {
                    AppLogger.logW("show feed swipe hint failed: ${error.message}", TAG)
                    dispatchFeedSwipeHintResult("native_ui_unavailable", false)
                    return
                }
                if (applied) {
                    dispatchFeedSwipeHintResult("", true)
                } else {
                    dispatchFeedSwipeHintResult("native_ui_unavailable", false)
                }
            }
            "gameRuntimeError" -> {
                // Runtime errors force RUNTIME_ERROR; runtime events take their status from the
                // payload.
                dispatchStoryEvent(request, WebViewStatus.RUNTIME_ERROR)
            }
            "gameRuntimeEvent" -> {
                dispatchStoryEvent(request, null)
            }
        }
    }

    /**
     * A blank id never matches, so messages that carry no pageId fail every page check. A
     * non-blank id matches if it equals either the document page id or the page key.
     */
    private fun isCurrentPage(pageId: String): Boolean {
        if (pageId.isBlank()) return false
        return pageId == documentPageIdProvider() || pageId == pageKeyProvider()
    }

    /**
     * Resets the mode to PLAYBACK_ONLY and acquires focus only if none is held. If acquire throws,
     * the flag stays false, so the next call tries again.
     */
    private fun preparePlaybackAudioSession() {
        try {
            val targetMode = FenbeLixAudioSessionIntent.PLAYBACK_ONLY
            if (!audioSessionPrepareRequested) {
                AudioFocusCoordinator.acquire()
                audioSessionPrepareRequested = true
            }
            audioSessionMode = targetMode
        } catch (error: Exception) {
            AppLogger.logW("prepare playback audio session failed: ${error.message}", TAG)
        }
    }

    /**
     * The mode is reset even when no focus is held; focus is released only if it was acquired.
     */
    private fun releasePlaybackAudioSession() {
        audioSessionMode = FenbeLixAudioSessionIntent.PLAYBACK_ONLY
        if (audioSessionPrepareRequested) {
            AudioFocusCoordinator.release()
            audioSessionPrepareRequested = false
        }
    }

    /**
     * Activation registers this controller and prepares playback audio. Deactivation stops both
     * capture helpers and unregisters it. Every real change dispatches the lifecycle script with
     * emitLifecycle true, so every pause arms the 700 ms fallback.
     */
    private fun applyActiveState(active: Boolean, force: Boolean, emitLifecycle: Boolean) {
        if (released) return
        if (!force && nativeActive == active) {
            if (!active && emitLifecycle) {
                // A repeated deactivation request can still take the page out of clear screen.
                releaseClearScreen()
                screenMode = FenbeLixScreenMode.PLAYER
            }
            return
        }
        nativeActive = active
        if (active) {
            ActiveControllerRegistry.setActiveControllerId(controllerId)
            // A pending pause timeout from an earlier deactivation is disarmed by this.
            pendingPauseToken = null
            preparePlaybackAudioSession()
        } else {
            speechRecognitionController.cancel(reason = "inactive")
            nativeMicrophoneController.stopSession("inactive")
            if (emitLifecycle) {
                releaseClearScreen()
                screenMode = FenbeLixScreenMode.PLAYER
            }
            ActiveControllerRegistry.clearActiveControllerId(controllerId)
        }
        // With no bootstrap marked installed, no page is expected to ack, so audio is released
        // immediately.
        if (!bootstrapInstalled && !active) {
            releasePlaybackAudioSession()
        }
        dispatchLifecycle(active, true)
    }

    private fun dispatchLifecycle(active: Boolean, emitLifecycle: Boolean) {
        // The token combines the page key, elapsed nanoseconds and a counter, for example
        // "p1-912345678-3"; a null page key appears as "null". The counter keeps two tokens
        // created in the same nanosecond distinct.
        val token = "${pageKeyProvider()}-${SystemClock.elapsedRealtimeNanos()}-${tokenCounter.incrementAndGet()}"
        lifecycleToken = token
        // The host learns the token before the page script runs.
        onLifecycleRequest(active, token)
        val ackType = if (active) "resume" else "pause"

        val eventName = if (active) "onNativeResume" else "onNativePause"
        val detail = JSONObject().apply {
            put("active", active)
            put("source", "native")
            put("token", token)
            if (active) {
                put("resumeDelayMs", 450L)
                put("audioIntent", FenbeLixAudioSessionIntent.PLAYBACK_ONLY.label)
                put("audioSessionMode", FenbeLixAudioSessionIntent.PLAYBACK_ONLY.value)
            }
        }
        val ackDetail = JSONObject().apply {
            put("token", token)
            if (active) {
                put("resumeDelayMs", 450L)
            }
        }
        val tokenLiteral = FenbeLixBridge.toJsString(token)
        // Updates the page's active flag, fires nativegamevisibilitychange (falling back to
        // createEvent when CustomEvent is unavailable), then awaits window.onNativeResume or
        // onNativePause. It acks success or failure afterwards, so a page without the handler acks
        // at once.
        val lifecycleAckScript = """
            (function() {
                var token = $tokenLiteral;
                var detail = $detail;
                window.__DN_H5_GAME_ACTIVE__ = $active;
                try {
                    var event = typeof CustomEvent === "function"
                        ? new CustomEvent("nativegamevisibilitychange", { detail: detail })
                        : (function() {
                            var fallbackEvent = document.createEvent("CustomEvent");
                            fallbackEvent.initCustomEvent("nativegamevisibilitychange", false, false, detail);
                            return fallbackEvent;
                        })();
                    window.dispatchEvent(event);
                } catch (eventError) {
                    console.error("nativegamevisibilitychange dispatch failed", eventError);
                }
                (async function() {
                    try {
                        if (typeof window.$eventName === "function") {
                            await window.$eventName($ackDetail);
                        }
                        if (window.AndroidH5LifecycleAck &&
                            window.AndroidH5LifecycleAck.onAck) {
                            window.AndroidH5LifecycleAck.onAck("$ackType", token, true, "");
                        }
                    } catch (e) {
                        if (window.AndroidH5LifecycleAck &&
                            window.AndroidH5LifecycleAck.onAck) {
                            window.AndroidH5LifecycleAck.onAck(
                                "$ackType",
                                token,
                                false,
                                String(e && e.message || e)
                            );
                        }
                    }
                })();
            })();
        """.trimIndent()
        // Called directly rather than through the posting helper, so the script is queued before
        // any later posted script. A null WebView skips it.
        webView?.evaluateJavascript(lifecycleAckScript, null)
        if (!active && emitLifecycle) {
            pendingPauseToken = token
            // Releases the audio session if the page never acknowledges the pause.
            mainHandler.postDelayed({
                // Example: pause T is sent at time 0 and no ack arrives. At 700 ms both fields
                // still hold T, so onLifecycleAck(T) releases audio unless the controller has
                // become active again. A resume or navigation in between changes the fields and
                // cancels this.
                if (pendingPauseToken == token && lifecycleToken == token) {
                    onLifecycleAck(token)
                }
            }, 700L)
        }
    }

    /**
     * Replies are dropped while the controller is inactive. error is included only when applied is
     * false. A seq of JSONObject.NULL is written as JSON null.
     */
    private fun dispatchAudioSessionChange(
        intent: String,
        audioSessionMode: String,
        reason: String,
        seq: Any?,
        applied: Boolean,
        error: String?,
    ) {
        if (!isCurrentActive()) return
        val detail = JSONObject().apply {
            put("schema", "h5_game.audio_session_change.v1")
            put("intent", intent)
            put("audioSessionMode", audioSessionMode)
            put("reason", reason)
            put("seq", seq)
            put("applied", applied)
            if (!applied) {
                put("error", error.orEmpty())
            }
        }
        // The JSONObject's string form is inserted as a JavaScript object literal.
        val script = """
            (function() {
                var detail = $detail;
                var event = typeof CustomEvent === "function"
                    ? new CustomEvent("nativegameaudiosessionchange", { detail: detail })
                    : (function() {
                        var fallbackEvent = document.createEvent("CustomEvent");
                        fallbackEvent.initCustomEvent("nativegameaudiosessionchange", false, false, detail);
                        return fallbackEvent;
                    })();
                window.dispatchEvent(event);
            })();
        """.trimIndent()
        evaluateJavascript(script)
    }

    /**
     * Unlike audio replies, these are sent whether or not the controller is active. seq is left
     * out when it is null, and ignoreReason is left out when it is blank.
     */
    private fun dispatchClearScreenChange(
        state: FenbeLixScreenMode,
        applied: Boolean,
        reason: String,
        seq: Any?,
        ignoreReason: String?,
    ) {
        val detail = JSONObject().apply {
            put("schema", "h5_game.clear_screen_state.v1")
            put("pageId", documentPageIdProvider() ?: pageKeyProvider())
            if (seq != null) put("seq", seq)
            put("state", state.value)
            put("applied", applied)
            put("reason", reason)
            if (!ignoreReason.isNullOrBlank()) put("ignoreReason", ignoreReason)
        }
        val script = """
            (function() {
                var detail = $detail;
                var event = typeof CustomEvent === "function"
                    ? new CustomEvent("nativegameclearscreenchange", { detail: detail })
                    : (function() {
                        var fallbackEvent = document.createEvent("CustomEvent");
                        fallbackEvent.initCustomEvent("nativegameclearscreenchange", false, false, detail);
                        return fallbackEvent;
                    })();
                window.dispatchEvent(event);
            })();
        """.trimIndent()
        evaluateJavascript(script)
    }

    private fun dispatchStoryEvent(request: JSONObject, explicitStatus: WebViewStatus?) {
        val pageId = request.optString("pageId")
        if (pageId.isNotBlank() && !isCurrentPage(pageId)) {
            return
        }
        val params = request.optJSONObject("params")
        val status = explicitStatus ?: (
            WebViewStatus.fromValue(params?.optString("event"))
                ?: WebViewStatus.fromValue(params?.optString("type"))
        ) ?: return
        onGameEvent?.invoke(
            FenbeLixWebViewEvent(
                type = status,
                sceneId = params?.optString("sceneId")?.takeIf { value -> value.isNotBlank() },
                message = params?.firstNotBlank("message", "error", "reason"),
                url = params?.optString("url")?.takeIf { value -> value.isNotBlank() },
            ),
        )
    }

    /**
     * Posting defers the script until after the current main-thread message. webView is read when
     * the post runs, so a destroy in between drops the script.
     */
    private fun evaluateJavascript(builtScript: String) {
        mainHandler.post { webView?.evaluateJavascript(builtScript, null) }
    }

    /**
     * Every feed swipe outcome goes through here. A successful one carries applied true and an
     * empty ignoreReason.
     */
    private fun dispatchFeedSwipeHintResult(ignoreReason: String, applied: Boolean) {
        val detail = JSONObject().apply {
            put("schema", "h5_game.feed_swipe_hint_result.v1")
            put("applied", applied)
            put("ignoreReason", ignoreReason)
        }
        val script = """
            (function() {
                var detail = $detail;
                var event = typeof CustomEvent === "function"
                    ? new CustomEvent("nativegamefeedswipehintchange", { detail: detail })
                    : (function() {
                        var fallbackEvent = document.createEvent("CustomEvent");
                        fallbackEvent.initCustomEvent("nativegamefeedswipehintchange", false, false, detail);
                        return fallbackEvent;
                    })();
                window.dispatchEvent(event);
            })();
        """.trimIndent()
        evaluateJavascript(script)
    }

    /**
     * Does nothing and returns false unless the page is in clear screen. Otherwise it resets to
     * PLAYER and tells the page with reason "native_exit".
     */
    private fun releaseClearScreen(): Boolean {
        if (screenMode != FenbeLixScreenMode.CLEAR_SCREEN) return false
        if (screenMode == FenbeLixScreenMode.PLAYER) {
            dispatchClearScreenChange(
                FenbeLixScreenMode.PLAYER,
                true,
                "native_exit",
                null,
                "already_player",
            )
        } else {
            screenMode = FenbeLixScreenMode.PLAYER
            dispatchClearScreenChange(FenbeLixScreenMode.PLAYER, true, "native_exit", null, null)
        }
        return true
    }
}
