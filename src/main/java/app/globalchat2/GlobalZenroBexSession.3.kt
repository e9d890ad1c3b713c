package app.globalchat2

import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.QuateVikCard
import app.zendario.form.CharacterCard
import app.zendario.form.ConfirmCard
import creatormessage.CreatorCard
import app.zendario.form.Identifiable
import creatormessage.FenbeLixCard
import app.zendario.form.MessageKind
import app.zendario.form.QuestionCard
import creatormessage.ReferStoryCard
import app.zendario.form.SaveGuideCard
import app.zendario.form.StatusMessage
import app.zendario.form.StoryboardCard
import app.zendario.form.UserBaseImageList
import creatormessage.UserChatInputImages
import creatormessage.UserImage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserTextMessage
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.DiscardedImageResult
import app.globalchat.EditableUserTextMarker
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.LocalEditApplier
import app.globalchat.RetryableFailedImageResult
import app.globalchat.SuccessImageResult
import localmessages.removeLocalUserMessagesByRequestId
import usecase.CreationConfigUseCase
import app.zendario.GetProjectAgentVersion
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArraySet

// Session that drives the global chat creator.
class GlobalZenroBexSession {
    var isStarted = false

    var currentCard: CreatorCard? = null

    var isCleared = false

    private val getProjectAgentVersionUseCase by lazy { GetProjectAgentVersion() }

    private val creationConfigUseCase by lazy { CreationConfigUseCase() }

    val listeners = CopyOnWriteArraySet<GlobalChatUiObserver>()

    var pendingRoundKey: String? = null

    val pendingActions = ArrayDeque<Any>()

    val activeRequestIds = LinkedHashSet<String>()

    val knownMessageKeys = LinkedHashSet<String>()

    var pendingMessageIds: Set<String> = emptySet()

    val sessionStore = SessionStore()

    /**
     * retryable defaults to false, so callers must opt in explicitly.
     */
    class SessionStateException(
        message: String,
        val retryable: Boolean = false,
    ) : IllegalStateException(message)

    private fun confirmStoryboardLambda2(card: StoryboardCard) {
        confirmStoryboardCard(card)
    }

    private fun confirmStoryboardLambda3(
        list: List<Identifiable>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Appends list, clears the active card, disables input and waits for AI text, then passes
        // the result through the state reducer.
        val next =
            state.copy(
                messages = EditableUserTextMarker.markLastEditableUserText(state.messages + list, state.canEditLastUserText),
                activeCardId = null,
                isInputEnabled = false,
                isWaitingAiText = true,
            )
        return getChatFeature().stateReducer.reduce(next)
    }

    private fun confirmStoryboardLambda4(
        request: GlobalChatSessionReplyRequest,
        snapshot: GlobalZenroBexUiState,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Removes the local messages added for this request. The card, input and waiting flags are
        // then restored from snapshot, while the remaining fields keep their current values.
        val cleanMessages = removeLocalUserMessagesByRequestId(state.messages, request.requestId)
        val next =
            state.copy(
                messages = EditableUserTextMarker.markLastEditableUserText(cleanMessages, state.canEditLastUserText),
                activeCardId = snapshot.activeCardId,
                isInputEnabled = snapshot.isInputEnabled,
                isWaitingAiText = snapshot.isWaitingAiText,
            )
        return getChatFeature().stateReducer.reduce(next)
    }

    // Applies a local edit to the first user text whose request id is in requestIds;
    // otherwise only re-marks the last editable user text.
    private fun correctEditedMessagesIfNeeded(
        list: List<Identifiable>,
        requestId: String,
        requestIds: List<String>,
        editedText: String,
        kind: MessageKind,
        images: List<ImageData>? = null,
        editable: Boolean,
    ): List<Identifiable> {
        val idx1 =
            list.indexOfFirst {
                (it as? UserTextMessage)?.requestId in requestIds
            }
        val hasIdx2 =
            list.any {
                (it as? UserTextMessage)?.requestId == requestId
            }
        // When requestId is already present and none of requestIds matches, the list is only
        // re-marked and no local edit is applied.
        return if (hasIdx2 && idx1 < 0) {
            EditableUserTextMarker.markLastEditableUserText(list, editable)
        } else if (idx1 >= 0 && editedText.isNotBlank()) {
            // Only the first message matching requestIds is edited, and its request id is replaced
            // with requestId.
            LocalEditApplier.applyLocalEdit(
                messages = list,
                targetRequestId = (list[idx1] as UserTextMessage).requestId,
                newRequestId = requestId,
                text = editedText,
                kind = kind,
                images = images,
                editable = editable,
            )
        } else {
            EditableUserTextMarker.markLastEditableUserText(list, editable)
        }
    }

    companion object {
        /**
         * Only an explicit chatScene of 1 counts as empty. A null chatScene returns false here,
         * even though resolveChatScene would map it to 1.
         */
        private fun isEmptyInitParam(param: GlobalZenroBexInitParam): Boolean =
            param.chatEntry?.isAvailable() != true &&
                param.chatScene == 1 &&
                param.storyContent.isNullOrBlank() &&
                param.imageData == null &&
                param.baseImageList.isNullOrEmpty() &&
                param.initialCharacterItems.isNullOrEmpty() &&
                param.initialInputConversationImages.isNullOrEmpty() &&
                param.templateId.isNullOrBlank() &&
                param.questionSheetId.isNullOrBlank() &&
                param.draftItem == null

        /**
         * An explicit chatScene always wins. Otherwise a non-blank questionSheetId gives scene 0,
         * and anything else gives 1.
         */
        fun resolveChatScene(param: GlobalZenroBexInitParam): Int =
            param.chatScene ?: if (param.questionSheetId.isNullOrBlank()) {
                1
            } else {
                0
            }

        /**
         * A non-empty baseImageList takes priority over the single imageData. With neither set,
         * the result is an empty list, so hasBlankImageCdnPath returns false.
         */
        private fun GlobalZenroBexInitParam.resolveBaseImages(): List<ImageData> =
            baseImageList?.takeIf { it.isNotEmpty() } ?: listOfNotNull(imageData)

        private fun GlobalZenroBexInitParam.hasBlankImageCdnPath(): Boolean =
            resolveBaseImages().any { image -> image.cdnPath.isBlank() }

        /**
         * Precedence is msgId, then responseId, then action joined to requestId. For example,
         * blank msgId and responseId with action "reply" and requestId "r1" give "reply_r1". If
         * all three are blank, the key is an empty string.
         */
        private fun resolveResponseKey(response: WSResponse): String =
            response.msgId.takeIf { it.isNotBlank() }
                ?: response.responseId.takeIf { it.isNotBlank() }
                ?: response.requestId.takeIf { it.isNotBlank() }?.let { "${response.action}_$it" }.orEmpty()

        private fun consumePendingInputTextLambda0(it: GlobalZenroBexUiState): GlobalZenroBexUiState =
            it.copy(pendingInputText = null)

        // Blank ids and ids marked with "global_chat_" give no key.
        private fun normalizedCardId(id: String?): String? =
            id?.takeIf { it.isNotBlank() && !it.bdem("global_chat_") }

        private fun key(
            prefix: String,
            id: String?,
        ): String? = normalizedCardId(id)?.let { "$prefix:$it" }

        /**
         * Each message kind uses its own prefix, so equal ids from different kinds never collide.
         * A user message can yield both a request key and a msg key, so it matches on either one.
         * Kinds not listed here, or messages with no usable id, yield an empty set.
         */
        private fun Identifiable.messageDedupKeys(): Set<String> =
            buildSet {
                when (this@messageDedupKeys) {
                    is UserTextMessage -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_text_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_text_msg:$it")
                        }
                    }

                    is UserChatInputImages -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_chat_input_image_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_chat_input_image_msg:$it")
                        }
                    }

                    is UserImage -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            // imageIndex is part of the key, so several images from one request
                            // stay distinct.
                            add("user_image_request:$it:$imageIndex")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_image_msg:$it:$imageIndex")
                        }
                    }

                    is UserBaseImageList -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_base_image_list_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_base_image_list_msg:$it")
                        }
                    }

                    is UserReferImageGrid -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_refer_image_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_refer_image_msg:$it")
                        }
                    }

                    is AiText -> {
                        key("ai_text_id", id)?.let(::add)
                    }

                    is AiChatCardMessage -> {
                        // An anonymous class has no simpleName, so typeName becomes empty and the
                        // prefix reads "chat__client".
                        val typeName = message::class.simpleName.orEmpty()
                        key("chat_${typeName}_client", message.getClientId())?.let(::add)
                        message
                            .getServerId()
                            .takeIf { it.isNotBlank() }
                            ?.let { add("chat_${typeName}_server:$it") }
                    }

                    is QuestionCard -> {
                        key("question_card_id", id)?.let(::add)
                    }

                    is ConfirmCard -> {
                        key("confirm_card_id", id)?.let(::add)
                    }

                    is ReferStoryCard -> {
                        key("refer_story_card_id", id)?.let(::add)
                    }

                    is FenbeLixCard -> {
                        key("interactive_story_card_id", id)?.let(::add)
                    }

                    is QuateVikCard -> {
                        key("art_style_card_id", id)?.let(::add)
                    }

                    is CharacterCard -> {
                        characterId?.takeIf { it.isNotBlank() }?.let {
                            add("oc_character_card_character:$it")
                        }
                        key("oc_character_card_id", id)?.let(::add)
                    }

                    is SaveGuideCard -> {
                        key("oc_character_save_guide_card_id", id)?.let(::add)
                    }

                    is StoryboardCard -> {
                        storyboardId.takeIf { it.isNotBlank() }?.let {
                            add("storyboard_card_id:$it")
                        }
                    }

                    is StatusMessage -> {
                        key("status_id", id)?.let(::add)
                    }
                }
            }

        /**
         * Returns the cursor only when more pages exist, the cursor is non-blank, and it differs
         * from currentImage; otherwise returns null.
         */
        private fun referImageIfDifferent(
            page: HistoryPage,
            currentImage: String?,
        ): String? = page.cursor.takeIf { page.hasMore && !it.isNullOrBlank() && it != currentImage }

        /**
         * Items are sorted by index to keep slot order. Retryable failures still contribute their
         * image, while discarded items are dropped.
         */
        private fun collectImageData(result: BaseImageUploadBatchResult): List<ImageData> =
            result.itemResults
                .sortedBy { it.index }
                .mapNotNull { item ->
                    when (item) {
                        is SuccessImageResult -> item.image
                        is RetryableFailedImageResult -> item.image
                        is DiscardedImageResult -> null
                    }
                }
    }
}
