/*
 * Keeps one Scarlet WebSocket stream open under the combined local and application-started
 * lifecycles, splits incoming frames into JSON messages, and routes each parsed response to three
 * listener groups: one-shot listeners keyed by request id, listeners keyed by project id, and
 * global listeners. connect() subscribes once to the event stream. Frames are split inside the
 * stream, and observeOn moves dispatch to the Android main thread through handleProcessedEvent. A
 * string buffer guarded by bufferLock carries unfinished JSON across frames and is emptied on
 * disconnect or clearAllListeners. Sends are refused while disconnected, and a refused or failed
 * send asks the local lifecycle to reset; one-shot requests get a coroutine timeout that removes
 * the listener and reports an error.
 */
package com.callelor.moment.common.wss.inner

import app.config3.ServerConfig
import api.OkHttpClients
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.IWebSocketManager
import com.callelor.moment.common.wss.MessageSplitConfig
import com.callelor.moment.common.wss.WSMessageParser
import com.callelor.moment.common.wss.inner.exception.WebSocketTimeoutException
import com.callelor.moment.common.wss.inner.lifecycle.AndroidLifecycleExt
import com.callelor.moment.common.wss.inner.lifecycle.LocalConditionInterface
import com.callelor.moment.common.wss.inner.lifecycle.LocalConditionLifecycle
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType
import com.tinder.scarlet.Message
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.messageadapter.gson.GsonMessageAdapter
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import json.JsonUtils
import lacp.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * WebSocket管理器
 *
 * 核心功能：
 * 1. 管理WebSocket连接
 * 2. 分发消息到对应的监听器（支持多收件人）
 * 3. 支持一次性请求和多监听器
 * 4. 智能消息分割和过滤（简化版）
 */
internal class WebSocketManager(
    private val localLifecycle: LocalConditionLifecycle = LocalConditionLifecycle(),
    private val messageSplitConfig: MessageSplitConfig = MessageSplitConfig.DEFAULT
): IWebSocketManager, LocalConditionInterface {

    companion object {
        private const val TAG = "WebSocketManager"
    }

    /**
     * Built during construction, so creating the manager already reads the server URL and the
     * application instance.
     */
    private val service: WebSocketService = createWebSocketService()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Runs only the request timeouts. Main keeps timeout callbacks on the same thread as message
     * dispatch, and SupervisorJob stops one failed timeout from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Parallel to onceListeners and keyed by the same request id; an entry is dropped when its
     * listener is removed or its timeout fires.
     */
    private val timeoutJobs = ConcurrentHashMap<String, Job>()
    private val isConnectedState = AtomicBoolean(false)
    /**
     * Only connect() sets this, and nothing here sets it back, so a later connect() call returns
     * at once.
     */
    private val isStarted = AtomicBoolean(false)

    // 消息缓冲区（用于处理跨包消息）
    private val messageBuffer = StringBuilder()
    /**
     * messageBuffer holds the unfinished tail of earlier frames. Every read, write and clear of it
     * happens inside synchronized(bufferLock), because parsing runs on the stream thread while
     * clears come from connection events and clearAllListeners.
     */
    private val bufferLock = Any()

    // 使用CopyOnWriteList确保线程安全
    private val webSocketListeners = CopyOnWriteArrayList<WebSocketListener>()
    /**
     * A project's list is removed from the map when its last listener unregisters.
     */
    private val projectListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<WebSocketListener>>()
    /**
     * One listener per request id, so a second sendOnceRequest with the same id replaces the first
     * listener and restarts its timeout.
     */
    private val onceListeners = ConcurrentHashMap<String, WebSocketListener>()

    // 内部密封类：监听器事件类型
    sealed class ListenerEvent {
        object Connected : ListenerEvent()
        object Disconnected : ListenerEvent()
        // requestId stays empty for connection-level errors; only the timeout path fills it in.
        data class Error(val throwable: Throwable, val requestId: String = "") : ListenerEvent()
        data class Message(val response: WSResponse<*>) : ListenerEvent()
    }

    /**
     * Routing uses requestId and projectId, which are copied out of the response so handleMessage
     * can look up once and project listeners.
     */
    data class MessageData(
        val requestId: String?,
        val projectId: String?,
        val response: WSResponse<*>
    )

    // 内部密封类：处理后的事件类型
    sealed class ProcessedEvent {
        /**
         * Null when a piece of a frame failed to parse on the buffered path; handleMessage then
         * routes nothing and only logs.
         */
        data class MessageEvent(val messageData: MessageData?) : ProcessedEvent()
        /**
         * Scarlet events other than received messages pass through unchanged for
         * handleWebSocketEvent.
         */
        data class ConnectionEvent(val event: WebSocket.Event) : ProcessedEvent()
    }

    // 分割结果数据类
    data class SplitResult(
        val completeMessages: List<String>,
        val remainingBuffer: String
    )

    /**
     * Messages are converted with Gson, streams are exposed as RxJava2 Flowables, and reconnect
     * timing comes from OptimizedBackoffStrategy.
     */
    private fun createWebSocketService(): WebSocketService {
        return Scarlet.Builder()
            .webSocketFactory(
                OkHttpClients.instance.webSocketOkHttpClient.newWebSocketFactory(
                    ServerConfig.getWebSocketServerUrl()
                )
            )
            .addMessageAdapterFactory(GsonMessageAdapter.Factory())
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .lifecycle(
                localLifecycle.combineWith(
                    AndroidLifecycleExt.ofApplicationStarted(BaseApplication.getInstance())
                )
            )
            .backoffStrategy(OptimizedBackoffStrategy(1_000L, 30_000L))
            .build()
            .create(WebSocketService::class.java)
    }

    /**
     * 简单的分割实现
     *
     * 策略（AUTO模式）：
     * 1. 如果有换行符，按换行符分割
     * 2. 如果没有换行符，按JSON对象边界分割，不完整部分作为剩余数据返回
     * 3. 处理跨包消息：将不完整的消息保留到缓冲区
     */
    private fun splitMessages(buffer: String): SplitResult {
        // AUTO picks the strategy from the current buffer. For example, `{"a":1}\n{"b":2}`
        // contains a newline and goes to splitByDelimiter, while `{"a":1}{"b"` has none and goes
        // to splitByJsonBoundary, which returns `{"a":1}` with `{"b"` left over.
        return when (messageSplitConfig.splitMode) {
            MessageSplitConfig.SplitMode.AUTO -> {
                if (buffer.contains('\n')) {
                    // 按换行符分割
                    splitByDelimiter(buffer, "\n")
                } else {
                    // 按JSON边界分割
                    splitByJsonBoundary(buffer)
                }
            }
            MessageSplitConfig.SplitMode.NEWLINE_ONLY -> {
                splitByDelimiter(buffer, "\n")
            }
            MessageSplitConfig.SplitMode.JSON_BOUNDARY_ONLY -> {
                splitByJsonBoundary(buffer)
            }
            MessageSplitConfig.SplitMode.CUSTOM_DELIMITER -> {
                splitByDelimiter(buffer, messageSplitConfig.customDelimiter)
            }
            MessageSplitConfig.SplitMode.NO_SPLIT -> {
                // 不分割，直接返回整个字符串
                SplitResult(listOf(buffer), "")
            }
        }
    }

    /**
     * 按分隔符分割消息
     */
    private fun splitByDelimiter(buffer: String, delimiter: String): SplitResult {
        // With no delimiter, the whole buffer is either one complete object, or it is kept
        // entirely as the remainder to wait for the next frame.
        if (!buffer.contains(delimiter)) {
            // 没有分隔符，检查是否是完整消息
            return if (isCompleteJson(buffer)) {
                SplitResult(listOf(buffer), "")
            } else {
                SplitResult(emptyList(), buffer)
            }
        }

        val parts = buffer.split(delimiter)
        val completeMessages = mutableListOf<String>()

        // 任一非空部分不完整，交给JSON边界分割
        if (parts.any { part -> part.trim().let { it.isNotEmpty() && !isCompleteJson(it) } }) {
            return splitByJsonBoundary(buffer)
        }

        var remaining = ""
        // Blank parts are skipped. For example, `{"a":1}\n` splits into `{"a":1}` and an empty
        // string, giving one message and an empty remainder.
        for (i in 0 until parts.size) {
            val part = parts[i].trim()
            if (part.isNotEmpty()) {
                if (i == parts.lastIndex) {
                    if (isCompleteJson(part)) {
                        // 最后一个部分完整，作为完整消息
                        completeMessages.add(part)
                        remaining = ""
                    } else {
                        remaining = part
                    }
                } else {
                    completeMessages.add(part)
                }
            }
        }

        return SplitResult(completeMessages, remaining)
    }

    /**
     * 按JSON对象边界分割消息
     */
    private fun splitByJsonBoundary(buffer: String): SplitResult {
        val result = extractJsonObjects(buffer)
        return SplitResult(result.first, result.second)
    }

    /**
     * 提取JSON对象
     */
    private fun extractJsonObjects(buffer: String): Pair<List<String>, String> {
        // Scans once, counting braces only outside string literals; a backslash skips the next
        // character. Each time the count returns to zero, the text from the opening brace is
        // emitted. For `{"a":"}"}{"b":`, the quoted brace is ignored, `{"a":"}"}` is emitted, and
        // `{"b":` is left over.
        val jsonObjects = mutableListOf<String>()
        var braceCount = 0
        var inString = false
        var escaped = false
        var startIndex = 0

        for (i in 0 until buffer.length) {
            val c = buffer[i]

            if (escaped) {
                escaped = false
                continue
            }

            when {
                c == '\\' -> escaped = true
                c == '"' && !escaped -> inString = !inString
                !inString -> {
                    when (c) {
                        '{' -> {
                            // A new top-level brace moves startIndex, so text lying between
                            // objects is dropped rather than kept.
                            if (braceCount == 0) startIndex = i
                            braceCount++
                        }
                        '}' -> {
                            braceCount--
                            if (braceCount == 0) {
                                val jsonStr = buffer.substring(startIndex, i + 1)
                                jsonObjects.add(jsonStr)
                                startIndex = i + 1
                            }
                        }
                    }
                }
            }
        }

        // 获取剩余的不完整数据
        val remaining = if (startIndex < buffer.length) {
            buffer.substring(startIndex)
        } else {
            ""
        }

        return Pair(jsonObjects, remaining)
    }

    /**
     * 检查字符串是否是完整的JSON
     */
    private fun isCompleteJson(s: String): Boolean {
        // Only object form counts: arrays, scalars and blank text are reported as incomplete.
        if (s.isBlank()) return false

        val trimmed = s.trim()
        if (!trimmed.startsWith('{') || !trimmed.endsWith('}')) {
            return false
        }

        return isJsonBraceBalanced(trimmed)
    }

    /**
     * 检查JSON大括号是否平衡
     */
    private fun isJsonBraceBalanced(s: String): Boolean {
        // Returns false as soon as the count goes negative, so `}{` fails even though the totals
        // match, while `{"x":"{"}` passes because the brace inside quotes is ignored.
        var braceCount = 0
        var inString = false
        var escaped = false

        for (c in s) {
            when {
                escaped -> escaped = false
                c == '\\' -> escaped = true
                c == '"' && !escaped -> inString = !inString
                !inString -> {
                    when (c) {
                        '{' -> braceCount++
                        '}' -> {
                            braceCount--
                            if (braceCount < 0) return false
                        }
                    }
                }
            }
        }

        return braceCount == 0
    }

    /**
     * 处理消息：使用缓冲区处理跨包消息
     */
    private fun parseMessagesWithBuffer(rawMessage: String): List<MessageData?> {
        val results = mutableListOf<MessageData?>()

        synchronized(bufferLock) {
            // 检查缓冲区大小
            if (messageBuffer.length + rawMessage.length > messageSplitConfig.maxBufferSize) {
                // 缓冲区溢出，清空缓冲区
                AppLogger.logD("缓冲区溢出，清空缓冲区", TAG)
                messageBuffer.clear()
            }

            messageBuffer.append(rawMessage)

            // Splitting works on a snapshot, and the buffer is replaced by the remainder before
            // the lock is released, so a clear from another thread cannot land between the read
            // and the rewrite.
            val currentBuffer = messageBuffer.toString()

            if (messageSplitConfig.enableDebugLog) {
                AppLogger.logD("缓冲区内容: $currentBuffer", TAG)
            }

            // 分割消息
            val splitResult = splitMessages(currentBuffer)

            // 处理完整消息
            splitResult.completeMessages.forEach { message ->
                if (message.isNotEmpty()) {
                    // Parse failures are kept as null entries and become MessageEvents with no
                    // data.
                    val messageData = parseMessage(message)
                    results.add(messageData)

                    if (messageSplitConfig.enableDebugLog) {
                        AppLogger.logD("解析消息: $message", TAG)
                    }
                }
            }

            // 保留不完整部分（处理跨包消息）
            messageBuffer.clear()
            messageBuffer.append(splitResult.remainingBuffer)
        }

        return results
    }

    /**
     * 处理消息：不使用缓冲区
     */
    private fun parseMessagesWithoutBuffer(rawMessage: String): List<MessageData?> {
        // Without the buffer, the remainder is discarded, so a JSON object split across two frames
        // is lost; mapNotNull drops failed parses.
        val splitResult = splitMessages(rawMessage)

        return splitResult.completeMessages.mapNotNull { message ->
            if (message.isNotEmpty()) {
                parseMessage(message)
            } else {
                null
            }
        }
    }

    /**
     * 解析原始消息（支持多消息和简单过滤）
     */
    private fun parseMultipleMessages(rawMessage: String): List<MessageData?> {
        // 如果禁用分割，直接处理
        if (messageSplitConfig.splitMode == MessageSplitConfig.SplitMode.NO_SPLIT) {
            // NO_SPLIT bypasses both the splitter and the buffer: the whole frame is parsed as one
            // message, and a failure yields an empty list.
            val messageData = parseMessage(rawMessage)
            return listOfNotNull(messageData)
        }

        return if (messageSplitConfig.enableBuffer) {
            parseMessagesWithBuffer(rawMessage)
        } else {
            parseMessagesWithoutBuffer(rawMessage)
        }
    }

    /**
     * 解析单个消息
     */
    private fun parseMessage(message: String): MessageData? {
        // Any exception from the parser becomes null through safeExecute rather than breaking the
        // event stream.
        return safeExecute {
            val response = WSMessageParser.parseMessage(message)
            response?.let {
                MessageData(
                    requestId = it.requestId,
                    projectId = it.projectId,
                    response = it
                )
            }
        }
    }

    private fun updateConnectionState(connected: Boolean) {
        AppLogger.logI("updateConnectionState:$connected", TAG)
        isConnectedState.set(connected)
        // Clearing on disconnect keeps a half-received message from the old connection from being
        // joined onto the first frame of the next one.
        if (!connected) {
            synchronized(bufferLock) {
                messageBuffer.clear()
            }
        }
    }

    override fun updateUserState(type: UserStateType, state: Any?) {
        localLifecycle.updateUserState(type, state)
    }

    override fun isConnected(): Boolean {
        return isConnectedState.get()
    }

    override fun connect() {
        AppLogger.logI("[WebSocket] connect() called, isStarted=${isStarted.get()}", TAG)
        // Only the first call builds the subscription.
        if (isStarted.get()) return
        isStarted.set(true)

        AppLogger.logI("[WebSocket] start observing WebSocket events", TAG)

        safeExecute {
            val eventDisposable = service
                .observeWebSocketEvent()
                .subscribeOn(Schedulers.io())
                .flatMap { event ->
                    when (event) {
                        is WebSocket.Event.OnMessageReceived -> {
                            // Binary frames are decoded as UTF-8 so both kinds go through the same
                            // splitter and parser.
                            val rawMessage = when (event.message) {
                                is Message.Text -> (event.message as Message.Text).value
                                is Message.Bytes -> String((event.message as Message.Bytes).value, Charsets.UTF_8)
                            }

                            AppLogger.logD("原始数据:$rawMessage", TAG)

                            // 解析多条消息（支持消息合并）
                            val messagesData = parseMultipleMessages(rawMessage)

                            // One ProcessedEvent per parsed entry, so a frame holding N messages
                            // emits N items in their original order.
                            val events = mutableListOf<ProcessedEvent>().apply {
                                messagesData.forEach { messageData ->
                                    add(ProcessedEvent.MessageEvent(messageData))
                                }
                            }
                            Flowable.fromIterable<ProcessedEvent>(events)
                        }

                        else -> Flowable.just<ProcessedEvent>(ProcessedEvent.ConnectionEvent(event))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { processedEvent: ProcessedEvent -> handleProcessedEvent(processedEvent) },
                    { throwable: Throwable -> handleError(throwable) }
                )
            // The subscription is kept in compositeDisposable; error events from the stream go to
            // handleError.
            compositeDisposable.addAll(eventDisposable)
        }

    }

    override fun forceStop(force: Boolean) {
        localLifecycle.forceStop(force)
    }

    // ============ 监听器注册/注销方法 ============

    override fun registerGlobalListener(listener: WebSocketListener) {
        // Registration is idempotent by equality. A listener added while already connected gets
        // onConnected at once, since it missed the earlier open event.
        if (!webSocketListeners.any { it == listener }) {
            webSocketListeners.add(listener)
            if (isConnectedState.get()) {
                notifyListener(listener, ListenerEvent.Connected)
            }
        }
    }

    override fun unregisterGlobalListener(listener: WebSocketListener) {
        webSocketListeners.removeAll { it == listener }
    }

    override fun registerListener(projectId: String, listener: WebSocketListener) {
        // getOrPut creates the project's list on first registration; duplicates within a project
        // are ignored, and the same late onConnected rule applies.
        val listeners = projectListeners.getOrPut(projectId) { CopyOnWriteArrayList() }
        if (!listeners.any { it == listener }) {
            listeners.add(listener)
            if (isConnectedState.get()) {
                notifyListener(listener, ListenerEvent.Connected)
            }
        }
    }

    override fun unregisterListener(projectId: String, listener: WebSocketListener) {
        projectListeners[projectId]?.let { listeners ->
            listeners.removeAll { it == listener }
            if (listeners.isEmpty()) {
                projectListeners.remove(projectId)
            }
        }
    }

    /**
     * Drops every listener for the project without notifying any of them.
     */
    override fun unregisterListeners(projectId: String) {
        projectListeners.remove(projectId)
    }

    override fun clearAllListeners() {
        webSocketListeners.clear()
        projectListeners.clear()
        onceListeners.clear()
        // Pending timeouts are cancelled so no timeout error fires for one-shot listeners that
        // were just cleared.
        timeoutJobs.values.forEach { it.cancel() }
        timeoutJobs.clear()
        // 清空消息缓冲区
        synchronized(bufferLock) {
            messageBuffer.clear()
        }
    }

    // ============ 消息发送方法 ============

    override fun <T> sendMessage(request: WSRequest<T>): Boolean {
        // The request is logged before the connection check, so refused sends appear in the log
        // too.
        AppLogger.logI("sendMessage: ${JsonUtils.toJson(request)}", TAG)
        if (!isConnected()) {
            localLifecycle.triggerResetOnSendFailed()
            return false
        }
        // A thrown exception comes back as null and is treated like a false return, so both
        // trigger the reset.
        val success = safeExecute { service.sendMessage(request) } ?: false
        if (!success) {
            localLifecycle.triggerResetOnSendFailed()
        }
        return success
    }

    override fun <T> sendOnceRequest(
        request: WSRequest<T>,
        listener: WebSocketListener,
        timeout: Long
    ): Boolean {
        if (!isConnected()) {
            localLifecycle.triggerResetOnSendFailed()
            return false
        }
        val requestId = request.requestId
        // The listener and its timeout are registered before sending, so a reply that arrives
        // quickly can already find them.
        onceListeners[requestId] = listener
        scheduleTimeout(requestId, timeout)
        AppLogger.logI("sendOnceRequest: ${JsonUtils.toJson(request)}", TAG)
        val success = sendMessage(request)
        // On failure, the listener and its timeout are withdrawn so no timeout error follows a
        // send that never went out.
        if (!success) {
            removeOnceListener(requestId)
            localLifecycle.triggerResetOnSendFailed()
        }
        return success
    }

    override fun removeOnceListener(requestId: String): WebSocketListener? {
        // Cancels the timeout and returns the listener, or null if it was already answered, timed
        // out or cleared; scheduleTimeout relies on that null to stay silent.
        timeoutJobs[requestId]?.cancel()
        timeoutJobs.remove(requestId)
        return onceListeners.remove(requestId)
    }

    override fun removeOnceListener(listener: WebSocketListener): WebSocketListener? {
        // Linear search by equality. If the same listener is pending under several ids, only the
        // first match found is removed.
        val requestId = onceListeners.entries.find { it.value == listener }?.key
        return requestId?.let { removeOnceListener(it) }
    }

    // ============ 内部方法 ============

    private fun handleWebSocketEvent(event: WebSocket.Event) {
        // Opened sets the state before notifying, so listeners that call isConnected() inside
        // onConnected see true. Closing only logs, and message events never reach this method
        // because they arrive as MessageEvents.
        when (event) {
            is WebSocket.Event.OnConnectionOpened<*> -> {
                AppLogger.logI("[WebSocket] ✅ OnConnectionOpened", TAG)
                updateConnectionState(true)
                notifyAllListeners(ListenerEvent.Connected)
            }
            is WebSocket.Event.OnConnectionClosed -> {
                AppLogger.logI(
                    "[WebSocket] ❌ OnConnectionClosed: code=${event.shutdownReason.code}, reason=${event.shutdownReason.reason}",
                    TAG
                )
                updateConnectionState(false)
                notifyAllListeners(ListenerEvent.Disconnected)
            }
            is WebSocket.Event.OnConnectionFailed -> {
                AppLogger.logI("[WebSocket] ❌ OnConnectionFailed: ${event.throwable.message}", TAG)
                updateConnectionState(false)
                notifyAllListeners(ListenerEvent.Error(event.throwable))
            }
            is WebSocket.Event.OnConnectionClosing -> {
                AppLogger.logI(
                    "[WebSocket] ⏳ OnConnectionClosing: code=${event.shutdownReason.code}, reason=${event.shutdownReason.reason}",
                    TAG
                )
            }
            else -> {}
        }
    }

    private fun notifyAllListeners(event: ListenerEvent) {
        webSocketListeners.forEach { notifyListener(it, event) }
        projectListeners.values.forEach { listeners ->
            listeners.forEach { notifyListener(it, event) }
        }
        when (event) {
            is ListenerEvent.Connected,
            is ListenerEvent.Disconnected,
            is ListenerEvent.Error -> {
                // One-shot listeners also hear connection changes and errors, but they stay
                // registered and their timeouts keep running.
                onceListeners.values.forEach { notifyListener(it, event) }
            }
            else -> {}
        }
    }

    /**
     * Each callback is wrapped on its own, so one throwing listener does not stop delivery to the
     * rest.
     */
    private fun notifyListener(listener: WebSocketListener, event: ListenerEvent) {
        safeExecute {
            when (event) {
                is ListenerEvent.Connected -> listener.onConnected()
                is ListenerEvent.Disconnected -> listener.onDisconnected()
                is ListenerEvent.Message -> listener.onMessage(event.response)
                is ListenerEvent.Error -> listener.onError(event.throwable, event.requestId)
            }
        }
    }

    /**
     * Routing order is: the one-shot listener for the requestId, then the project's listeners,
     * then every global listener. Global listeners get every parsed message, including ones
     * already handled by the other two groups.
     */
    private fun handleMessage(messageData: MessageData?) {
        safeExecute {
            messageData?.requestId?.let { requestId ->
                onceListeners[requestId]?.let { listener ->
                    safeExecute {
                        // A true return means the one-shot request is finished, so its listener
                        // and timeout are removed. False keeps it for further replies until the
                        // timeout fires.
                        if (listener.onMessage(messageData.response)) {
                            removeOnceListener(requestId)
                        }
                    }
                }
            }

            messageData?.projectId?.let { projectId ->
                projectListeners[projectId]?.forEach { listener ->
                    notifyListener(listener, ListenerEvent.Message(messageData.response))
                }
            }

            if (messageData != null) {
                webSocketListeners.forEach { listener ->
                    notifyListener(listener, ListenerEvent.Message(messageData.response))
                }
            }

            AppLogger.logI(
                "WebSocket message: ${messageData?.let { JsonUtils.toJson(it) }}",
                TAG
            )
        }
    }

    /**
     * Stream errors reach every group, including pending one-shot listeners, with an empty
     * requestId.
     */
    private fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        notifyAllListeners(ListenerEvent.Error(throwable))
        AppLogger.logI("WebSocket error: ${throwable.message}", TAG)
    }

    private fun handleProcessedEvent(processedEvent: ProcessedEvent) {
        when (processedEvent) {
            is ProcessedEvent.MessageEvent -> handleMessage(processedEvent.messageData)
            is ProcessedEvent.ConnectionEvent -> handleWebSocketEvent(processedEvent.event)
        }
    }

    private fun scheduleTimeout(requestId: String, timeout: Long) {
        // Rescheduling the same id first cancels its earlier timer.
        timeoutJobs[requestId]?.cancel()
        val job = coroutineScope.launch {
            delay(timeout)
            // Removing the entry first means removeOnceListener finds no job and does not cancel
            // this running coroutine. A listener is returned only if still pending, so a timeout
            // of 5000 reports "Request timeout after 5000ms" with its requestId only when no final
            // reply came.
            timeoutJobs.remove(requestId)
            removeOnceListener(requestId)?.let { listener ->
                notifyListener(listener, ListenerEvent.Error(
                    WebSocketTimeoutException("Request timeout after ${timeout}ms"),
                    requestId
                ))
            }
        }
        timeoutJobs[requestId] = job
    }

    /**
     * Catches Exception, but not Error, logs it and returns null. Callers read null as failure or
     * as "nothing parsed".
     */
    private inline fun <T> safeExecute(block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            null
        }
    }

}
