package app.globalchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.toCharacterItem
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

import analytics.AppLogEventBuilder
import feature.config.FeatureConfigs
import tracking.trackCustomStyleEntryShow
import tracking.trackGlobalChatCardClick
import tracking.trackStyleShow
import app.globalchat2.syncSavedStoryboardToHistory
import app.chat.ui.ImageAction
import app.zendario.keys.InputMethod
import app.zendario.form.GlobalChatRoleMentionTextValue as RoleMentionTextValue
import app.zendario.form.StoryboardCard
import app.zendario.form.StoryboardPage
import app.zendario.form.toPageKey
import app.navigation2.AppNavigator
import app.navigation2.NavigationEvent
import app.content.type.StoryboardEditInitParam
import zendario.input.KeyboardEventHub
import zendario.uplift.QuateVikSharedViewModel

// Conversation card of the global chat creator screen, with the callbacks for text input,
// story previews, storyboard edits, art styles and role items.
@Composable
fun ConversationCardContent(
    navigator: AppNavigator,
    uiState: State<GlobalZenroBexUiState>,
    viewModel: GlobalZenroBexViewModel2,
    param: GlobalZenroBexInitParam,
    quateVikViewModel: QuateVikSharedViewModel,
    conversationSequence: Int,
    isEditable: Boolean,
    focusManager: FocusManager,
    inputTextState: MutableState<String>,
    inputSelectionState: MutableState<TextRange>,
    showInputBarState: MutableState<Boolean>,
    readOnlyPreviewState: MutableState<Boolean>,
    focusRequestedState: MutableState<Boolean>,
    referStoryInputPageState: MutableState<String>,
    showBigCardState: MutableState<Boolean>,
    scrollToTopState: MutableState<Boolean>,
    pageIndexState: MutableIntState,
    cursorVisibleState: MutableState<Boolean>,
    pendingSendMessageIdState: MutableState<String>,
    isReferStoryEditDraftIdState: MutableState<String>,
    isReferStoryEditPopupShow: MutableState<Boolean>,
    imageActionState: MutableState<ImageAction>,
) {
    // Every callback below forwards to the view model, its controllers or the hoisted states
    // passed in. This composable keeps no state of its own.
    GlobalChatConversationCardContent(
        isEditable = isEditable,
        onAtCharacterClick = {
            // Without creation tab tracking the click is only tracked when the config allows it
            if (!param.creationTabTracking) {
                // When creation tab tracking is off, the at-character click is reported only if
                // the feature config enables character tracking. The panel opens either way.
                if (FeatureConfigs.isCharacterTrackingEnabled()) {
                    viewModel.trackInputBarClick("character", "at_character")
                }
            } else {
                // With creation tab tracking on, the click is always reported.
                viewModel.trackInputBarClick("character", "at_character")
            }
            viewModel.showAtCharacterPanel()
        },
        onInputTextChange = { text: String ->
            viewModel.markInputEdited()
            inputTextState.value = text
            inputSelectionState.value = TextRange(text.length)
            viewModel.onInputTextChanged(text)
        },
        onTextFieldValueChange = { newValue: TextFieldValue ->
            viewModel.markInputEdited()
            val rawStart = newValue.selection.start
            val rawEnd = newValue.selection.end

            val result = viewModel.inputFeature.textEditor.applyEdit(rawStart, rawEnd, newValue.text)

            inputTextState.value = result.text
            inputSelectionState.value = TextRange(result.selectionStart, result.selectionEnd)
            newValue.copy(
                text = result.text,
                selection = inputSelectionState.value
            )
        },
        onQuickActionClick = { action: String ->
            val builder = AppLogEventBuilder.create("creator_quick_action_click")
            builder.putAll(viewModel.tracker.buildBaseTrackingMap())
            builder.report()
            viewModel.inputFeature.sendQuickAction(action)
        },
        onCardClick = { messageId: String, clickName: String ->
            trackGlobalChatCardClick(viewModel, messageId, clickName)
        },
        onQuateVikSelected = { messageId: String, styleId: String ->
            selectQuateVik(viewModel, conversationSequence, messageId, styleId)
        },
        onStyleShow = { messageId: String, style: QuateVikItem, index: Int ->
            trackStyleShow(viewModel, messageId, style, index)
        },
        onDeleteConversation = { messageId: String -> viewModel.aiController.removeMessage(messageId) },
        onCustomStyleShow = { messageId: String ->
            trackCustomStyleEntryShow(viewModel, messageId)
        },
        onCustomStyleCreate = { messageId: String ->
            startCreateCustomStyle(
                viewModel,
                navigator,
                uiState,
                conversationSequence,
                quateVikViewModel,
                inputTextState,
                inputSelectionState,
                messageId,
            )
        },
        onStoryboardCardClick = { card: StoryboardCard ->
            if (card.hasFinishedMessageId()) {
                // Only cards with a finished message id open the storyboard editor. Clicks on
                // other cards do nothing.
                navigator.dispatch(
                    NavigationEvent.NavigateToStoryboardEdit(
                        StoryboardEditInitParam(
                            sourceFlow = "global_chat_creator",
                            projectId = uiState.value.projectId,
                            finishedMessageId = card.finishedMessageId,
                            storyboardId = card.storyboardId,
                            pages = card.pages,
                            initialCreationTrackingParams = viewModel.tracker.buildDefaultTrackingParams(),
                            onPagesSaved = { pages: List<StoryboardPage> ->
                                val storyboardId = card.storyboardId
                                val session = viewModel.sessionStore
                                if (storyboardId.isNotBlank() && pages.isNotEmpty()) {
                                    // Each saved page becomes a pair of its page key and page id,
                                    // in the saved order. This list is both the match key for the
                                    // card and the mapping passed to the store update.
                                    val mutated = pages.map { page -> page.toPageKey(storyboardId) to page.pageId }

                                    // The messages are read from the store at save time, not from
                                    // the card captured at click time. The list may have changed
                                    // while the editor was open.
                                    val stateMessages = session.getStore().getState().messages
                                    val allCards = stateMessages.filterIsInstance<StoryboardCard>()

                                    // The target is the first finished card of this storyboard
                                    // whose own pages map to the same ordered key/id list. A card
                                    // with the same pages in a different order, or with a page
                                    // added or removed, does not match. In that case nothing is
                                    // updated.
                                    val finished = allCards.firstOrNull { found ->
                                        found.storyboardId == storyboardId &&
                                                found.finishedMessageId.isNotBlank() &&
                                                found.pages.map { page -> page.toPageKey(storyboardId) to page.pageId } == mutated
                                    }
                                    // When no card matches, the save changes neither the store nor
                                    // the history.
                                    if (finished != null) {
                                        // The pages are replaced through a store dispatch so that
                                        // observers of the store see the change.
                                        session.getStore().dispatch { state ->
                                            state.withUpdatedStoryboardPages(finished, mutated, pages, storyboardId)
                                        }
                                        // The state is read again after the dispatch to confirm
                                        // that the update landed.
                                        val latest = session.getStore().getState().messages
                                        val latestCard = latest.filterIsInstance<StoryboardCard>()
                                            .firstOrNull { found -> found.id == finished.id && found.pages == pages }
                                        // History is synced only when the card with the same id
                                        // now holds exactly the saved pages. If the dispatch left
                                        // the card unchanged, the history is not touched.
                                        if (latestCard != null) {
                                            // The history entry is keyed by the finished message
                                            // id of the matched card. The id of the clicked card
                                            // is not used here.
                                            syncSavedStoryboardToHistory(session.fullHistoryResponses, finished.finishedMessageId, pages)
                                        }
                                    }
                                }
                            },
                        )
                    )
                )
            }
        },
        onStoryPreviewClick = { _: String, story: String ->
            showReadOnlyStoryPreview(
                inputTextState,
                inputSelectionState,
                showInputBarState,
                readOnlyPreviewState,
                focusRequestedState,
                isEditable,
                viewModel,
                focusManager,
                uiState,
                referStoryInputPageState,
                showBigCardState,
                scrollToTopState,
                pageIndexState,
                cursorVisibleState,
                pendingSendMessageIdState,
                story,
                false
            )
        },
        onReferStoryCardClick = { messageId: String ->
            showReferStoryInputBigCard(
                viewModel,
                inputTextState,
                inputSelectionState,
                showInputBarState,
                readOnlyPreviewState,
                focusRequestedState,
                isEditable,
                focusManager,
                uiState,
                referStoryInputPageState,
                showBigCardState,
                scrollToTopState,
                pageIndexState,
                cursorVisibleState,
                pendingSendMessageIdState,
                messageId,
                true,
                true,
                true
            )
        },
        onReferStoryEditClick = { messageId: String ->
            viewModel.trackContinueEditPopupShow(messageId)
            isReferStoryEditDraftIdState.value = messageId
            isReferStoryEditPopupShow.value = true
        },
        onRoleItemModify = { messageId: String, index: Int, item: RoleItem ->
            viewModel.selectRoleItem(messageId, index, item)
            viewModel.onRoleItemClick(messageId, index, item)
        },
        onRoleItemForMention = { messageId: String, index: Int, roleItems: List<RoleItem> ->
            roleItems.getOrNull(index)?.let { item ->
                viewModel.selectRoleItem(messageId, index, item)
                // This does the same as a modify, except the item is looked up by index. An index
                // outside the list does nothing, because getOrNull returns null.
                viewModel.onRoleItemClick(messageId, index, item)
            }
        },
        onRoleItemDelete = { messageId: String, index: Int, item: RoleItem ->
            viewModel.tracker.trackCardClick(
                messageId,
                "avatar_delete_click",
                mapOf("avatar_id" to item.name, "index" to index + 1),
            )
            viewModel.aiController.deleteRoleItem(messageId, index, item)
        },
        onCharacterSelectedAtMention = { _: String, character: CharacterFullInfo ->
            val aiController = viewModel.aiController
            val item = character.toCharacterItem()
            aiController.store.dispatch { state -> state.withAtCharacter(item) }
            aiController.onInputMethodChange(InputMethod.KEYBOARD, false)
            KeyboardEventHub.launchLoganTask()
        },
        onCharacterAddForMessage = { messageId: String, character: CharacterFullInfo ->
            val aiController = viewModel.aiController
            val targetMessageId = messageId

            if (targetMessageId.isNotBlank()) {
                // A blank message id is ignored, so no character is attached to a message.
                aiController.store.dispatch { state -> state.withMessageCharacter(targetMessageId, character) }
            }
        },
        onFenbeLixPreviewClick = { _: String, story: String ->
            showReadOnlyStoryPreview(
                inputTextState,
                inputSelectionState,
                showInputBarState,
                readOnlyPreviewState,
                focusRequestedState,
                isEditable,
                viewModel,
                focusManager,
                uiState,
                referStoryInputPageState,
                showBigCardState,
                scrollToTopState,
                pageIndexState,
                cursorVisibleState,
                pendingSendMessageIdState,
                story,
                true
            )
        },
        onFenbeLixCardClick = { messageId: String ->
            showFenbeLixInputBigCard(
                viewModel,
                inputTextState,
                inputSelectionState,
                showInputBarState,
                readOnlyPreviewState,
                focusRequestedState,
                isEditable,
                focusManager,
                uiState,
                referStoryInputPageState,
                showBigCardState,
                scrollToTopState,
                pageIndexState,
                cursorVisibleState,
                pendingSendMessageIdState,
                messageId,
                true,
                true,
                true
            )
        },
        onFenbeLixEditClick = { messageId: String ->
            viewModel.trackContinueEditPopupShow(messageId)
            isReferStoryEditDraftIdState.value = messageId
            isReferStoryEditPopupShow.value = true
        },
        onCharacterIdInsert = { value: TextFieldValue, character: CharacterItem ->
            val text = value.text
            val start = value.selection.start
            val end = value.selection.end
            val inputFeature = viewModel.inputFeature
            val characterId = (character.characterId ?: "").trim()
            // Without a character id only the selection is clamped to the text
            val result = if (characterId.isBlank()) {
                // A null or blank id inserts nothing. The selection is clamped into the text; for
                // example, with text "abc" a start of 5 becomes 3 and a start of -1 becomes 0.
                RoleMentionTextValue(text, start.coerceIn(0, text.length), end.coerceIn(0, text.length))
            } else {
                // The id is inserted first, so the returned text and selection reflect the
                // insertion.
                val inserted = inputFeature.mentionEditor.insertCharacterId(start, end, text, characterId)
                // The mentioned character is then recorded in the input store. The text and the
                // store both carry the id afterwards.
                inputFeature.getStore().dispatch { state -> inputFeature.withMentionedCharacter(state, characterId) }
                // The inserted result becomes the new value, with its text and selection applied
                // together.
                inserted
            }
            value.copy(text = result.text, selection = TextRange(result.selectionStart, result.selectionEnd))
        },
        onCharacterInsert = { value: TextFieldValue, character: CharacterItem ->
            val result = viewModel.inputFeature.mentionEditor.insertCharacter(
                value.text,
                character,
                value.selection.start,
                value.selection.end
            )
            value.copy(text = result.text, selection = TextRange(result.selectionStart, result.selectionEnd))
        },
        onMentionEdit = { value: TextFieldValue ->
            val result = viewModel.inputFeature.mentionEditor.applyMentionEdit(
                value.selection.start,
                value.selection.end,
                value.text
            )
            value.copy(text = result.text, selection = TextRange(result.selectionStart, result.selectionEnd))
        },
        onInputClick = { text: String ->
            handleConversationInputClick(isEditable, viewModel, uiState, readOnlyPreviewState, text)
        },
        onTextInputClick = {
            handleConversationInputClick(isEditable, viewModel, uiState, readOnlyPreviewState, "text", false)
        },
        onRemarkClick = { _: Int ->
            imageActionState.value = ImageAction.REMARK
        }
    )
}
