/*
 * Runs two timed behaviours of a chat screen's creation-inspiration feature and computes when its
 * entry points are visible. The first reveals a text question card's options after revealDelayMs.
 * The second sends an automatic inspiration reply after questionDelayMs. bind supplies the
 * coroutine scope, a state reader and writer, an ASR check, the context and the send callback.
 * clear drops them, and after that reads and launches fall back to the detached holder's state and
 * scope. onQuestionSent creates pendingReveal, and scheduleReveal times it into
 * revealPendingQuestionOptionsIfEligible. startAutoTriggerIfIdle and cancelAutoTrigger own autoJob
 * and autoTarget.
 */
package app.conversation.mode

import com.callelor.moment.common.bean.wss.EditSuggestionResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyResponse
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.UserImage
import app.zendario.form.QuestionCard
import app.zendario.form.UserText
import app.zendario.form.Identifiable
import app.zendario.keys.QueueState
import lacp.AppLogger
import app.content.type.ContentType
import app.globalchat.DetachedGlobalChatHolder
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InputPanelMode
import app.globalchat.MessageStateEditor
import app.message.MessageContentType
import feature.config.getAbConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * elapsedRealtime turns System.nanoTime into monotonic milliseconds. experimentGroupProvider reads
 * the experiment group from AB config with 0 as its default. Both can be replaced to drive the
 * timing and gating from outside.
 */
class CreationInspirationViewModel(
    val revealDelayMs: Long = 5_000L,
    val questionDelayMs: Long = 3_000L,
    internal val elapsedRealtime: () -> Long = { System.nanoTime() / 1_000_000 },
    private val experimentGroupProvider: () -> Int = {
        "enable_creation_inspiration_feature".getAbConfig(0)
    },
) {
    // scheduleReveal takes the time already shown as visibleElapsedMs plus now minus
    // visibleStartedAtMs. A null visibleStartedAtMs means the clock has not started yet.
    internal data class PendingQuestionOptionsReveal(
        val messageId: String,
        val visibleStartedAtMs: Long?,
        val visibleElapsedMs: Long,
    )

    // These four stay null until bind. Every use goes through ?. or falls back to the detached
    // holder.
    private var scope: CoroutineScope? = null
    private var stateProvider: (() -> GlobalZenroBexUiState?)? = null
    private var updateState: (((GlobalZenroBexUiState) -> GlobalZenroBexUiState) -> Unit)? = null
    // While unbound these defaults report no ASR, give an empty context and send nothing.
    private var isAsrActive: () -> Boolean = { false }
    private var contextProvider: () -> GlobalZenroBexInspirationContext = { GlobalZenroBexInspirationContext() }
    private var sendCreationInspiration: (TriggerMode) -> Boolean = { false }

    // autoJob and autoTarget are non-null only while an auto trigger is waiting. A completed or
    // cancelled trigger resets both to null.
    var autoJob: Job? = null
    var autoTarget: ConversationReplyMode? = null
    // A true value in either flag blocks canAutoTrigger. attempted is set just before the auto
    // send, so at most one auto send happens until something resets it.
    var inputInteraction: Boolean = false
    var attempted: Boolean = false
    // When false, scheduleReveal starts no timer, and revealPendingQuestionOptionsIfEligible
    // returns at once.
    var revealDelayEnabled: Boolean = false
    // Either flag being true when the timer fires cancels the reveal instead of showing the
    // options.
    var inputFocused: Boolean = false
    var inputComposing: Boolean = false

    private var revealJob: Job? = null
    // Only one card can wait for a reveal at a time.
    internal var pendingReveal: PendingQuestionOptionsReveal? = null
    // Ids in this set are skipped by scheduleReveal. cancelQuestionOptionsReveal adds ids to it,
    // and onQuestionSent removes them.
    internal val revealedMessageIds = mutableSetOf<String>()

    // Fallbacks used while no chat screen is bound.
    private val detachedState by lazy {
        // lazy caches the holder's value, so the binding report runs once, on first access.
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("InspirationFeature.state")
        DetachedGlobalChatHolder.detachedGlobalChatUiState
    }
    private val detachedScope by lazy {
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("InspirationFeature.scope")
        DetachedGlobalChatHolder.detachedGlobalChatScope
    }

    // Replaces all six collaborators at once. Parameters that are left out return to their inert
    // defaults.
    fun bind(
        scope: CoroutineScope,
        stateProvider: () -> GlobalZenroBexUiState?,
        updateState: ((GlobalZenroBexUiState) -> GlobalZenroBexUiState) -> Unit,
        isAsrActive: () -> Boolean = { false },
        contextProvider: () -> GlobalZenroBexInspirationContext = { GlobalZenroBexInspirationContext() },
        sendCreationInspiration: (TriggerMode) -> Boolean = { false },
    ) {
        this.scope = scope
        this.stateProvider = stateProvider
        this.updateState = updateState
        this.isAsrActive = isAsrActive
        this.contextProvider = contextProvider
        this.sendCreationInspiration = sendCreationInspiration
    }

    // Jobs that were already launched are not cancelled here. They keep running and then read the
    // detached state, while state writes become no-ops.
    fun clear() {
        scope = null
        stateProvider = null
        updateState = null
        isAsrActive = { false }
        contextProvider = { GlobalZenroBexInspirationContext() }
        sendCreationInspiration = { false }
    }

    // Does nothing unless pendingReveal is for this message. Calling it again restarts the timer
    // for only the remaining delay.
    fun scheduleReveal(messageId: String) {
        var pending = pendingReveal?.takeIf { it.messageId == messageId } ?: return
        if (messageId in revealedMessageIds) {
            cancelPendingReveal()
            return
        }
        val state = currentState()
        if (!MessageStateEditor.isTextMessageEditable(messageId, state)) {
            cancelPendingReveal()
            return
        }

        // The pending entry is kept but no timer runs, so options appear only through another
        // path.
        if (!revealDelayEnabled) {
            revealJob?.cancel()
            revealJob = null
            return
        }

        val now = elapsedRealtime()
        // The first schedule starts the visible clock.
        if (pending.visibleStartedAtMs == null) {
            pending = pending.copy(visibleStartedAtMs = now)
            pendingReveal = pending
        }
        val startedAtMs = pending.visibleStartedAtMs
        // For example, revealDelayMs is 5000, the clock started at 1000, now is 3500 and
        // visibleElapsedMs is 0. Then sinceStart is 2500 and the remaining delay is 2500. A now
        // earlier than the start gives 0 rather than a negative value.
        val sinceStartMs = if (startedAtMs != null) (now - startedAtMs).coerceAtLeast(0L) else 0L
        val elapsedMs = (pending.visibleElapsedMs + sinceStartMs).coerceAtLeast(0L)
        val remainingDelayMs = (revealDelayMs - elapsedMs).coerceAtLeast(0L)
        // Cancelling first keeps a single timer per pending card.
        revealJob?.cancel()
        revealJob = (scope ?: detachedScope).launch {
            delay(remainingDelayMs)
            // pendingReveal may have been cancelled or replaced during the delay, so the id is
            // checked again.
            val latestPending = pendingReveal
            if (latestPending?.messageId == messageId) {
                revealPendingQuestionOptionsIfEligible(messageId)
            }
        }
    }

    // This is the firing step of the reveal, and the delayed extension below calls it too. Active
    // input cancels the reveal. Unrevealed options are written through updateState. Otherwise only
    // the job is dropped.
    internal fun revealPendingQuestionOptionsIfEligible(messageId: String) {
        if (!revealDelayEnabled) return
        val pending = pendingReveal?.takeIf { it.messageId == messageId } ?: return
        if (messageId in revealedMessageIds) {
            cancelPendingReveal()
            return
        }
        // Cancelling adds the id to revealedMessageIds, so typing or speech stops this card's
        // options from appearing later by timer.
        if (isAsrActive() || inputFocused || inputComposing) {
            cancelQuestionOptionsReveal("input_active_on_reveal")
            return
        }
        if (MessageStateEditor.hasUnrevealedOptions(currentState(), messageId)) {
            updateState?.invoke { state -> MessageStateEditor.revealQuestionOptions(state, pending.messageId) }
            pendingReveal = null
            revealJob = null
            return
        }
        // Nothing is left to reveal. The pending entry stays while the message is still editable,
        // so a later scheduleReveal can still act on it.
        revealJob = null
        if (!MessageStateEditor.isTextMessageEditable(messageId, currentState())) {
            pendingReveal = null
        }
    }

    // Shows the options at once through updateState. No pending reveal or timer state is read or
    // changed.
    fun showQuestionOptionsForHelpAnswer(messageId: String) {
        updateState?.invoke { state -> MessageStateEditor.showQuestionOptions(messageId, state) }
    }

    // The when is exhaustive over the single mode, so adding a mode forces a branch here.
    private fun shouldAutoTrigger(target: ConversationReplyMode, state: GlobalZenroBexUiState): Boolean {
        return when (target) {
            ConversationReplyMode.CONVERSATION_REPLY -> canAutoTrigger(state)
        }
    }

    // Any earlier pending reveal is cancelled first. A delayed reveal is then set up only for
    // text-input cards with optionsDelayEnable.
    fun onQuestionSent(question: QuestionCard) {
        val messageId = question.id
        val shouldDelayOptions = question.inputType == MessageContentType.TEXT && question.optionsDelayEnable
        // Blank ids are ignored before anything is cancelled.
        if (messageId.isBlank()) return
        cancelQuestionOptionsReveal("new_question")
        if (!shouldDelayOptions) return
        // The id may have been marked by an earlier cancel, and it must leave the set or
        // scheduleReveal would drop it.
        revealedMessageIds -= messageId
        pendingReveal = PendingQuestionOptionsReveal(
            messageId = messageId,
            visibleStartedAtMs = if (revealDelayEnabled) elapsedRealtime() else null,
            visibleElapsedMs = 0L,
        )
        scheduleReveal(messageId)
    }

    // The target is the pending card's id. If there is none, it is the active card, except for
    // "new_question", which must not block the card just sent. Marking the target stops any later
    // timed reveal of it.
    fun cancelQuestionOptionsReveal(reason: String) {
        val targetId = pendingReveal?.messageId
            ?: if (reason != "new_question") stateProvider?.invoke()?.activeCardId else null
        if (!targetId.isNullOrBlank()) {
            revealedMessageIds += targetId
        }
        // A log line is written only when a job or pending entry actually exists.
        if (revealJob?.isActive == true || pendingReveal != null) {
            AppLogger.logD(
                "questionOptionsReveal cancel: reason=$reason, pending=$pendingReveal",
                TAG,
            )
        }
        cancelPendingReveal()
    }

    // Unlike cancelQuestionOptionsReveal, this does not mark the id, so the same card can be
    // scheduled again.
    private fun cancelPendingReveal() {
        revealJob?.cancel()
        revealJob = null
        pendingReveal = null
    }

    fun refreshVisibility() {
        // withVisibility runs inside the state writer, so it sees the latest state.
        updateState?.invoke(::withVisibility)
    }

    /** Typed text ends any pending auto trigger, and the entries' visibility follows the text. */
    fun onInputTextChanged(text: String) {
        if (text.isNotBlank()) cancelAutoTrigger("input_text_changed")
        refreshVisibility()
    }

    // A reveal belongs to the active card. Switching cards cancels it and marks the old id.
    fun cancelRevealIfTargetChanged(reason: String) {
        val pending = pendingReveal ?: return
        if (currentState().activeCardId != pending.messageId) {
            cancelQuestionOptionsReveal(reason)
        }
    }

    // Derives two flags. The add-story entry needs the input page, a cover image, empty story
    // text, an image creation mode, no question sheet, template or draft, and no blocked source.
    // The conversation entry needs group "treatment2", the chat page at pager index 1, some image
    // input and no dismissal. Both need the EXPLICIT experiment group and an idle, enabled input.
    internal fun withVisibility(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        val context = contextProvider()
        val param = context.initParam
        val showOnAddStory = param != null &&
                isTriggerEnabled(TriggerMode.EXPLICIT) &&
                state.curPageType == InputPanelMode.INPUT &&
                state.coverImageData != null &&
                state.storyContent.trim().isEmpty() &&
                !state.inputPanelState.isExpanded &&
                !isAsrActive() &&
                state.isInputEnabled &&
                !state.isWaitingAiText &&
                !state.isGenerating &&
                !state.isWsReconnecting &&
                !state.hasEnteredGenerateStage &&
                state.queueStatus == QueueState.NONE &&
                param.creationMode == ContentType.IMAGE &&
                context.startChatScene == 1 &&
                param.questionSheetId.isNullOrBlank() &&
                param.templateId.isNullOrBlank() &&
                param.draftItem == null &&
                !hasBlockedSource(param)

        val conversationContext = contextProvider()
        val conversationParam = conversationContext.initParam
        val showOnConversation = conversationParam != null &&
                isTriggerEnabled(TriggerMode.EXPLICIT) &&
                conversationContext.globalChatGroup == "treatment2" &&
                state.curPageType == InputPanelMode.CHAT &&
                state.currentSelectPagerIndex == 1 &&
                hasImageInput(state, conversationParam) &&
                !hasDismissAction(state.messages) &&
                !hasReplyResponse() &&
                !isAsrActive() &&
                state.editingMessage == null &&
                state.queueStatus == QueueState.NONE &&
                state.isInputEnabled &&
                !state.isWaitingAiText &&
                !state.isGenerating &&
                !state.isWsReconnecting &&
                !state.isImageActionRunning &&
                !state.hasEnteredGenerateStage &&
                !state.isHistoryLoading

        // When both flags already match, the same instance is returned and no copy is made.
        if (
            state.showCreationInspirationOnAddStory == showOnAddStory &&
            state.showCreationInspirationOnConversation == showOnConversation
        ) {
            return state
        }
        return state.copy(
            showCreationInspirationOnAddStory = showOnAddStory,
            showCreationInspirationOnConversation = showOnConversation,
        )
    }

    // Builds a log string from the fields that both the visibility and auto-trigger checks read.
    // historyDismiss shows hasReplyResponse, and userDismiss shows the messages' dismiss actions.
    fun describeEligibility(state: GlobalZenroBexUiState): String {
        val context = contextProvider()
        return "group=${context.globalChatGroup}" +
                ", chatScene=${state.currentSelectPagerIndex}" +
                ", startChatScene=${context.startChatScene}" +
                ", page=${state.curPageType}" +
                ", hasCover=${state.coverImageData != null}" +
                ", storyBlank=${state.storyContent.trim().isEmpty()}" +
                ", inputInteraction=$inputInteraction" +
                ", attempted=$attempted" +
                ", asrActive=${isAsrActive()}" +
                ", inputEnabled=${state.isInputEnabled}" +
                ", baseUploading=${state.isBaseImageUploading}" +
                ", waitingAi=${state.isWaitingAiText}" +
                ", generating=${state.isGenerating}" +
                ", wsReconnecting=${state.isWsReconnecting}" +
                ", enteredGenerate=${state.hasEnteredGenerateStage}" +
                ", queue=${state.queueStatus}" +
                ", imageAction=${state.isImageActionRunning}" +
                ", historyLoading=${state.isHistoryLoading}" +
                ", historyDismiss=${hasReplyResponse()}" +
                ", userDismiss=${hasDismissAction(state.messages)}"
    }

    // Any reply or edit-suggestion response anywhere in the full history counts, and it suppresses
    // both the conversation entry and the auto trigger.
    fun hasReplyResponse(): Boolean {
        return contextProvider().fullHistoryResponses.any {
            it is GlobalChatSessionReplyResponse || it is EditSuggestionResponse
        }
    }

    // Group 1 enables only EXPLICIT and group 2 only AUTO. The default group 0 enables neither, so
    // the two triggers never run together.
    internal fun isTriggerEnabled(
        trigger: TriggerMode,
    ): Boolean {
        return when (trigger) {
            TriggerMode.EXPLICIT -> experimentGroupProvider() == CREATION_INSPIRATION_EXPERIMENT_ACTION_BAR
            TriggerMode.AUTO -> experimentGroupProvider() == CREATION_INSPIRATION_EXPERIMENT_AUTO_REPLY
        }
    }

    // Uses the conversation-entry conditions plus no input interaction, no earlier attempt, no
    // draft and no base image upload. A missing initParam returns false.
    fun canAutoTrigger(state: GlobalZenroBexUiState): Boolean {
        val context = contextProvider()
        val params = context.initParam ?: return false
        val shouldAuto = isTriggerEnabled(TriggerMode.AUTO) &&
                context.globalChatGroup == "treatment2" &&
                !inputInteraction &&
                !attempted &&
                state.curPageType == InputPanelMode.CHAT &&
                state.currentSelectPagerIndex == 1 &&
                hasImageInput(state, params) &&
                params.draftItem == null &&
                !hasDismissAction(state.messages) &&
                !hasReplyResponse() &&
                !isAsrActive() &&
                state.editingMessage == null &&
                state.queueStatus == QueueState.NONE &&
                state.isInputEnabled &&
                !state.isBaseImageUploading &&
                !state.isWaitingAiText &&
                !state.isGenerating &&
                !state.isWsReconnecting &&
                !state.isImageActionRunning &&
                !state.hasEnteredGenerateStage &&
                !state.isHistoryLoading
        return shouldAuto
    }

    /**
     * Starts the auto creation-inspiration reply for target unless one is already waiting: after
     * questionDelayMs it is sent once, if the state still allows it.
     */
    fun startAutoTriggerIfIdle(target: ConversationReplyMode) {
        // An active job is kept even when a different target is asked for.
        if (autoJob?.isActive == true) return
        if (!shouldAutoTrigger(target, currentState())) return
        autoTarget = target
        autoJob = (scope ?: detachedScope).launch {
            delay(questionDelayMs)
            // The state may change during the delay, so it is checked again. autoTarget no longer
            // matching means the trigger was cancelled or replaced.
            if (autoTarget == target && shouldAutoTrigger(target, currentState())) {
                // This is set before sending, so a send that returns false is still not retried.
                attempted = true
                sendCreationInspiration(TriggerMode.AUTO)
            }
            // These are cleared after the delay whether or not a send happened, which lets a later
            // call start a new trigger.
            autoJob = null
            autoTarget = null
        }
    }

    fun cancelAutoTrigger(reason: String) {
        // A log line is written only when a trigger is actually waiting.
        val pending = autoJob?.isActive == true || autoTarget != null
        if (pending) {
            AppLogger.logD(
                "creationInspirationAuto cancel: reason=$reason, target=$autoTarget",
                TAG,
            )
        }
        autoJob?.cancel()
        autoJob = null
        autoTarget = null
    }

    internal fun currentState(): GlobalZenroBexUiState {
        // While unbound, or when the provider returns null, the detached holder's state is used.
        return stateProvider?.invoke() ?: detachedState
    }

    private companion object {
        const val TAG = "GlobalZenroBexViewModel"
        const val CREATION_INSPIRATION_EXPERIMENT_CONTROL = 0
        const val CREATION_INSPIRATION_EXPERIMENT_ACTION_BAR = 1
        const val CREATION_INSPIRATION_EXPERIMENT_AUTO_REPLY = 2
        /**
         * A user text or image whose sourceAction is in this set counts as dismissing the
         * conversation entry.
         */
        private val CREATION_INSPIRATION_CONVERSATION_DISMISS_ACTIONS = setOf(103, 114)
        /**
         * These are matched as substrings after trimming and lowercasing, so " OnBoarding_v2 "
         * matches "onboarding".
         */
        private val CREATION_INSPIRATION_BLOCKED_SOURCE_KEYWORDS =
            listOf("onboarding", "auto_draft", "auto-draft", "autodraft")

        /**
         * Any one of the cover, the first base image, the image data or an image message in the
         * chat is enough.
         */
        private fun hasImageInput(state: GlobalZenroBexUiState, params: GlobalZenroBexInitParam): Boolean =
            state.coverImageData != null ||
                    params.baseImageList?.firstOrNull() != null ||
                    params.imageData != null ||
                    state.messages.any { it is UserImage }

        /**
         * Only UserText and UserImage carry a sourceAction here. Other message types never count.
         */
        private fun hasDismissAction(messages: List<Identifiable>): Boolean = messages.any { message ->
            when (message) {
                is UserText -> message.sourceAction in CREATION_INSPIRATION_CONVERSATION_DISMISS_ACTIONS
                is UserImage -> message.sourceAction in CREATION_INSPIRATION_CONVERSATION_DISMISS_ACTIONS
                else -> false
            }
        }

        // Entry source, entrance info and extras are matched case-insensitively against the blocked keywords.
        private fun hasBlockedSource(param: GlobalZenroBexInitParam): Boolean {
            // Null extras add nothing, and each extra adds both its key and its value to the
            // strings checked.
            val sources = buildList {
                add(param.source)
                add(param.customEntranceInfo.customEntrance)
                add(param.sessionStartSource.orEmpty())
                for ((key, value) in param.extras ?: emptyMap()) {
                    add(key)
                    add(value)
                }
            }
            return sources.any { source ->
                val normalized = source.trim().lowercase(Locale.ROOT)
                CREATION_INSPIRATION_BLOCKED_SOURCE_KEYWORDS.any { keyword -> normalized.contains(keyword) }
            }
        }
    }
}

/**
 * Waits for revealDelayMs when it is positive, then runs the same eligibility check. It does not
 * set revealJob, and it still needs a matching pendingReveal to do anything.
 */
internal suspend fun CreationInspirationViewModel.revealQuestionOptionsAfterDelay(
    cardId: String,
    revealDelayMs: Long,
) {
    if (revealDelayMs > 0L) {
        delay(revealDelayMs)
    }
    revealPendingQuestionOptionsIfEligible(cardId)
}
