/*
 * Runs one of several chat-screen side effects as a suspend block, picked by kind at invoke time;
 * the scope argument goes unused. The primary constructor fills four untyped slots whose meaning
 * depends on kind, and each private method casts them back, so callers must pass matching types.
 * The secondary constructors fix the slot order for kinds 3, 2 and 1.
 */
package app.globalchat

import lebo.AgentEditTracker
import zendario.GenerationStatus
import app.zendario.keys.ShareChannel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import asr.AsrState
import app.asr.RecordGestureCallback
import asr.readAsrState
import asr.stopRecording
import asr.writeAsrBusy
import asr.writeAsrState
import chat.ChatMessage
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import app.draft2.MainViewModelProvider
import zendario.ui.NotificationGuideState
import kotlinx.coroutines.CoroutineScope
import messagelist.isAgentTypingMessage
import messagelist.isTypingPending
import messagelist.setTypingIds
import messagelist.setTypingPending
import messagelist.typingMessageId
import analytics.onboarding.OnboardingAnalytics
import stage.readTextEditValue
import stage.writeTextEditValue

/**
 * Effect body chosen by [kind]: 0 input background color, 1 generation indicator,
 * 2 image preview tracking, 3 typing message ids, 4 text input focus, any other value stops ASR recording.
 */
@Suppress("UNCHECKED_CAST")
class ChatEffectLambda(
    private val enabled: Boolean,
    private val callback: Any?,
    private val extra: Any?,
    private val stateHolder: Any?,
    private val secondaryState: State<*>,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kind 3: status lands in callback for the STATUS_START check, messages in extra, the pending
     * flag in stateHolder and the id set in secondaryState.
     */
    constructor(
        messages: List<ChatMessage>,
        status: GenerationStatus,
        enabled: Boolean,
        typingPendingState: MutableState<Boolean>,
        typingIdsState: MutableState<Set<String>>
    ) : this(enabled, status, messages, typingPendingState, typingIdsState, 3)

    /**
     * Kind 2: the view model sits in callback for its tracker, and images go in extra.
     */
    constructor(
        enabled: Boolean,
        images: List<*>,
        viewModel: GlobalZenroBexViewModel2,
        uiState: State<*>,
        lastPreviewIndexState: MutableState<Int?>
    ) : this(enabled, viewModel, images, uiState, lastPreviewIndexState, 2)

    /**
     * Kind 1: onShare sits in callback and the stored shown count in extra.
     */
    constructor(
        enabled: Boolean,
        onShare: Function3<*, *, *, *>,
        uiState: State<*>,
        shownCountState: MutableIntState,
        inputTextState: State<String>
    ) : this(enabled, onShare, shownCountState, uiState, inputTextState, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> applyInputBackgroundColor()
            1 -> showGenerationIndicator()
            2 -> trackImagePreview()
            3 -> refreshTypingIds()
            4 -> focusTextInput()
            else -> stopAsrRecording()
        }
    }

    private fun applyInputBackgroundColor() {
        if (!enabled) return
        // The color comes from the image list plus the pager's current page and page count, read
        // from the two State slots.
        val color = resolveInputImageBackgroundColor(
            extra as List<*>,
            readPagerPage(stateHolder as State<*>),
            readPagerPageCount(secondaryState)
        )
        (this.callback as (Color) -> Unit).invoke(color)
    }

    private fun refreshTypingIds() {
        val list = extra as List<ChatMessage>
        val pendingState = stateHolder as MutableState<Boolean>
        // Runs once per pending request: the flag is cleared before ids are computed, while an
        // empty list leaves it set for a later run.
        if (!isTypingPending(pendingState) || list.isEmpty()) return
        setTypingPending(pendingState, false)
        // While generating or when enabled, the newest agent typing message is left out: ids a, b,
        // c with c last give {a, b}; with no such message nothing is filtered.
        val messageId: Set<String> = if (callback == GenerationStatus.STATUS_START || enabled) {
            val last = list.lastOrNull { isAgentTypingMessage(it) }?.let { typingMessageId(it) }
            val typingIds =
                list.mapNotNull { typingMessageId(it) }.filterNot { it == last }.toSet()
            typingIds
        } else {
            list.mapNotNull { typingMessageId(it) }.toSet()
        }
        setTypingIds(secondaryState as MutableState<Set<String>>, messageId)
    }

    private fun showGenerationIndicator() {
        val uiState = stateHolder as State<*>
        val shownCountState = extra as MutableIntState
        val s = readCreatorState(uiState).shownCount
        // Fires only when the creator's shownCount has grown past the stored copy, e.g. 3 against
        // 2.
        if (s > readShownCount(shownCountState)) {
            val inputText = readInputText(secondaryState as State<String>)
            val s2 = inputText.takeIf { it.isNotBlank() }
            if (s2 != null) {
                // Storing the new count first shows the indicator once per increment; blank input
                // skips this, so a later run retries. The input text is passed as threadId.
                writeShownCount(shownCountState, readCreatorState(uiState).shownCount)
                MainViewModelProvider.provide().setGenerationIndicatorVisible(
                    visible = true,
                    threadId = s2,
                    tabImage = buildGlobalChatGenerationIndicatorTabImage(
                        rawImageUrl = readCreatorState(uiState).imageUrl,
                        imageType = readCreatorState(uiState).imageType
                    )
                )
                // When disabled, the notification guide also appears and onShare gets null,
                // NO_SHARE and true.
                if (!enabled) {
                    NotificationGuideState.showNotificationGuide()
                    (callback as Function3<Any?, Any?, Any?, Any?>).invoke(
                        null, ShareChannel.NO_SHARE, true
                    )
                }
            }
        }
    }

    private fun trackImagePreview() {
        val images = extra as List<*>
        val uiState = stateHolder as State<*>
        val lastPreviewIndexState = secondaryState as MutableState<Int?>
        if (enabled && readCreatorState(uiState).cards.isNotEmpty() && images.isNotEmpty()) {
            // Clamps previewIndex into range and makes it 1-based: index 5 with 3 images gives 2,
            // so p = 3.
            val p = readCreatorState(uiState).previewIndex.coerceIn(0, images.lastIndex) + 1
            // Only a changed p is tracked, so repeated runs at the same index send nothing.
            if (readLastPreviewIndex(lastPreviewIndexState) != p) {
                val vm = callback as GlobalZenroBexViewModel2
                val n = images.size
                if (n > 0) {
                    // A missing creator_entrance becomes an empty string, and a blank projectId is
                    // sent as null.
                    val base = vm.tracker.buildCommonTrackingParams()
                    AgentEditTracker.trackCreatorImgPreview(
                        imgNum = n,
                        imgIndex = p.coerceIn(1, n),
                        projectId = vm.tracker.getGlobalChatContext().projectId.takeIf { it.isNotBlank() },
                        creatorEntrance = (base["creator_entrance"] as String?).orEmpty(),
                        projectType = vm.tracker.resolveProjectTypeValue(),
                        localProjectId = vm.tracker.getGlobalChatContext().localProjectId
                    )
                }
                writeLastPreviewIndex(lastPreviewIndexState, p)
            }
        } else {
            // Resetting to null lets the next valid preview be tracked even if its index equals
            // the old one.
            writeLastPreviewIndex(lastPreviewIndexState, null)
        }
    }

    private fun focusTextInput() {
        val textState = secondaryState as MutableState<TextFieldValue>
        if (enabled) {
            OnboardingAnalytics.trackOnboardingClick(
                originStepType = OnboardStepType.TEXT_INTRO,
                clickType = "text_keyboard_show",
                textInput = callback as String?
            )
            (extra as FocusRequester).requestFocus()
            (stateHolder as SoftwareKeyboardController?)?.show()
            // Collapses the selection at the text length so the cursor sits after the last
            // character; "hi" gives TextRange(2).
            writeTextEditValue(
                textState,
                readTextEditValue(textState).copy(
                    selection = TextRange(readTextEditValue(textState).text.length)
                )
            )
        }
    }

    private fun stopAsrRecording() {
        val cur = stateHolder as MutableState<AsrState>
        if (!enabled) return
        // Only click or press recording is stopped; any other ASR state leaves everything
        // unchanged.
        if (readAsrState(cur) != AsrState.CLICK_RECORDING && readAsrState(cur) != AsrState.PRESS_RECORDING) {
            return
        } else {
            val callback = callback as RecordGestureCallback?
            if (callback != null) {
                callback.stopRecording()
            }
            // Then the busy flag is cleared, an asr_click event with empty params goes through
            // extra if present, and IDLE is written last.
            writeAsrBusy(secondaryState as MutableState<Boolean>, false)
            (extra as Function2<String, Map<String, Any>, Any?>?)?.invoke(
                "asr_click", emptyMap()
            )
            writeAsrState(cur, AsrState.IDLE)
        }
    }
}
