/*
 * Runs one of five UI side-effect routines in a single suspend block, chosen by caseIndex, and
 * casts the untyped constructor fields to whatever types the chosen case needs. A field of the
 * wrong type makes that cast throw ClassCastException. Case 0 reports a page flag and can pass an
 * overlay value and a role count to a handler. Case 1 clears a prefilled input. Case 2 fires
 * callbacks on visibility transitions. Case 3 moves keyboard focus, and the default case sends a
 * remix impression event.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import app.globalchat.GlobalZenroBexScreenKt
import app.globalchat.GlobalZenroBexViewModel2
import app.globalchat.GlobalChatTopComponents
import app.zendario.keys.InputMethod
import zendario.input.BraraFenBarKt
import model.BhInspirationBarState
import app.model2.Remix
import app.story.StoryFeedCardViewModel
import remix.RemixTracker
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.CoroutineScope
import kotlin.text.isBlank
import kotlin.text.trim

/**
 * 多个 LaunchedEffect 协程块合并在一个类中，按 caseIndex 分派执行。
 */
class RoleLibraryEffectLambda(
    @JvmField val caseIndex: Int,
    @JvmField val callback: Any?,
    @JvmField val visible: Boolean,
    @JvmField val extra: Any?,
    @JvmField val handler: Any?,
    @JvmField val state: Any?,
    @JvmField val stateHolder: Any?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates to invokeSuspend so an instance can be passed wherever a suspend (CoroutineScope)
     * -> Unit block is expected; the scope itself is never used.
     */
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend(scope)

    suspend fun invokeSuspend(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val onPageStateChange = callback as (Boolean) -> Unit
                val pageState = extra as RoleLibraryPageState
                // The flag is written as false before the handler call and gets its final value
                // only at the end, so it reads false while the handler runs.
                onPageStateChange(false)
                if (visible) {
                    // State 为协变类型，实际值类型由访问器决定
                    val overlay = RoleLibraryPage.`RoleLibraryOverlay$lambda$9`(state as State<Nothing>)
                    // A count is passed only for the content or empty first-load states; any other
                    // first-load state passes null.
                    val firstPageRoleCount = if (pageState.firstLoadState == PageContentState || pageState.firstLoadState == PageEmptyState) {
                        pageState.firstPageRoleCount
                    } else {
                        null
                    }
                    (handler as (Any?, Int?) -> Unit)(overlay.stateValue, firstPageRoleCount)
                }
                // The final flag is true only when visible and the stateHolder accessor also
                // returns true.
                onPageStateChange(visible && RoleLibraryPage.`RoleLibraryOverlay$lambda$40$2`(stateHolder as MutableState<Boolean>))
            }
            1 -> {
                val viewModel = callback as GlobalZenroBexViewModel2
                val uiSnapshot = state as State<Nothing>
                val bhBox = extra as MutableState<String>
                // With no stored prefill nothing happens; the early returns here and below also
                // skip the reset at the end, so the prefill stays pending for a later run.
                val prefill = GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$25`(stateHolder as MutableState<String?>) ?: return
                if (visible) return
                val ui = GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$6`(uiSnapshot)
                if (!ui.isEditing || ui.isSaving) return
                // Example: a box holding " hi " with prefill "hi" trims to a match, so the box is
                // emptied, the selection moves to 0 and the view model text is cleared.
                if (GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$19`(bhBox).trim().toString() == prefill) {
                    GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$20`(bhBox, "")
                    GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$23`(
                        handler as MutableState<TextRange>,
                        TextRange(0),
                    )
                    viewModel.updateInputText("")
                }
                // Reached only while editing and not saving; the prefill is dropped whether or not
                // the text matched.
                GlobalZenroBexScreenKt.`GlobalZenroBexScreen$lambda$26`(stateHolder, null)
            }
            2 -> {
                val initialVisible = stateHolder as MutableState<Boolean>
                val visibilityRef = callback as MutableState<String?>
                val lastExpandedVisibleItem = handler as MutableState<String?>
                // Acts only on a transition, by comparing visible against the value stored in
                // initialVisible on the previous run.
                if (visible && !GlobalChatTopComponents.`GlobalChatTopVisual$lambda$12`(initialVisible)) {
                    GlobalChatTopComponents.`GlobalChatTopVisual$lambda$6`(visibilityRef)?.let { deviceId ->
                        val onVisible = extra as (Any?, Int, Int) -> Unit
                        onVisible(deviceId, 1, 1)
                        // The stored id is cleared after use, so each stored id fires the callback
                        // once.
                        GlobalChatTopComponents.`GlobalChatTopVisual$lambda$7`(visibilityRef, null)
                    }
                }
                // The reverse transition, visible to hidden, uses the separately stored item id
                // and the callback from state.
                if (!visible && GlobalChatTopComponents.`GlobalChatTopVisual$lambda$12`(initialVisible)) {
                    GlobalChatTopComponents.`GlobalChatTopVisual$lambda$9`(lastExpandedVisibleItem)?.let { deviceId ->
                        val onInvisible = state as (Any?, Int, Int) -> Unit
                        onInvisible(deviceId, 1, 1)
                        GlobalChatTopComponents.`GlobalChatTopVisual$lambda$10`(lastExpandedVisibleItem, null)
                    }
                }
                // Saves the current visibility so the next run can detect the next transition.
                GlobalChatTopComponents.`GlobalChatTopVisual$lambda$13`(initialVisible, visible)
            }
            3 -> {
                val keyboardController = handler as SoftwareKeyboardController?
                val firstVisible = stateHolder as MutableState<Boolean>
                // On the first run the flag is only marked; if the bar is then hidden, focus is
                // left untouched.
                if (!BraraFenBarKt.`CreationTabRedesignZendaRioInputBar_D7dxPiI$lambda$28`(firstVisible)) {
                    BraraFenBarKt.`CreationTabRedesignZendaRioInputBar_D7dxPiI$lambda$29`(firstVisible, true)
                    if (!visible) return
                }
                // Keyboard mode requests focus and shows the keyboard; any other input method
                // forces focus off and hides it.
                if ((callback as InputMethod) == InputMethod.KEYBOARD) {
                    (extra as FocusRequester).requestFocus()
                    keyboardController?.show()
                } else {
                    (state as FocusManager).clearFocus(true)
                    keyboardController?.hide()
                }
            }
            else -> {
                val itemId = callback as String
                val deviceId = extra as BhInspirationBarState?
                val viewModel = handler as StoryFeedCardViewModel
                val tab = state as String
                val source = stateHolder as String
                // Nothing is tracked when hidden, when the item id is blank, or when the passed
                // bar state is not Remix.
                if (!visible || itemId.isBlank() || deviceId !is Remix) {
                    return
                }
                val uiState = viewModel.mutableUiState.value
                // The view model's own current bar state and its story must also be remix for the
                // event to be considered.
                if (uiState.inspirationBarState is Remix) {
                    val baseStory: BaseStory = viewModel.storyFeedItem.story
                    if (baseStory.isRemix()) {
                        val traceId = baseStory.getStoryId()
                        val traceKey = "feed_" + tab + "_" + traceId + "_" + itemId
                        // The event is sent only when addKey returns true for a key built from
                        // tab, story id and item id, e.g. tab "hot", story "s1" and item "i9" give
                        // "feed_hot_s1_i9".
                        if (viewModel.stateManager.addKey(traceKey)) {
                            RemixTracker.trackEvent(
                                "remix_entry_show",
                                viewModel.buildTrackingParams(tab, source, itemId),
                            )
                        }
                    }
                }
            }
        }
    }
}
