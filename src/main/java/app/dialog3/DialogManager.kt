/*
 * Coordinates app-wide dialogs across display layers: each DisplayType layer shows at most one
 * current dialog, held in a StateFlow map, while waiting dialogs sit in one shared queue or in
 * sequential chains keyed by group id. Requests pass through enqueueDialog (frequency limit,
 * conflictStrategy, then mode) or enqueueSequential into enqueueInternal, which shows, queues or
 * preempts by priority. Showing goes to the first registered DialogHandler that accepts the
 * dialog. Every path that empties a layer then calls processNextDialogForLayer, which prefers the
 * finished dialog's chain over the queue. In the background, new dialogs only queue and
 * advancement waits for onAppForeground.
 */
package app.dialog3

import android.app.Activity
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ko.AppLifecycleListener
import ko.LifecycleHelper
import lacp.LogUtils

object DialogManager : AppLifecycleListener {
    
    /**
     * Used only to keep activeDialogs collected; Main.immediate runs the mapping without a
     * dispatch when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    // Per-layer dialog state
    private val _dialogsByLayer = MutableStateFlow<Map<DisplayType, LayerSlot>>(emptyMap())
    /**
     * Maps each layer to its slot. Layers that were never touched have no entry, and readers fall
     * back to an empty LayerSlot through getLayerSlot.
     */
    val dialogsByLayer: StateFlow<Map<DisplayType, LayerSlot>> = _dialogsByLayer.asStateFlow()
    
    // Current dialogs of all layers
    val activeDialogs: StateFlow<List<DialogState>> = _dialogsByLayer
        .map { layerMap -> layerMap.values.mapNotNull { it.current } }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())
    
    /**
     * Mirrors the MODAL layer's current dialog. It is written only by updateLayerSlot, so it
     * changes exactly when that layer's slot changes.
     */
    private val _currentDialog = MutableStateFlow<DialogState?>(null)
    val currentDialog: StateFlow<DialogState?> = _currentDialog.asStateFlow()
    
    /**
     * Checked in registration order by findHandler, so the earliest handler whose canEnqueue
     * accepts a dialog handles it.
     */
    private val dialogHandlers = mutableListOf<DialogHandler>()
    /**
     * One queue shared by all layers. processNextDialogForLayer filters it by layer and picks by
     * priority, and addToQueue keeps dialog ids unique in it.
     */
    private val dialogQueue = mutableListOf<DialogState>()
    /**
     * A single flag for all layers. It is set when a persistent dialog pauses the player and
     * cleared only once no persistent dialog remains current.
     */
    private var wasPlayingBeforeDialog = false
    /**
     * Assigned through setPlayerController and cast to StoryPlayerController wherever it is used.
     */
    private var playerController: QueueMarker? = null
    @Volatile
    private var isAppInForeground = !LifecycleHelper.isInBackground()
    
    // ========== Multi-layer queue system ==========
    private val dialogChains = mutableMapOf<String, DialogChain>()
    // Chain group ids whose next dialog is waiting for the app to return to the foreground
    private val pendingChainGroups = mutableMapOf<DisplayType, String>()
    /**
     * Holds per-tag window start and show count. Entries are created lazily, both on an enqueue
     * check and on each show.
     */
    private val scenarioFrequency = mutableMapOf<String, ScenarioFrequencyState>()
    // Frequency limits storage: scenario -> (windowSizeMs, maxShows)
    private val frequencyLimits = mutableMapOf<String, Pair<Long, Int>>()
    
    private const val TAG = "GlobalDialogManager"
    
    private fun logMessage(message: String) {
        LogUtils.debug(TAG, message)
    }
    
    /**
     * Duplicates are skipped by equality, so registering the same handler twice does not change
     * lookup order.
     */
    fun registerHandler(handler: DialogHandler) {
        if (!dialogHandlers.contains(handler)) {
            dialogHandlers.add(handler)
        }
    }
    
    fun setPlayerController(controller: StoryPlayerController) {
        playerController = controller
    }

    /**
     * The layer slot is set before the handler is called, so observers of dialogsByLayer see the
     * dialog even when no handler accepts it. This method does not check priority or the current
     * occupant; callers must have emptied the slot or decided to overwrite it.
     */
    private fun showDialogInternal(dialog: DialogState) {
        val layer = dialog.layer
        
        logMessage("showDialogInternal called for dialog: ${dialog.id}, scenario: ${dialog.tag}, layer: $layer")
        
        // 设置当前对话框
        updateLayerSlot(layer) { slot ->
            slot.copy(current = dialog)
        }
        
        // 如果是persistent对话框，暂停外部播放视频
        if (dialog.isPersistent) {
            if (playerController != null) {
                val controller = playerController as StoryPlayerController
                // The player is paused only if it would otherwise auto-play, and only then is the
                // resume flag set. For example, a persistent dialog shown while auto-play is off
                // leaves wasPlayingBeforeDialog false, so dismissal never resumes playback.
                if (controller.shouldResumeAutoPlay) {
                    wasPlayingBeforeDialog = true
                    controller.requestPauseAutoPlay()
                    logMessage("Player paused for dialog: ${dialog.id}")
                }
            }
        }
        
        val handler = findHandler(dialog)
        if (handler != null) {
            logMessage("Found handler for dialog ${dialog.id}: ${handler::class.java.simpleName}, calling show()")
            handler.enqueue(dialog)
            logMessage("Handler.show() completed for dialog: ${dialog.id}")
        } else {
            logMessage("No handler found for dialog: ${dialog.id}, scenario: ${dialog.tag}")
        }
    }

    /**
     * A dialog currently shown in some layer is dismissed and its layer advanced, continuing its
     * chain if it has a groupId. A dialog that is not shown is dropped from the queue and from
     * every chain, and any chain left empty is discarded.
     */
    fun dismissDialog(dialogId: String) {
        logMessage("dismissDialog called for dialogId: $dialogId")
        
        // 在所有层级查找对话框
        var targetLayer: DisplayType? = null
        for (layerType in DisplayType.entries) {
            val slot = getLayerSlot(layerType)
            if (slot.current?.id == dialogId) {
                targetLayer = layerType
                break
            }
        }
        
        targetLayer?.let { layer ->
            logMessage("Found dialog $dialogId in layer $layer, dismissing")
            val dismissedDialog = dismissDialogForLayer(layer, shouldResumePlayer = true)
            logMessage("Dialog dismissed from layer $layer, calling processNextDialogForLayer with groupId: ${dismissedDialog?.groupId}")
            processNextDialogForLayer(layer, previousGroupId = dismissedDialog?.groupId)
        } ?: run {
            logMessage("Dialog $dialogId not found in any layer, removing from queue")
            // 如果当前没有显示，从队列中移除
            val removed = dialogQueue.removeAll { it.id == dialogId }
            logMessage("Removed from queue: $removed")
            
            // 同时从所有对话链中移除该对话框
            dialogChains.entries.removeAll { (chainId, chain) ->
                val removedFromChain = chain.remaining.removeAll { it.id == dialogId }
                if (chain.remaining.isEmpty()) {
                    true // 移除空的对话链
                } else {
                    if (removedFromChain) {
                        logMessage("Removed dialog $dialogId from chain $chainId")
                    }
                    false
                }
            }
        }
    }

    /**
     * The handler's dismissRoute runs before the slot is cleared. Clearing first matters for the
     * resume check, because hasPausingDialog must not count the dialog being dismissed. The method
     * returns the removed dialog, or null if the layer was empty. It does not advance the layer;
     * callers do that.
     */
    private fun dismissDialogForLayer(layer: DisplayType, shouldResumePlayer: Boolean = true): DialogState? {
        val dialog = getLayerSlot(layer).current ?: return null
        
        logMessage("dismissDialogForLayer called for layer: $layer, dialog: ${dialog.id}, shouldResumePlayer: $shouldResumePlayer")
        
        // 先调用handler.dismiss
        val handler = findHandler(dialog)
        if (handler != null) {
            logMessage("Found handler for dismissing dialog ${dialog.id}: ${handler::class.java.simpleName}, calling dismiss()")
            handler.dismissRoute(dialog.id)
            logMessage("Handler.dismiss() completed for dialog: ${dialog.id}")
        } else {
            logMessage("No handler found for dismissing dialog: ${dialog.id}")
        }
        
        // 然后清空当前对话框引用
        updateLayerSlot(layer) { slot -> slot.copy(current = null) }
        logMessage("Layer $layer current dialog set to null")
        
        // 如果需要恢复播放，且没有还在显示的persistent对话框
        if (shouldResumePlayer && wasPlayingBeforeDialog && dialog.isPersistent && !hasPausingDialog()) {
            playerController?.let { controller ->
                val storyController = controller as StoryPlayerController
                storyController.resumeAutoPlay()
            }
            wasPlayingBeforeDialog = false
        }
        
        return dialog
    }

    /**
     * Covers current dialogs in every layer, the shared queue and all chains. Layers are advanced
     * only after the queue and chains are purged, so a dialog that matches the predicate cannot be
     * promoted into a freed layer.
     */
    fun dismissDialogsMatching(predicate: (DialogState) -> Boolean) {
        // Collect matched dialogs per layer
        val closed = mutableListOf<Pair<DisplayType, DialogState>>()
        
        // Check each layer
        for (layer in DisplayType.entries) {
            val dialog = getDialogInLayer(layer)
            if (dialog != null && predicate(dialog)) {
                val dismissed = dismissDialogForLayer(layer, shouldResumePlayer = true)
                if (dismissed != null) {
                    closed += layer to dismissed
                }
            }
        }
        
        // Remove from queue
        val removedFromQueue = dialogQueue.removeAll(predicate)
        if (removedFromQueue) {
            logMessage("Removed dialogs from queue via predicate, remaining size: ${dialogQueue.size}")
        }
        
        // Remove from chains
        dialogChains.entries.removeAll { (chainId, chain) ->
            val removed = chain.remaining.removeAll(predicate)
            if (chain.remaining.isEmpty()) {
                true
            } else {
                if (removed) {
                    logMessage("Removed dialogs via predicate from chain $chainId")
                }
                false
            }
        }
        
        // Process next dialogs for closed layers
        for ((layer, dialog) in closed) {
            processNextDialogForLayer(layer, dialog.groupId)
        }
    }

    // ========== 对话链入队API ==========
    // 入队策略执行 - 支持 conflictStrategy 和 enqueuePolicy 逻辑
    
    fun enqueueDialog(dialog: DialogState): Boolean {
        logMessage("Enqueue dialog: id=${dialog.id}, scenario=${dialog.tag}, priority=${dialog.priority}, lifecyclePolicy=${dialog.conflictStrategy}, enqueuePolicy=${dialog.mode}")
        
        // 检查频次限制
        val scenarioKey = dialog.tag
        val frequencyLimit = frequencyLimits[scenarioKey]
        // The window resets only here, at enqueue time, while the count grows in
        // recordScenarioShown. With a limit of (60000, 2), two shows inside one minute block a
        // third enqueue until 60000 ms after the window started.
        if (frequencyLimit != null) {
            val (windowSizeMs, maxShows) = frequencyLimit
            val currentTime = System.currentTimeMillis()
            val frequencyState = scenarioFrequency.getOrPut(scenarioKey) { ScenarioFrequencyState() }
            
            // 检查时间窗口
            if (frequencyState.windowStartTime == 0L || 
                currentTime - frequencyState.windowStartTime >= windowSizeMs) {
                // 开始新窗口
                frequencyState.windowStartTime = currentTime
                frequencyState.showCount = 0
            }
            
            // 检查是否超过最大显示次数
            if (frequencyState.showCount >= maxShows) {
                logMessage("Dialog blocked by frequency limit: ${dialog.tag}")
                return false
            }
        }
        
        // conflictStrategy - 同一 tag 的去重策略
        val shouldEnqueue = when (dialog.conflictStrategy) {
            ConflictStrategy.DROP_NEW -> {
                // 丢弃新请求：如果已存在同一 tag，直接丢弃新请求
                val existingWithSameTag = _dialogsByLayer.value.values.any { slot ->
                    slot.current?.tag == dialog.tag
                } || dialogQueue.any { it.tag == dialog.tag }
                if (existingWithSameTag) {
                    logMessage("DROP_NEW: Dialog already exists, dropping new one")
                    false
                } else {
                    true
                }
            }
            ConflictStrategy.REPLACE_EXISTING -> {
                // 替换旧的：先移除同一 tag 的旧对话框
                logMessage("REPLACE_EXISTING: Removing existing dialogs for scenario ${dialog.tag}")
                // Closes same-tag dialogs in every layer without resuming the player, and may
                // promote queued dialogs into those layers before this dialog reaches
                // enqueueInternal. This dialog then competes with them by priority.
                removeDialogsForScenario(dialog.tag)
                logMessage("REPLACE_EXISTING: Removed existing dialogs for scenario ${dialog.tag}")
                true
            }
            ConflictStrategy.REPLACE_IF_HIGHER_PRIORITY -> {
                // 优先级机制：只有新对话框优先级更高时才替换
                val currentDialog = getDialogInLayer(dialog.layer)
                // Compares only against the current dialog in this dialog's own layer. With the
                // same tag, an existing priority of 3 drops a new dialog of priority 3, while a
                // new dialog of priority 4 triggers the same removal as REPLACE_EXISTING.
                if (currentDialog != null && 
                    currentDialog.tag == dialog.tag && 
                    currentDialog.priority >= dialog.priority) {
                    logMessage("REPLACE_IF_HIGHER_PRIORITY: Existing dialog in layer ${dialog.layer} has higher priority, dropping new one")
                    false
                } else {
                    logMessage("REPLACE_IF_HIGHER_PRIORITY: Removing existing dialogs for scenario ${dialog.tag}")
                    removeDialogsForScenario(dialog.tag)
                    true
                }
            }
            ConflictStrategy.ALLOW_MULTIPLE -> {
                // 允许多个并存：不进行任何去重处理
                logMessage("ALLOW_MULTIPLE: Allowing dialog to coexist")
                true
            }
        }
        
        if (!shouldEnqueue) {
            return false
        }
        
        // enqueuePolicy - 入队条件策略
        when (dialog.mode) {
            EnqueueMode.DROP_IF_EXISTS -> {
                // 丢弃策略：如果队列中已有同一 tag，丢弃新请求
                if (dialogQueue.any { it.tag == dialog.tag }) {
                    logMessage("DROP_IF_EXISTS: Dialog already in queue, dropping new one")
                    return false
                }
            }
            EnqueueMode.REPLACE_IF_EXISTS -> {
                // 替换策略：从队列中移除同一 tag 的项，加入新的
                val removedCount = dialogQueue.count { it.tag == dialog.tag }
                dialogQueue.removeAll { it.tag == dialog.tag }
                logMessage("REPLACE_IF_EXISTS: Removed $removedCount existing queued dialogs for scenario ${dialog.tag}")
            }
            EnqueueMode.NORMAL -> {
                // 正常入队：无特殊处理
                logMessage("NORMAL: Normal enqueue processing")
            }
        }
        
        // 执行实际的入队逻辑
        enqueueInternal(dialog)
        logMessage("Enqueue result for dialog ${dialog.id}: true")
        return true
    }
    
    // 实际入队逻辑
    private fun enqueueInternal(dialog: DialogState) {
        val layer = dialog.layer
        val currentDialogInLayer = getDialogInLayer(layer)
        
        logMessage("enqueueInternal called for dialog: ${dialog.id}, layer: $layer, currentDialogInLayer: ${currentDialogInLayer?.id}")
        
        // 如果APP在后台，将对话框加入队列等待
        if (!isAppInForeground) {
            logMessage("App in background, queue pending dialog: ${dialog.id}")
            addToQueue(dialog)
            return
        }
        
        // 当前层级对话框优先级不低于新对话框时，新对话框加入队列
        if (currentDialogInLayer != null && dialog.priority <= currentDialogInLayer.priority) {
            logMessage("New dialog priority ${dialog.priority} <= current dialog priority ${currentDialogInLayer.priority} in layer $layer, adding to queue")
            addToQueue(dialog)
            return
        }
        
        if (currentDialogInLayer != null) {
            // 新对话框优先级更高：当前对话框放回队列并关闭，显示新对话框
            logMessage("New dialog has higher priority in layer $layer, moving current to queue and showing new one")
            // The preempted dialog is queued before it is dismissed, and the player is not resumed
            // because the new dialog is about to be shown. The layer is not advanced here, so the
            // preempted dialog waits in the queue.
            addToQueue(currentDialogInLayer)
            dismissDialogForLayer(layer, shouldResumePlayer = false)
        } else {
            // 当前层级没有对话框，直接显示
            logMessage("No current dialog in layer $layer, showing new dialog immediately")
        }
        showDialogInternal(dialog)
        recordScenarioShown(dialog.tag)
    }
    
    /**
     * Uniqueness is by id only. Two different dialogs with the same tag can both be queued.
     */
    private fun addToQueue(dialog: DialogState) {
        if (dialogQueue.none { it.id == dialog.id }) {
            dialogQueue.add(dialog)
            logMessage("Dialog added to queue: ${dialog.id}, scenario: ${dialog.tag}, new queue size: ${dialogQueue.size}")
        } else {
            logMessage("Dialog already exists in queue, skipping: ${dialog.id}")
        }
    }

    /**
     * Generates a group id from the clock and the list's hash when none is given. An empty list
     * returns that id without creating a chain. The chain is stored before its first dialog is
     * taken, so when that dialog finishes, processNextDialogForLayer finds the rest by its
     * groupId.
     */
    fun enqueueSequential(dialogs: List<DialogState>, groupId: String? = null): String {
        val actualGroupId = groupId ?: "chain_${System.currentTimeMillis()}_${dialogs.hashCode()}"
        
        logMessage("Enqueue sequential chain: id=$actualGroupId, count=${dialogs.size}")
        
        if (dialogs.isEmpty()) {
            return actualGroupId
        }
        
        // 为每个对话框设置相同的groupId
        val chainDialogs = dialogs.map { dialog ->
            if (dialog.groupId != actualGroupId) {
                // Dialogs already carrying this group id are kept as they are. BaseDialogState is
                // copied with the new id, and any other DialogState is wrapped in
                // DelegatedDialogState.
                when (dialog) {
                    is BaseDialogState -> dialog.copy(groupId = actualGroupId)
                    else -> DelegatedDialogState(dialog, actualGroupId)
                }
            } else {
                dialog
            }
        }
        
        // 创建对话链
        val chain = DialogChain(
            groupId = actualGroupId,
            remaining = ArrayDeque(chainDialogs),
            total = chainDialogs.size
        )
        
        // 存储对话链
        dialogChains[actualGroupId] = chain
        
        // 入队第一个对话框
        val firstDialog = chain.remaining.removeFirstOrNull()
        if (firstDialog != null) {
            enqueueInternal(firstDialog)
        }
        
        return actualGroupId
    }
    
    /**
     * Clears the slot directly. Unlike dismissDialog, it calls no handler dismissRoute and never
     * resumes the player, then advances the layer using the completed dialog's groupId. With no
     * id, it targets the MODAL layer.
     */
    fun notifyCurrentDialogCompleted(dialogId: String? = null) {
        logMessage("notifyCurrentDialogCompleted called, dialogId: $dialogId")
        
        // 如果指定了dialogId，从指定层级移除；否则从MODAL层级移除
        val targetLayer = if (dialogId != null) {
            // 查找指定dialogId所在的层级
            DisplayType.entries.firstOrNull { layer ->
                getDialogInLayer(layer)?.id == dialogId
            }
        } else {
            DisplayType.MODAL
        }
        
        if (targetLayer != null) {
            val completedDialog = getDialogInLayer(targetLayer)
            if (completedDialog != null) {
                updateLayerSlot(targetLayer) { slot -> slot.copy(current = null) }
                logMessage("Layer $targetLayer dialog cleared, processing next dialog")
                processNextDialogForLayer(targetLayer, completedDialog.groupId)
            } else {
                logMessage("No current dialog in layer $targetLayer to complete")
            }
        } else {
            logMessage("Dialog $dialogId not found in any layer")
        }
    }
    
    /**
     * In the background nothing advances; onAppForeground calls this again for every empty layer. A
     * chain's next dialog is enqueued in its own layer, which need not be `layer`.
     */
    private fun processNextDialogForLayer(layer: DisplayType, previousGroupId: String? = null) {
        // 如果应用在后台，不处理队列
        if (!isAppInForeground) {
            // Only a non-null group id is remembered, one per layer. A later postponed call for
            // the same layer overwrites the earlier id.
            previousGroupId?.let { pendingChainGroups[layer] = it }
            logMessage("App in background, postpone processNextDialogForLayer for $layer")
            return
        }
        
        logMessage("processNextDialogForLayer called for layer: $layer, previousGroupId: $previousGroupId, queue size: ${dialogQueue.size}")
        
        // 确定目标groupId：优先使用传入的previousGroupId，否则从当前层级对话框获取
        val targetGroupId = previousGroupId ?: getDialogInLayer(layer)?.groupId
        
        logMessage("targetGroupId: $targetGroupId")
        
        // 1. 如果指定了groupId，优先处理该链的下一个对话框
        if (targetGroupId != null) {
            val chain = dialogChains[targetGroupId]
            if (chain != null) {
                // 从对话链中取出下一个对话框
                val next = chain.remaining.removeFirstOrNull()
                if (next != null) {
                    logMessage("Processing next dialog in chain: ${next.id}")
                    // If the next chain dialog has lower or equal priority than its layer's
                    // occupant, it goes into the shared queue and leaves the chain.
                    enqueueInternal(next)
                    
                    // 如果链已完成，清理链
                    if (chain.remaining.isEmpty()) {
                        dialogChains.remove(targetGroupId)
                        logMessage("Dialog chain completed: $targetGroupId")
                    }
                    // Returning here means a chain's next dialog takes precedence over anything
                    // queued for this layer.
                    return
                } else {
                    // 链已完成，清理链
                    dialogChains.remove(targetGroupId)
                    logMessage("Dialog chain completed: $targetGroupId")
                }
            } else {
                logMessage("No chain found for targetGroupId: $targetGroupId")
            }
        }
        
        // 2. 处理队列中该层级的下一个对话框
        val nextDialogsInLayer = dialogQueue.filter { it.layer == layer }
        
        if (nextDialogsInLayer.isEmpty()) {
            logMessage("No more dialogs in queue for layer $layer")
            return
        }
        
        logMessage("Processing next dialog from queue for layer $layer, layer queue size: ${nextDialogsInLayer.size}")
        
        // 按优先级排序后取出该层级的第一个对话框（priority值越大优先级越高）
        val nextDialog = nextDialogsInLayer.sortedWith(compareByDescending<DialogState> { it.priority }).first()
        dialogQueue.remove(nextDialog)
        logMessage("Showing next dialog from queue: ${nextDialog.id}, scenario: ${nextDialog.tag}, remaining total queue size: ${dialogQueue.size}")
        showDialogInternal(nextDialog)
        recordScenarioShown(nextDialog.tag)
    }

    fun hasAnyDialog(): Boolean {
        return _dialogsByLayer.value.values.any { it.current != null }
    }
    
    fun anyDialogMatches(predicate: (DialogState) -> Boolean): Boolean {
        return _dialogsByLayer.value.values.any { slot ->
            slot.current?.let(predicate) == true
        }
    }

    /**
     * Only current dialogs count; queued persistent dialogs do not hold the player paused.
     */
    fun hasPausingDialog(): Boolean {
        val currentDialogs = _dialogsByLayer.value.values.mapNotNull { it.current }
        return currentDialogs.any { it.isPersistent }
    }

    /**
     * 设置对话框的频次限制
     * @param maxShows 在时间窗口内最大显示次数
     * @param windowSizeMs 时间窗口大小（毫秒）
     * @param scenarioId 场景标识
     */
    fun setFrequencyLimit(maxShows: Int, windowSizeMs: Long, scenarioId: String) {
        frequencyLimits[scenarioId] = Pair(windowSizeMs, maxShows)
        logMessage("Set frequency limit for scenario '$scenarioId': $maxShows times in ${windowSizeMs}ms")
    }
    
    /**
     * 记录场景显示统计
     */
    private fun recordScenarioShown(scenario: String) {
        // Counts every actual show, from enqueueInternal or from the queue. It does not start or
        // reset the window, so the count only restarts when enqueueDialog opens a new window.
        val state = scenarioFrequency.getOrPut(scenario) { ScenarioFrequencyState() }
        state.lastShowTime = System.currentTimeMillis()
        state.showCount++
    }
    
    /**
     * 查找支持指定对话框的Handler
     */
    private fun findHandler(dialog: DialogState): DialogHandler? {
        return dialogHandlers.find { handler ->
            handler.canEnqueue(dialog)
        }
    }
    
    /**
     * 移除指定场景的所有对话框
     */
    private fun removeDialogsForScenario(scenario: String) {
        // 从所有层中移除同一tag的对话框
        val closed = mutableListOf<Pair<DisplayType, DialogState>>()
        
        for (layer in DisplayType.entries) {
            val currentDialog = getDialogInLayer(layer)
            if (currentDialog?.tag == scenario) {
                val dismissed = dismissDialogForLayer(layer, shouldResumePlayer = false)
                if (dismissed != null) {
                    closed += layer to dismissed
                }
            }
        }
        
        // 从队列中移除
        dialogQueue.removeAll { it.tag == scenario }
        
        // 从链中移除
        dialogChains.entries.removeAll { (groupId, chain) ->
            val removed = chain.remaining.removeAll { it.tag == scenario }
            if (chain.remaining.isEmpty()) {
                true
            } else {
                if (removed) {
                    logMessage("Removed dialogs of scenario $scenario from chain $groupId")
                }
                false
            }
        }
        
        // 处理关闭的层级
        for ((layer, dialog) in closed) {
            processNextDialogForLayer(layer, dialog.groupId)
        }
    }
    
    /**
     * Touches only waiting dialogs in the queue and in chains; dialogs currently shown stay.
     * Returns true if anything was removed. Chains that end up empty are discarded even when the
     * predicate matched nothing in them.
     */
    fun removeQueuedMatching(predicate: (DialogState) -> Boolean): Boolean {
        var removed = false
        
        // 从主状态队列中移除
        val removedFromQueue = dialogQueue.removeAll(predicate)
        if (removedFromQueue) {
            removed = true
            logMessage("Removed queued dialogs via predicate, remaining size: ${dialogQueue.size}")
        }
        
        // 从对话链中移除
        dialogChains.entries.removeAll { (groupId, chain) ->
            val removedFromChain = chain.remaining.removeAll(predicate)
            if (removedFromChain) {
                removed = true
                logMessage("Removed queued dialogs via predicate from chain $groupId")
            }
            chain.remaining.isEmpty()
        }
        
        return removed
    }

    // ========== Layer Management Helper Methods ==========
    
    /**
     * 获取指定层级的LayerSlot
     */
    fun getLayerSlot(layer: DisplayType): LayerSlot {
        // A missing layer yields a fresh empty slot that is not stored in the map.
        return _dialogsByLayer.value[layer] ?: LayerSlot()
    }
    
    /**
     * 获取指定层级的当前对话框
     */
    fun getDialogInLayer(layer: DisplayType): DialogState? {
        return getLayerSlot(layer).current
    }
    
    /**
     * 更新指定层级的状态
     */
    private fun updateLayerSlot(layer: DisplayType, update: (LayerSlot) -> LayerSlot) {
        // A new map instance is published on every call, so the StateFlow emits whenever the slot
        // content changes. The MODAL mirror is refreshed afterwards, whichever layer was updated.
        val currentMap = _dialogsByLayer.value.toMutableMap()
        val currentSlot = currentMap[layer] ?: LayerSlot()
        currentMap[layer] = update(currentSlot)
        _dialogsByLayer.value = currentMap
        
        // 同步更新MODAL层级的当前对话框
        val modalSlot = currentMap[DisplayType.MODAL]
        val newCurrentDialog = modalSlot?.current
        if (_currentDialog.value != newCurrentDialog) {
            _currentDialog.value = newCurrentDialog
        }
    }
    
    // ========== Lifecycle Management ==========
    
    override fun onAppStateChanged(isFirstStart: Boolean, isInBackground: Boolean) {
        // Only records the state; the queue is not processed here, so dialogs waiting in the
        // background advance only via onAppForeground.
        isAppInForeground = !isInBackground
        logMessage("onInitCallBack: first=$isFirstStart, background=$isInBackground")
    }
    
    override fun onAppForeground(isFirstStart: Boolean) {
        isAppInForeground = true
        logMessage("onAppForeground: first=$isFirstStart")
        // 应用前台时处理队列
        DisplayType.entries.forEach { layer ->
            if (getDialogInLayer(layer) == null) {
                processNextDialogForLayer(layer, pendingChainGroups.remove(layer))
            }
        }
    }
    
    override fun onAppBackground() {
        isAppInForeground = false
        logMessage("onAppBackground")
    }
    
    /**
     * These activity callbacks only forward to the listener's defaults and do not touch dialog
     * state.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
    }
    
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }
    
    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }
    
    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
    }
    
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }
    
    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }
    
    /**
     * No privacy-agreement handling is needed here.
     */
    override fun onPrivacyAgreed() {}
    
    override fun initialize() {
        // Re-reads the foreground state, in case it changed after the property was first
        // initialized.
        isAppInForeground = !LifecycleHelper.isInBackground()
        logMessage("initialize, isAppInForeground=$isAppInForeground")
    }
    
    init {
        // 注册生命周期监听
        LifecycleHelper.addListener(this)
    }
    
}
