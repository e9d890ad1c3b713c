/*
 * Owns one WebView and the state of the page loaded into it, tying a JavaScript bridge, a media
 * controller, an interaction-region publisher and WebSocket listeners to a single page identity.
 * ensureUrl starts each load by minting a fresh page id and a health-monitor attempt, and
 * finishNavigation closes that load's navigation trace. Album, camera, review and submit requests
 * from the page are served only while their page id still passes isCurrentPage. Pending callbacks
 * and coroutine jobs live in fields that resetWebViewIdentity, navigateToPage and destroy cancel
 * together. Hosts attach through the nullable callback fields, which detachFromCompose clears, and
 * destroy tears everything down once, guarded by the destroying and destroyed flags.
 */
package app.fenbelix

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.SystemClock
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import api.bridge.JsBridge
import api.bridge.respond
import com.bytedance.applog.tracker.Tracker
import com.callelor.moment.common.bean.wss.FenbeLixSubmitContentWSRequest
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.upload.UploadException
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.wss.inner.WebSocketListener
import app.tracking.BridgeEvents
import app.tracking.FenbeLixDiagnosticIdentityContext
import app.tracking.TraceEventType
import app.tracking.WebErrorReason
import app.tracking.ResultStatus
import app.tracking.FenbeLixDiagnostics
import app.tracking.FenbeLixAcceptedFrameworkEvent
import app.tracking.PageDiagnosticsBinder
import app.tracking.WebViewIdentity
import app.tracking.FenbeLixWebViewRecovery
import app.tracking.AcquireMode
import health.PageHealthMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import lacp.AppLogger as Logger
import org.json.JSONObject
import app.analytics.event.CrashType2
import app.analytics.event.ErrorSource
import app.analytics.event.LoadType
import textreview.TextReviewer
import webcore.WebViewEnvironment
import java.util.IdentityHashMap
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

/**
 * The WebView is built with the given context during construction, while appContext keeps only the
 * application context for later use.
 */
class FenbeLixWebViewStore(
    context: Context,
    val onRenderProcessGone: (FenbeLixWebViewStore, Boolean) -> Unit
) {
    val appContext: Context = context.applicationContext
    /**
     * Set by navigateToPage and used as the page identity whenever pageState.lastPageId is null,
     * such as before the first non-blank load or after loading about:blank. While it is blank,
     * isCurrentPage rejects every request and handleFenbeLixWsMessage drops every message.
     */
    var fallbackPageId = ""
    /**
     * Replaced only through updateNavigationContext, which keeps the WebSocket listener
     * registration in step, and reset to EMPTY by clearPageContext.
     */
    internal var pageContext: FenbeLixBridgeContext = FenbeLixBridgeContext.EMPTY
    /**
     * Insertion order lets the de-duplication trim in handleFenbeLixWsMessage drop the oldest key
     * first.
     */
    val seenWsMessageKeys = LinkedHashSet<String>()
    /**
     * Default applied by resetWebViewIdentity and setDefaultGesturePriority. The start callback
     * passed to mediaController forces priority on regardless of this value.
     */
    var gesturePriorityEnabled = true
    internal val pageState = WebViewIdentity()
    /**
     * The lambda is read on demand, so the monitor always sees the current lastPlayId rather than
     * the value at construction.
     */
    val webViewRecorder = PageHealthMonitor { pageState.lastPlayId }
    /**
     * The identity lambda runs on every diagnostics call. The page key prefers the content id and
     * falls back to fallbackPageId when the content id is blank, so records always carry the ids
     * current at that moment.
     */
    internal val diagnostics = FenbeLixDiagnostics({
        val pageKey = pageContext.contentId.ifBlank { fallbackPageId }
        FenbeLixDiagnosticIdentityContext(
            pageKey,
            pageState.lastPageId,
            pageState.lastPlayId,
            pageState.webViewId,
            recoveryInfo?.recoveryId
        )
    })
    /**
     * Reported as webview_acquire_mode only for the first load into this WebView, while currentUrl
     * is still null. Every later load reports REUSED.
     */
    var acquireMode: AcquireMode = AcquireMode.CREATED
    /**
     * Keyed by object identity, so each PermissionRequest instance keeps its own id without
     * relying on equals. The map is emptied only by resetWebViewIdentity.
     */
    val permissionRequestIds = IdentityHashMap<PermissionRequest, String>()
    /**
     * One shared instance, so the unregister calls in updateNavigationContext and clearPageContext
     * remove exactly what was registered.
     */
    val wsListener = object : WebSocketListener {
        override fun onMessage(response: WSResponse<*>): Boolean {
            handleFenbeLixWsMessage(response)
            return true
        }
    }
    /**
     * Each argument is a lambda that reads this store's fields when called. The controller
     * therefore sees the current page ids, flags and host callbacks. Absent host callbacks make
     * the touch and back queries answer false.
     */
    internal val mediaController = FenbeLixMediaController(
        { fallbackPageId },
        { pageState.lastPageId },
        { active },
        ::handleDiagnosticEvent,
        { isActive, requestId ->
            diagnostics.record(
                if (isActive) "lifecycle.active" else "lifecycle.inactive",
                TraceEventType.REQUEST,
                operation = if (isActive) "resume" else "pause",
                requestId = requestId
            )
        },
        ::reportJavaScriptFault,
        { touchActiveProvider?.invoke() ?: false },
        { reason -> backHandler?.invoke(reason) ?: false },
        {
            // The previous value is read before it is overwritten, so onFirstStart fires only on
            // the first start after each resetWebViewIdentity. A non-null startedFlag stops
            // setDefaultGesturePriority from undoing the priority forced on here.
            val alreadyStarted = hasStarted
            hasStarted = true
            startedFlag = true
            setGesturePriority(true)
            if (!alreadyStarted) {
                onFirstStart?.invoke()
            }
        },
        { event ->
            sceneEnterEvent = event
            // The event is already kept in sceneEnterEvent until resetWebViewIdentity clears it,
            // even when no host listener is attached.
            onSceneEnter?.invoke(event)
        },
        { event -> onStateEvent?.invoke(event) },
        { event -> onBridgeEvent?.invoke(event) }
    )
    /**
     * Reads interactionRegionEnabled live, so detachFromCompose can switch publishing off just by
     * clearing the flag before flushing.
     */
    internal val interactionRegionController = InteractionRegionsPublisher { interactionRegionEnabled }
    internal val imageStore = ImageStore()
    /**
     * Bridge diagnostics and every handler resolve the page id through currentBridgePageId, which
     * is the same identity isCurrentPage compares against.
     */
    val jsBridge = JsBridge(PageDiagnosticsBinder(diagnostics) { currentBridgePageId() }).apply {
        registerHandler(mediaController.bridgeHandler)
        // Grants a page permission request only when a host jsRequestHandler is set and returns
        // true. With no handler attached, the answer is false.
        registerHandler(PermissionHandler(::currentBridgePageId) { request ->
            jsRequestHandler?.invoke(request) == true
        })
        registerHandler(OpenAlbumHandler(::currentBridgePageId, ::handleOpenAlbumRequest))
        registerHandler(OpenCameraHandler(::currentBridgePageId, ::handleOpenCameraRequest))
        registerHandler(ReviewImageHandler(::currentBridgePageId, ::handleReviewImageRequest))
        registerHandler(ReviewTextHandler(::currentBridgePageId, ::handleReviewTextRequest))
        registerHandler(SubmitContentHandler(::currentBridgePageId, ::handleSubmitContentRequest))
    }
    /**
     * SupervisorJob keeps one failed review job from cancelling its siblings. Main.immediate runs
     * launches that start on the main thread without a dispatch hop, so the job maps are touched
     * from the main thread.
     */
    val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    internal val reviewUploader = ReviewImageUploader()
    internal val textReviewer = TextReviewer()
    /**
     * Keyed by bridge request id, so a repeated id cancels and replaces the earlier job instead of
     * running two.
     */
    val reviewImageJobs = LinkedHashMap<Int, Job>()
    val reviewTextJobs = LinkedHashMap<Int, Job>()
    /**
     * The order matters: the environment is initialized and the controller is bound to the new
     * view before its JavaScript interfaces and document-start bootstrap are installed. All of
     * this happens before any URL is loaded, so the first document already sees them.
     */
    val webView: GesturePriorityWebView = GesturePriorityWebView(context).also { webView ->
        WebViewEnvironment.ensureInitialized()
        mediaController.resetForReuse()
        mediaController.webView = webView
        mediaController.released = false
        // Page scripts reach the controller's bridge objects through these global names, so the
        // names must match what the page-side code calls.
        webView.addJavascriptInterface(mediaController.internalMessageBridge, "AndroidDNH5GameInternal")
        webView.addJavascriptInterface(mediaController.lifecycleAckBridge, "AndroidH5LifecycleAck")
        mediaController.installDocumentStartBootstrap(webView)
        interactionRegionController.gestureView = webView
        interactionRegionController.released = false
        interactionRegionController.dirty = true
        interactionRegionController.flushIfNeeded()
        jsBridge.attachTo(webView)
        // The view starts out non-focusable. Focus is granted only through setWebViewFocusable,
        // and detachFromCompose takes it away again.
        webView.isFocusable = false
        webView.isFocusableInTouchMode = false
        webView.setBackgroundColor(Color.TRANSPARENT)
        // A provider rather than a captured value, so the view always sees the current listener,
        // including null after detachFromCompose.
        webView.onTouchActiveChangedProvider = { activeChangedListener }
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Lets page media start without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Compatibility mode lets some insecure subresources load on secure pages, as the platform
        // defines for this mode.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.setSupportMultipleWindows(false)
        webView.webViewClient = FenbeLixWebViewClient(this)
        webView.webChromeClient = WebChromeClientAdapter(this, 0)
    }

    /**
     * At most one of registeredProjectId and isGlobalListenerRegistered is active at a time. Both
     * updateNavigationContext and clearPageContext unregister both before registering one.
     */
    var registeredProjectId: String? = null
    var isGlobalListenerRegistered = false
    /**
     * Holds the URL actually passed to the loader, after blank-to-about:blank and auto-start
     * rewriting. It is null until the first ensureUrl and after navigateToPage.
     */
    var currentUrl: String? = null
    var pendingUrl: String? = null
    var sceneEnterEvent: FenbeLixSceneEnterEvent? = null
    var hasStarted = false
    var autoStartDisabled = false
    /**
     * Null means the current page has not started. The start callback sets it to true and
     * resetWebViewIdentity clears it again.
     */
    var startedFlag: Boolean? = null
    /**
     * destroying blocks re-entry while destroy runs. The other guarded methods keep working until
     * destroyed becomes true at the very end.
     */
    var destroying = false
    var destroyed = false
    var navigationCommitted = false
    /**
     * Holds "navigation:" plus the page id of the open navigation trace. finishNavigation consumes
     * it, so each trace gets at most one terminal record.
     */
    var navigationKey: String? = null
    /**
     * Survives into the next ensureUrl only while pageState.lastPageId is null and the target is
     * not about:blank. That load is then typed RECOVERY and tagged with this recoveryId.
     */
    var recoveryInfo: FenbeLixWebViewRecovery? = null
    var active = false
    var interactionRegionEnabled = false

    /**
     * detachFromCompose nulls every callback from here through jsRequestHandler, but
     * permissionRequestHandler, permissionCancelListener and fileChooserHandler stay set.
     */
    var activeChangedListener: ((Boolean) -> Unit)? = null
    var touchActiveProvider: (() -> Boolean)? = null
    var backHandler: ((String) -> Boolean)? = null
    var onFirstStart: (() -> Unit)? = null
    var onSceneEnter: ((FenbeLixSceneEnterEvent) -> Unit)? = null
    var onStateEvent: ((FenbeLixWebViewEvent) -> Unit)? = null
    var onBridgeEvent: ((RestartMode) -> Unit)? = null
    var onNavigationFinished: ((String) -> Unit)? = null
    var onPageEvent: ((String) -> Unit)? = null
    var reviewHandler: ((String) -> Unit)? = null
    var webStateListener: (() -> Unit)? = null
    var contextMenuListener: (() -> Unit)? = null
    var openAlbumHandler: ((FenbeLixOpenAlbumRequest) -> Boolean)? = null
    var openCameraHandler: ((FenbeLixOpenCameraRequest) -> Boolean)? = null
    var jsRequestHandler: ((FenbeLixPermissionRequest) -> Boolean)? = null
    var permissionRequestHandler: ((PermissionRequest) -> Unit)? = null
    var permissionCancelListener: ((PermissionRequest?) -> Unit)? = null
    var fileChooserHandler: ((ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams?) -> Boolean)? = null
    /**
     * At most one of the album and camera requests is pending. Opening either one answers the
     * other's callback with request_replaced and drops it.
     */
    var pendingAlbumRequest: FenbeLixOpenAlbumRequest? = null
    var pendingCameraRequest: FenbeLixOpenCameraRequest? = null
    /**
     * requestJob belongs to the pending album request and cameraJob to the pending camera request.
     * Every path that drops a request cancels its job too.
     */
    var requestJob: Job? = null
    var cameraJob: Job? = null

    /**
     * Without a current page id, nothing is recorded and no id is stored, so a later
     * completeWebViewPermissionRequest for the same request records nothing. The id takes the form
     * web_permission:<pageId>:<random UUID>.
     */
    fun beginWebViewPermissionRequest(request: PermissionRequest) {
        val pageId = pageState.lastPageId ?: return
        val requestId = "web_permission:" + pageId + ":" + UUID.randomUUID()
        permissionRequestIds[request] = requestId
        // A null resource array is treated as empty, so both the audio and video flags come out
        // false.
        val resources = request.resources ?: emptyArray()
        diagnostics.record(
            "permission.system",
            TraceEventType.REQUEST,
            operation = "permission",
            requestId = requestId,
            attributes = mapOf(
                "permission_kind" to "webview_media",
                "audio" to resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE),
                "video" to resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            )
        )
    }

    private fun createServiceRequestId(): String {
        return "service:" + UUID.randomUUID()
    }

    /**
     * Falls back to fallbackPageId when no page id has been minted, for example after loading
     * about:blank.
     */
    private fun currentBridgePageId(): String {
        return pageState.lastPageId ?: fallbackPageId
    }

    /**
     * Accepts a page-reported framework event only if it targets the current page id and carries
     * the expected schema. It then records the event and, after releasing the lock, passes a
     * summary to the health monitor.
     */
    private fun handleDiagnosticEvent(messagePageId: String, payload: JSONObject?) {
        // Holding the diagnostics lock keeps the identity snapshot and the recorded event
        // consistent with each other.
        val diagnostic = synchronized(diagnostics) {
            val context = diagnostics.identity()
            // A payload is rejected if it is null, names a blank or different page id, or has
            // another schema. Rejection returns null, which ends the method at the elvis below.
            if (payload == null || messagePageId.isBlank() || messagePageId != context.pageId ||
                payload.optString("schema") != "h5_game.diagnostic_event.v1"
            ) {
                return@synchronized null
            }
            // event_name and phase are mandatory. The other text fields may be absent and are then
            // passed on as null.
            val eventName = diagnostics.optText("event_name", payload) ?: return@synchronized null
            val phase = diagnostics.optText("phase", payload) ?: return@synchronized null
            val frameworkVersion = diagnostics.optText("framework_version", payload)
            val result = diagnostics.optText("result", payload)
            val operation = diagnostics.optText("operation", payload)
            val reasonCode = diagnostics.optText("reason_code", payload)
            val attributesJson = payload.optJSONObject("attributes")
            val attributes = buildMap<String, Any?> {
                if (attributesJson != null) {
                    for (key in attributesJson.keys()) {
                        put(key, attributesJson.opt(key))
                    }
                }
            }
            // optLong gives 0 for a missing key, so the has/isNull check tells an absent seq
            // (null) apart from a real seq of 0.
            val seq = payload.optLong("seq").takeIf { payload.has("seq") && !payload.isNull("seq") }
            val requestId = diagnostics.optText("request_id", payload)
            // An event without its own recovery_id inherits the store's current recovery id from
            // the identity snapshot.
            val recoveryId = diagnostics.optText("recovery_id", payload) ?: context.recoveryId
            // Negative or absent durations are not reported.
            val durationMs = payload.optLong("duration_ms").takeIf { payload.has("duration_ms") && it >= 0L }
            diagnostics.recordFramework(
                eventName,
                phase,
                context,
                seq,
                frameworkVersion,
                result,
                operation,
                requestId,
                recoveryId,
                reasonCode,
                durationMs,
                BridgeEvents.sanitizeAttributes(attributes)
            )
            // This summary is the block's result, so the health monitor is called outside the
            // lock.
            FenbeLixAcceptedFrameworkEvent(eventName, result, operation, reasonCode, frameworkVersion)
        } ?: return
        webViewRecorder.onFenbeLixAcceptedFrameworkEvent(
            diagnostic.eventName,
            diagnostic.result,
            diagnostic.operation,
            diagnostic.reasonCode,
            diagnostic.frameworkVersion
        )
    }

    /**
     * Forwards interactive-story WebSocket messages to the page as script. This happens only when
     * a page key exists, the document is not about:blank, and the message either has no project id
     * or matches the page's non-blank project id. Because && binds tighter than ||, a message for
     * project p1 passes only when pageContext.projectId is p1, while a message with a blank
     * project passes for any page.
     */
    private fun handleFenbeLixWsMessage(response: WSResponse<*>) {
        if (response.action in INTERACTIVE_STORY_WS_MESSAGE_ACTIONS) {
            val context = pageContext
            if (fallbackPageId.isNotBlank() && currentUrl != "about:blank" &&
                (response.projectId.isBlank() || context.projectId.isNotBlank() && response.projectId == context.projectId)
            ) {
                // Messages that cannot be turned into JSON are dropped without being recorded as
                // seen.
                val message = toFenbeLixWsMessageJson(response) ?: return
                val key = fenbeLixWsMessageKey(message)
                // add returns false for a key already seen, so a duplicate delivery is never
                // evaluated twice.
                if (seenWsMessageKeys.add(key)) {
                    // Keep only the most recent message keys for de-duplication.
                    if (seenWsMessageKeys.size > 64) {
                        // For example, when the 65th distinct key is added, the oldest one is
                        // removed and the set is back to 64, so only recent duplicates are caught.
                        val iterator = seenWsMessageKeys.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            iterator.remove()
                        }
                    }
                    webView.evaluateJavascript(buildFenbeLixWsMessageScript(message), null)
                }
            }
        }
    }

    /**
     * A stale page or a missing host handler returns false without disturbing any pending request.
     * Otherwise the new request replaces both pending album and camera requests before the host is
     * asked.
     */
    private fun handleOpenAlbumRequest(request: FenbeLixOpenAlbumRequest): Boolean {
        if (!isCurrentPage(request.pageId)) {
            return false
        }
        val handler = openAlbumHandler ?: return false
        pendingAlbumRequest?.callback?.respond(openAlbumErrorResult("request_replaced", "request_replaced"))
        pendingCameraRequest?.callback?.respond(openAlbumErrorResult("request_replaced", "request_replaced"))
        cameraJob?.cancel()
        cameraJob = null
        pendingCameraRequest = null
        requestJob?.cancel()
        requestJob = null
        pendingAlbumRequest = request
        // The request is already pending while the handler runs, so the host can cancel or replace
        // it during the call.
        val handled = handler(request)
        // The pending request is cleared only if it is still this request. A replacement made by
        // the handler itself is kept.
        if (!handled && pendingAlbumRequest?.requestId == request.requestId) {
            pendingAlbumRequest = null
        }
        return handled
    }

    /**
     * Mirrors handleOpenAlbumRequest with the roles swapped: any pending album request is answered
     * and dropped, then any earlier camera request is replaced.
     */
    private fun handleOpenCameraRequest(request: FenbeLixOpenCameraRequest): Boolean {
        if (!isCurrentPage(request.pageId)) {
            return false
        }
        val handler = openCameraHandler ?: return false
        pendingAlbumRequest?.callback?.respond(openAlbumErrorResult("request_replaced", "request_replaced"))
        pendingAlbumRequest = null
        requestJob?.cancel()
        requestJob = null
        pendingCameraRequest?.callback?.respond(openAlbumErrorResult("request_replaced", "request_replaced"))
        cameraJob?.cancel()
        cameraJob = null
        pendingCameraRequest = request
        val handled = handler(request)
        if (!handled && pendingCameraRequest?.requestId == request.requestId) {
            pendingCameraRequest = null
        }
        return handled
    }

    /**
     * Runs the review in a coroutine and always returns true for the current page, answering the
     * callback when the job finishes. It returns false only for a stale page id.
     */
    private fun handleReviewImageRequest(request: FenbeLixReviewImageRequest): Boolean {
        val requestId = request.requestId
        if (!isCurrentPage(request.pageId)) {
            return false
        }
        // The story and project ids are captured now, so a context change during the upload does
        // not alter this request.
        val storyId = pageContext.contentId.takeIf { it.isNotBlank() }
        val projectId = pageContext.projectId.takeIf { it.isNotBlank() }
        reviewImageJobs.remove(requestId)?.cancel()
        val job = scope.launch {
            val result = reviewFenbeLixImage(request.photoIds.first(), request, storyId, projectId)
            request.callback.respond(result)
        }
        reviewImageJobs[requestId] = job
        // The two-argument remove deletes the entry only if it still maps to this job. A newer job
        // with the same request id survives the old job's completion.
        job.invokeOnCompletion { reviewImageJobs.remove(request.requestId, job) }
        return true
    }

    /**
     * Same job bookkeeping as handleReviewImageRequest, with the text reviewer doing the work.
     */
    private fun handleReviewTextRequest(request: FenbeLixReviewTextRequest): Boolean {
        val requestId = request.requestId
        if (!isCurrentPage(request.pageId)) {
            return false
        }
        val storyId = pageContext.contentId.takeIf { it.isNotBlank() }
        val projectId = pageContext.projectId.takeIf { it.isNotBlank() }
        reviewTextJobs.remove(requestId)?.cancel()
        val job = scope.launch {
            val result = textReviewer.review(request, projectId, storyId)
            request.callback.respond(result)
        }
        reviewTextJobs[requestId] = job
        job.invokeOnCompletion { reviewTextJobs.remove(request.requestId, job) }
        return true
    }

    /**
     * Always returns true and always answers the callback. Possible answers are stale_page, a
     * submitted result, or network_error/send_failed when sending fails or throws.
     */
    private fun handleSubmitContentRequest(request: FenbeLixSubmitContentBridgeRequest): Boolean {
        val requestId = request.wsRequestId
        val callback = request.callback
        if (!isCurrentPage(request.pageId)) {
            callback.respond(JsonResponses.failureResponse("stale_page", "stale_page"))
            return true
        }
        val projectId = pageContext.projectId.takeIf { it.isNotBlank() }
        val storyId = pageContext.contentId.takeIf { it.isNotBlank() }
        val wsRequest = FenbeLixSubmitContentWSRequest(projectId, requestId, storyId, request.payload)
        // An exception from sendMessage is logged and counted as a failed send, so the callback is
        // still answered.
        val sent = runCatching { WebSocketProxy.sendMessage(wsRequest) }.getOrElse { error ->
            Logger.logE("submitcontent send failed: " + error.message, "FenbeLixWebViewStore")
            false
        }
        // The page may have changed while the message was being sent.
        if (!isCurrentPage(request.pageId)) {
            callback.respond(JsonResponses.failureResponse("stale_page", "stale_page"))
        } else if (sent) {
            // For example, a successful send answers
            // {"success":true,"data":{"status":"submitted","request_id":<wsRequestId>}}.
            val result = JSONObject()
            result.put("success", true)
            result.put("data", JSONObject().apply {
                put("status", "submitted")
                put("request_id", requestId)
            })
            callback.respond(result)
        } else {
            callback.respond(JsonResponses.failureResponse("network_error", "send_failed"))
        }
        return true
    }

    /**
     * A load callback belongs to the current load when either the reported URL or the view's
     * original URL normalizes to the same form as currentUrl. Before any ensureUrl, every callback
     * is rejected.
     */
    internal fun isCurrentLoadCallback(view: WebView?, url: String?): Boolean {
        val expectedUrl = currentUrl ?: return false
        val normalizedExpected = normalizeWebViewUrl(expectedUrl)
        val normalizedUrl = url?.let { normalizeWebViewUrl(it) }
        val normalizedOriginal = view?.originalUrl?.let { normalizeWebViewUrl(it) }
        return normalizedUrl == normalizedExpected || normalizedOriginal == normalizedExpected
    }

    /**
     * Maps the page's error kind onto a reason, so any unrecognized or null kind becomes UNKNOWN.
     * It marks the current attempt as a JavaScript fatal and records only hashes of the message
     * and stack, using an empty string when a hash is null.
     */
    private fun reportJavaScriptFault(message: String?, stack: String?, kind: String?) {
        val reason = when (kind) {
            WebErrorReason.UNCAUGHT_ERROR.value -> WebErrorReason.UNCAUGHT_ERROR
            WebErrorReason.UNHANDLED_REJECTION.value -> WebErrorReason.UNHANDLED_REJECTION
            else -> WebErrorReason.UNKNOWN
        }
        val messageHash = diagnostics.hash(message) ?: ""
        val stackHash = diagnostics.hash(stack) ?: ""
        webViewRecorder.reportFatal(CrashType2.JS_FATAL, pageState.attemptId)
        diagnostics.record(
            "runtime.javascript_error",
            TraceEventType.FAULT,
            reasonCode = reason,
            attributes = mapOf(
                "fault_source" to "document_probe",
                "message_hash" to messageHash,
                "stack_hash" to stackHash
            )
        )
    }

    /**
     * An unknown photo id fails at once with photo_id_not_found and no service trace. Otherwise
     * the upload's start and completion callbacks bracket a service.call trace under a fresh
     * service request id, and each exception type maps to its own error result.
     */
    private suspend fun reviewFenbeLixImage(
        photoId: String,
        request: FenbeLixReviewImageRequest,
        storyId: String?,
        projectId: String?
    ): JSONObject {
        val photo = imageStore.images[photoId]
            ?: return StoryResponses.errorResult(-1, "photo_id_not_found")
        val serviceRequestId = createServiceRequestId()
        var startedAt: Long? = null
        val attributes = serviceCallAttributes(
            parentRequestId = BridgeEvents.bridgeKey(request.requestId, request.pageId),
            projectId = projectId,
            scene = request.scene
        )
        return try {
            val result = reviewUploader.upload(
                photo,
                request,
                request.pageId,
                projectId.orEmpty(),
                storyId.orEmpty(),
                {
                    // startedAt stays null until the upload reports its start. Both duration
                    // calculations depend on it, so a call that never started records no duration.
                    startedAt = SystemClock.elapsedRealtime()
                    diagnostics.record(
                        "service.call",
                        TraceEventType.REQUEST,
                        operation = "reviewimage",
                        requestId = serviceRequestId,
                        attributes = attributes
                    )
                },
                { result ->
                    val error = result.exceptionOrNull()
                    // service_code is reported only for a retryable UploadException with a
                    // non-negative code. For example, a retryable code 503 gives 503, while a code
                    // of -1 or a non-retryable error gives null.
                    val serviceCode = (error as? UploadException)
                        ?.takeIf { it.retryable }
                        ?.code
                        ?.takeIf { it >= 0 }
                    val resultKind = when {
                        error == null -> ResultStatus.SUCCESS
                        error is CancellationException -> ResultStatus.CANCELLED
                        else -> ResultStatus.FAILED
                    }
                    val durationMs = startedAt?.let { SystemClock.elapsedRealtime() - it }
                    diagnostics.record(
                        "service.call",
                        TraceEventType.TERMINAL,
                        resultKind,
                        "reviewimage",
                        serviceRequestId,
                        durationMs = durationMs,
                        attributes = attributes + mapOf("service_code" to serviceCode)
                    )
                }
            )
            StoryResponses.successResult(result)
        } catch (e: BridgeException) {
            Logger.logE(
                "reviewimage compress failed: photoId=" + photoId + ", message=" + e.message,
                "FenbeLixWebViewStore"
            )
            StoryResponses.errorResult(-1, "compress_failed")
        } catch (e: ReviewUploadException) {
            Logger.logE(
                "reviewimage server failed: photoId=" + photoId + ", code=" + e.code + ", message=" + e.message,
                "FenbeLixWebViewStore"
            )
            StoryResponses.errorResult(e.code, e.message)
        } catch (e: NetworkException) {
            Logger.logE(
                "reviewimage upload failed: photoId=" + photoId + ", message=" + e.message,
                "FenbeLixWebViewStore"
            )
            StoryResponses.errorResult(-1, "network_error")
        } catch (e: CancellationException) {
            // This branch must stay above the generic Exception catch, or cancellation would turn
            // into a network_error result. A terminal CANCELLED record is written only if the call
            // had started, and a failure while recording cannot mask the cancellation.
            startedAt?.let { started ->
                runCatching {
                    diagnostics.record(
                        "service.call",
                        TraceEventType.TERMINAL,
                        ResultStatus.CANCELLED,
                        "reviewimage",
                        serviceRequestId,
                        durationMs = SystemClock.elapsedRealtime() - started,
                        attributes = attributes
                    )
                }
            }
            // Rethrowing keeps the coroutine cancelled, so no result is sent to the callback.
            throw e
        } catch (e: Exception) {
            Logger.logE(
                "reviewimage unexpected failed: photoId=" + photoId + ", message=" + e.message,
                "FenbeLixWebViewStore"
            )
            StoryResponses.errorResult(-1, "network_error")
        }
    }

    /**
     * Keys are always present even when their values are null, so every service.call record
     * carries the same attribute set.
     */
    private fun serviceCallAttributes(
        endpointKey: String? = null,
        parentRequestId: String?,
        projectId: String?,
        scene: Int,
        serviceCode: Int? = null
    ): Map<String, Any?> {
        return mapOf(
            "endpoint_key" to endpointKey,
            "parent_request_id" to parentRequestId,
            "project_id" to projectId,
            "scene" to scene,
            "service_code" to serviceCode
        )
    }

    /**
     * Ignored after destroy. Otherwise the flag is stored and the media controller applies it,
     * sending the lifecycle event only when sendEvent is true.
     */
    fun setActive(
        value: Boolean,
        sendEvent: Boolean = true
    ) {
        if (destroyed) {
            return
        }
        active = value
        mediaController.setActive(value, sendEvent)
    }

    fun setGesturePriority(enabled: Boolean) {
        webView.gesturePriorityEnabled = enabled
    }

    /**
     * Equal contexts are a no-op. The listener is re-registered when the project id changes or
     * when nothing is registered yet. For example, moving from p1 to p2 swaps the per-project
     * listener, and moving to a blank project switches to the global listener. Seen message keys
     * are cleared only on such a change.
     */
    internal fun updateNavigationContext(nextContext: FenbeLixBridgeContext) {
        if (pageContext == nextContext) {
            return
        }
        val listenerRegistered = registeredProjectId != null || isGlobalListenerRegistered
        val projectChanged = !(pageContext.projectId == nextContext.projectId && listenerRegistered)
        if (projectChanged) {
            registeredProjectId?.let { WebSocketProxy.unregisterListener(it, wsListener) }
            registeredProjectId = null
            if (isGlobalListenerRegistered) {
                WebSocketProxy.unregisterGlobalListener(wsListener)
                isGlobalListenerRegistered = false
            }
        }
        pageContext = nextContext
        if (projectChanged) {
            seenWsMessageKeys.clear()
            val projectId = pageContext.projectId.takeIf { it.isNotBlank() }
            if (projectId == null) {
                WebSocketProxy.registerGlobalListener(wsListener)
                isGlobalListenerRegistered = true
                return
            }
            WebSocketProxy.registerListener(projectId, wsListener)
            registeredProjectId = projectId
        }
    }

    /**
     * Ignored after destroy or when the key is unchanged. It resets page identity, health attempt,
     * navigation state, WebSocket context, media controller and touch regions for the new key, but
     * loads nothing. The next ensureUrl therefore sees currentUrl as null and reports acquireMode.
     */
    fun navigateToPage(nextPageKey: String) {
        if (destroyed || fallbackPageId == nextPageKey) {
            return
        }
        pageState.lastPageId = null
        pageState.attemptId = null
        webViewRecorder.reset()
        navigationKey = null
        recoveryInfo = null
        navigationCommitted = false
        clearPageContext()
        fallbackPageId = nextPageKey
        active = false
        interactionRegionEnabled = false
        autoStartDisabled = false
        currentUrl = null
        pendingUrl = null
        mediaController.resetForReuse()
        mediaController.refreshDocumentStartBootstrap()
        interactionRegionController.started = false
        interactionRegionController.dirty = true
        interactionRegionController.regions = emptyList()
        setTouchPassThroughRegions(emptyList())
        resetWebViewIdentity()
    }

    /**
     * Acts only when the pending album request has this id. The job and the field are cleared
     * before the callback is answered, so a re-entrant call finds nothing pending.
     */
    fun cancelOpenAlbumRequest(
        requestId: Int,
        result: JSONObject = StoryResponses.cancelledResult()
    ) {
        val pending = pendingAlbumRequest?.takeIf { it.requestId == requestId } ?: return
        requestJob?.cancel()
        requestJob = null
        pendingAlbumRequest = null
        pending.callback.respond(result)
    }

    fun cancelOpenCameraRequest(
        requestId: Int,
        result: JSONObject = StoryResponses.cancelledResult()
    ) {
        val pending = pendingCameraRequest?.takeIf { it.requestId == requestId } ?: return
        cameraJob?.cancel()
        cameraJob = null
        pendingCameraRequest = null
        pending.callback.respond(result)
    }

    /**
     * While focus moves to the parent, the container temporarily blocks its descendants so focus
     * cannot land back in the WebView. The finally block restores the container's own setting even
     * if the move throws.
     */
    fun releaseWebViewFocus() {
        if (destroyed) {
            return
        }
        val container = webView.parent as? ViewGroup
        if (container === null) {
            webView.clearFocus()
            return
        }
        val previousFocusability = container.descendantFocusability
        container.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        try {
            container.moveFocusToParentBeforeRemoval()
        } finally {
            container.descendantFocusability = previousFocusability
        }
    }

    fun cancelReviewImageJobs() {
        reviewImageJobs.values.forEach { job -> job.cancel() }
        reviewImageJobs.clear()
    }

    fun cancelReviewTextJobs() {
        reviewTextJobs.values.forEach { job -> job.cancel() }
        reviewTextJobs.clear()
    }

    /**
     * Requests without a stored id are ignored, so only requests started on a known page get a
     * terminal record. The id stays in the map until resetWebViewIdentity.
     */
    fun completeWebViewPermissionRequest(
        request: PermissionRequest,
        result: ResultStatus,
        reason: WebErrorReason? = null
    ) {
        val requestId = permissionRequestIds[request] ?: return
        diagnostics.record(
            "permission.system",
            TraceEventType.TERMINAL,
            result,
            "permission",
            requestId,
            reasonCode = reason
        )
    }

    /**
     * Runs at most once. Detaching comes first, so host listeners hear inactive while the view
     * still exists. Interfaces, jobs and the coroutine scope are then shut down, and the WebView
     * is stopped, removed from its parent and destroyed last. destroyed turns true only at the
     * end, so the guarded helpers called along the way still run.
     */
    fun destroy() {
        if (destroyed || destroying) {
            return
        }
        destroying = true
        detachFromCompose()
        webViewRecorder.reset()
        recoveryInfo = null
        pageState.lastPageId = null
        pageState.attemptId = null
        mediaController.destroy()
        interactionRegionController.released = true
        interactionRegionController.gestureView = null
        interactionRegionController.regions = emptyList()
        interactionRegionController.dirty = false
        interactionRegionController.started = false
        jsBridge.cancelPending()
        jsBridge.webView?.removeJavascriptInterface("AndroidBridge")
        jsBridge.webView = null
        jsBridge.handlers.params.clear()
        requestJob?.cancel()
        requestJob = null
        pendingAlbumRequest = null
        cameraJob?.cancel()
        cameraJob = null
        pendingCameraRequest = null
        cancelReviewImageJobs()
        cancelReviewTextJobs()
        clearPageContext()
        imageStore.images.clear()
        scope.cancel()
        webView.stopLoading()
        // The view is detached from its parent before WebView.destroy, which the platform expects
        // of a view being destroyed.
        removeWebViewFromParent()
        webView.destroy()
        destroyed = true
        destroying = false
    }

    /**
     * Tells the current listener it is inactive before clearing the host callbacks. It then
     * deactivates the page, sending the lifecycle event unless keepFocus is true, and clears
     * interaction regions and touch pass-through.
     */
    fun detachFromCompose(keepFocus: Boolean = false) {
        if (destroyed) {
            return
        }
        activeChangedListener?.invoke(false)
        releaseWebViewFocus()
        setWebViewFocusable(false)
        activeChangedListener = null
        touchActiveProvider = null
        backHandler = null
        onFirstStart = null
        onSceneEnter = null
        onStateEvent = null
        onBridgeEvent = null
        onNavigationFinished = null
        onPageEvent = null
        reviewHandler = null
        webStateListener = null
        contextMenuListener = null
        openAlbumHandler = null
        openCameraHandler = null
        jsRequestHandler = null
        webViewRecorder.detach()
        setActive(false, !keepFocus)
        if (!destroyed) {
            interactionRegionEnabled = false
            interactionRegionController.flushIfNeeded()
        }
        setTouchPassThroughRegions(emptyList())
    }

    /**
     * Uses the same focus-blocking guard as releaseWebViewFocus, so removing the view does not
     * hand focus back to it. A view with no parent is left alone.
     */
    fun removeWebViewFromParent() {
        if (destroyed) {
            return
        }
        val container = webView.parent as? ViewGroup ?: return
        val previousFocusability = container.descendantFocusability
        container.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        try {
            container.moveFocusToParentBeforeRemoval()
            container.removeView(webView)
        } finally {
            container.descendantFocusability = previousFocusability
        }
    }

    /**
     * Negative heights are sent as 0, so for example -12.5 becomes 0.0.
     */
    fun updateKeyboardOverlap(height: Double) {
        if (destroyed) {
            return
        }
        val payload = JSONObject()
        payload.put("keyboardOverlapHeight", height.coerceAtLeast(0.0))
        webView.evaluateJavascript(buildFenbeLixKeyboardChangeScript(payload), null)
    }

    /**
     * A blank URL loads about:blank, and auto-start is disabled by rewriting any other URL. The
     * same URL is skipped unless reuse is set. For example, loading the current URL again with
     * reuse=true stops the view and reloads it as RUNTIME_RESET. Every load gets a fresh health
     * attempt, while only non-blank loads get a page id and a navigation trace.
     */
    fun ensureUrl(
        url: String,
        reuse: Boolean = false,
        replaceCurrent: Boolean = false
    ) {
        if (destroyed) {
            return
        }
        var targetUrl = url.ifBlank { "about:blank" }
        if (autoStartDisabled && targetUrl != "about:blank") {
            targetUrl = targetUrl.disableFenbeLixAutoStart()
        }
        if (!reuse && targetUrl == currentUrl) {
            return
        }
        // Captured before currentUrl is overwritten below, so only the very first load reports the
        // store's acquireMode.
        val mode = if (currentUrl == null) acquireMode else AcquireMode.REUSED
        if (reuse) {
            webView.stopLoading()
        }
        // recoveryInfo is dropped when leaving a minted page or going blank, so the RECOVERY type
        // applies only to a load that starts from no page id.
        if (pageState.lastPageId != null || targetUrl == "about:blank") {
            recoveryInfo = null
        }
        val pageId = if (targetUrl == "about:blank") null else UUID.randomUUID().toString()
        pageState.lastPageId = pageId
        val pageKey = pageContext.contentId.ifBlank { fallbackPageId }
        val recovery = recoveryInfo
        pageState.attemptId = webViewRecorder.beginAttempt(
            pageId,
            pageKey,
            when {
                recovery != null -> LoadType.RECOVERY
                reuse -> LoadType.RUNTIME_RESET
                else -> LoadType.INITIAL
            },
            recovery?.recoveryId
        )
        navigationKey = null
        navigationCommitted = false
        currentUrl = targetUrl
        pendingUrl = null
        resetWebViewIdentity()
        mediaController.beginNavigation(replaceCurrent && targetUrl != "about:blank")
        if (pageId != null) {
            val key = "navigation:$pageId"
            navigationKey = key
            diagnostics.record(
                "startup.navigation",
                TraceEventType.REQUEST,
                operation = "navigation",
                requestId = key,
                attributes = navigationDiagnosticAttributes(targetUrl) + mapOf(
                    "webview_acquire_mode" to mode.value,
                    "document_start_installed" to mediaController.bootstrapInstalled
                )
            )
        }
        // The callback receives the target URL before the load is issued.
        onNavigationFinished?.invoke(targetUrl)
        Tracker.loadUrl(webView, targetUrl)
    }

    /**
     * When loadNow is false and nothing has loaded yet, the view is at least given a blank
     * document.
     */
    fun ensureUrl(
        url: String,
        loadNow: Boolean,
        reuse: Boolean = false,
        replaceCurrent: Boolean = false
    ) {
        if (destroyed) {
            return
        }
        if (loadNow) {
            ensureUrl(url, reuse, replaceCurrent)
            return
        }
        // Without an immediate load, make sure the WebView has at least a blank document.
        if (currentUrl == null) {
            ensureUrl("about:blank")
        }
    }

    /**
     * A lost render process marks the attempt as a WebView crash. Any other failure sets a
     * DOCUMENT failure only on an attempt with no outcome or failure yet, then publishes. Health
     * reporting happens even without a navigation key, but the trace is closed only once.
     */
    fun finishNavigation(
        result: ResultStatus,
        reason: WebErrorReason? = null,
        attributes: Map<String, Any?> = emptyMap()
    ) {
        val renderProcessLost =
            reason == WebErrorReason.RENDER_PROCESS_CRASH || reason == WebErrorReason.RENDER_PROCESS_GONE
        if (result != ResultStatus.SUCCESS && renderProcessLost) {
            webViewRecorder.reportFatal(CrashType2.WEBVIEW_CRASH, pageState.attemptId)
        } else if (result != ResultStatus.SUCCESS) {
            val reasonCode = reason?.value
            synchronized(webViewRecorder) {
                val attempt = webViewRecorder.currentAttempt
                if (attempt != null) {
                    if (attempt.outcome == null && attempt.failure == null) {
                        attempt.failure = PageHealthMonitor.Failure(ErrorSource.DOCUMENT, reasonCode)
                    }
                    webViewRecorder.publish()
                }
            }
        }
        val key = navigationKey ?: return
        navigationKey = null
        diagnostics.record(
            "startup.navigation",
            TraceEventType.TERMINAL,
            result,
            "navigation",
            key,
            reasonCode = reason,
            attributes = attributes
        )
    }

    /**
     * For example, with lastPageId null and fallbackPageId "story-7", the key "story-7" matches.
     * Once a load mints a page id, only that UUID string matches.
     */
    fun isCurrentPage(pageKey: String): Boolean {
        if (pageKey.isBlank()) {
            return false
        }
        return pageKey == (pageState.lastPageId ?: fallbackPageId)
    }

    /**
     * Unregisters whichever WebSocket listener is active and empties the context and seen keys. A
     * later updateNavigationContext then registers again.
     */
    fun clearPageContext() {
        registeredProjectId?.let { WebSocketProxy.unregisterListener(it, wsListener) }
        registeredProjectId = null
        if (isGlobalListenerRegistered) {
            WebSocketProxy.unregisterGlobalListener(wsListener)
            isGlobalListenerRegistered = false
        }
        pageContext = FenbeLixBridgeContext.EMPTY
        seenWsMessageKeys.clear()
    }

    /**
     * Cancels every pending album, camera and review job, and clears per-page caches and
     * permission ids. onFirstStart can fire again afterwards, and the default gesture priority is
     * restored because startedFlag is null.
     */
    fun resetWebViewIdentity() {
        sceneEnterEvent = null
        hasStarted = false
        requestJob?.cancel()
        requestJob = null
        pendingAlbumRequest = null
        cameraJob?.cancel()
        cameraJob = null
        pendingCameraRequest = null
        cancelReviewImageJobs()
        cancelReviewTextJobs()
        seenWsMessageKeys.clear()
        imageStore.images.clear()
        permissionRequestIds.clear()
        startedFlag = null
        setGesturePriority(gesturePriorityEnabled)
    }

    /**
     * The value is always stored, but it is applied right away only while the page has not
     * started.
     */
    fun setDefaultGesturePriority(enabled: Boolean) {
        if (destroyed) {
            return
        }
        gesturePriorityEnabled = enabled
        // A started page overrides the default gesture priority.
        if (startedFlag == null) {
            setGesturePriority(enabled)
        }
    }

    /**
     * Ignored after destroy, when the view is no longer usable.
     */
    fun setTouchPassThroughRegions(regions: List<RectF>) {
        if (destroyed) {
            return
        }
        webView.touchPassThroughRegions = regions
    }

    /**
     * Both flags change together, so touch mode and non-touch focus stay in step.
     */
    fun setWebViewFocusable(value: Boolean) {
        if (destroyed) {
            return
        }
        webView.isFocusable = value
        webView.isFocusableInTouchMode = value
    }
}
