/*
 * Runs one of six state-syncing actions chosen by caseIndex. Each action reads state and reads or
 * writes stateState through helper functions. Indexes 0 to 4 each have their own case, and any
 * other index, including a negative one, falls to the profile draft case. The two text cases write
 * only when the text differs, and they put the cursor at the end.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.recordui.recordingButtonState
import app.recordui.recordingButtonValue
import app.recordui.setRecordingButtonValue
import app.globalchat.isCardEditing
import app.globalchat.setCardEditing
import app.globalchat.conversationState
import app.fenbelix.isFeedCardVisible
import app.feed.searchQueryState
import app.feed.searchFieldValue
import app.feed.setSearchFieldValue
import app.profile.edit.profileFieldValue
import app.profile.edit.profileDraftState
import app.profile.edit.setProfileFieldValue
import com.callelor.moment.common.bean.wss.QueueDisplayType
import valnetro.RecordState

class ComposeStateLambda(
    private val caseIndex: Int,
    private val state: State<*>,
    private val stateState: MutableState<*>,
) {
    suspend fun invoke() {
        when (caseIndex) {
            0 -> {
                // When isOverlayVisible is false, the job from currentOverlayJob is cancelled, and
                // a null job is skipped.
                if (!isOverlayVisible(state)) {
                    currentOverlayJob(stateState)?.cancel()
                }
            }

            1 -> {
                // The write happens only when the source is IDLE and the mutable value is not, so
                // an unchanged value is never written again.
                if (recordingButtonState(state) == RecordState.IDLE &&
                    recordingButtonValue(stateState) != RecordState.IDLE
                ) {
                    setRecordingButtonValue(stateState, RecordState.IDLE)
                }
            }

            2 -> {
                // The flag can only turn on here: once true it stays true. Example: false with
                // displayType PERSONAL_GENERATION stays false, while any other displayType sets it
                // to true.
                setCardEditing(
                    stateState,
                    isCardEditing(stateState) ||
                            conversationState(state).displayType !== QueueDisplayType.PERSONAL_GENERATION
                )
            }

            3 -> {
                // state must hold the (Boolean) -> Unit callback, which is called with the current
                // isFeedCardVisible result.
                @Suppress("UNCHECKED_CAST")
                val callback = state.value as ((Boolean) -> Unit)
                callback.invoke(isFeedCardVisible(stateState))
            }

            4 -> {
                val nextText = searchQueryState(state).text
                // Only text is compared, so a change in selection alone causes no write. Example:
                // query "abc" over field "ab" writes "abc" with the cursor at 3.
                if (nextText != searchFieldValue(stateState).text) {
                    setSearchFieldValue(
                        stateState,
                        TextFieldValue(
                            text = nextText,
                            selection = TextRange(nextText.length)
                        )
                    )
                }
            }

            else -> {
                // Mirrors case 4, with the profile draft as the source text.
                val draft = profileDraftState(state).draft
                if (profileFieldValue(stateState).text != draft) {
                    setProfileFieldValue(
                        stateState,
                        TextFieldValue(
                            text = draft,
                            selection = TextRange(draft.length)
                        )
                    )
                }
            }
        }
    }

}
