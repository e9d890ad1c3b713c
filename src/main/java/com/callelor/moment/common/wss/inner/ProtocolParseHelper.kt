/*
 * Turns incoming websocket messages into typed responses. It looks up the integer action code in a
 * table of WSResponse subclasses, then deserializes the JSON payload into the matching class with
 * GsonUtils. The table is a ConcurrentHashMap that is filled with built-in mappings the first time
 * any method touches it. After that, callers can add or remove codes at runtime through the
 * register and unregister methods. parseMessage reads the same shared table, so every change
 * affects all later parsing. An unknown code or a payload that fails to parse yields null instead
 * of an exception.
 */
package com.callelor.moment.common.wss.inner

import androidx.compose.runtime.internal.StabilityInferred

import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikQueueCanceledResponse
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.common.bean.wss.AvgMessageResponse
import com.callelor.moment.common.bean.wss.CancelQueueSuccessResponse
import com.callelor.moment.common.bean.wss.ConcurrentCreationLimitResponse
import com.callelor.moment.common.bean.wss.DailyImageLimitResponse
import com.callelor.moment.common.bean.wss.DubbingResponse
import com.callelor.moment.common.bean.wss.EditSuggestionResponse
import com.callelor.moment.common.bean.wss.GenProjectIdResponse
import com.callelor.moment.common.bean.wss.ImageActionResponse
import com.callelor.moment.common.bean.wss.ImageCountResponse
import com.callelor.moment.common.bean.wss.ImageGenStatusResponse
import com.callelor.moment.common.bean.wss.ImageGenerateResultResponse
import com.callelor.moment.common.bean.wss.InsufficientBalanceResponse
import com.callelor.moment.common.bean.wss.FenbeLixGenerationStartedResponse
import com.callelor.moment.common.bean.wss.FenbeLixResultResponse
import com.callelor.moment.common.bean.wss.LoginOutResponse
import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.NodeMessageResponse
import com.callelor.moment.common.bean.wss.PlainTextResponse
import com.callelor.moment.common.bean.wss.QueuePositionUpdateResponse
import com.callelor.moment.common.bean.wss.ReferImageResponse
import com.callelor.moment.common.bean.wss.RiskResultResponse
import com.callelor.moment.common.bean.wss.RoundEditUndoFinishedResponse
import com.callelor.moment.common.bean.wss.RoundEndResponse
import com.callelor.moment.common.bean.wss.RoundStartResponse
import com.callelor.moment.common.bean.wss.RoundWaitingResponse
import com.callelor.moment.common.bean.wss.SingleImageOperateFinishedResponse
import com.callelor.moment.common.bean.wss.StartCreationResponse
import com.callelor.moment.common.bean.wss.TextMessageResponse
import com.callelor.moment.common.bean.wss.ToastResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.code.MessageAction
import com.callelor.moment.common.bean.wss.zenrobex.QuestionApplyResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionCompleteResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionNewSlotResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionOptionsResponse
import com.callelor.moment.common.bean.wss.globalchat.EditLastMessageFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatQuateVikResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterCardResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideResponse
import com.callelor.moment.common.bean.wss.globalchat.QuestionEditAppliedResponse
import com.callelor.moment.common.bean.wss.globalchat.StartOCCharacterGenerationResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardPageResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardReferImagesUpdatedResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardStartResponse
import com.callelor.moment.common.bean.wss.globalchat.ViewStoryboardResponse

import java.util.concurrent.ConcurrentHashMap

import kqus.GsonUtils

/**
 * [ProtocolParseHelper] handles the parsing of websocket messages.
 * [WSResponse] is the base class for all websocket messages.
 */
@StabilityInferred(parameters = 0)
object ProtocolParseHelper {
    /**
     * The lazy delegate runs buildActionMap once, on the first call to any method here, including
     * an unregister call. After clearAll the delegate does not run again, so the built-in mappings
     * do not come back on their own.
     */
    private val actionMap: ConcurrentHashMap<Int, Class<out WSResponse<*>>> by lazy {
        buildActionMap()
    }

    /**
     * Several codes share one class here. The three single-image codes map to ImageActionResponse,
     * IMAGE_GEN_START and IMAGE_GEN_END both map to ImageGenStatusResponse, and four node codes
     * map to NodeMessageResponse. For these, the parsed object's class alone does not identify the
     * action that produced it.
     */
    private fun buildActionMap(): ConcurrentHashMap<Int, Class<out WSResponse<*>>> {
        val map = ConcurrentHashMap<Int, Class<out WSResponse<*>>>()
        // mapOf keeps the last value for a repeated key. If two MessageAction constants here had
        // the same numeric value, the later pair would silently replace the earlier one, leaving
        // one fewer entry than lines.
        map.putAll(
            mapOf(
                // Basic Server Response Actions
                MessageAction.MSG_ACTION_GEN_PROJECT_ID to GenProjectIdResponse::class.java,

                // Media & Image Actions
                MessageAction.MSG_ACTION_SINGLE_IMAGE_REDRAW to ImageActionResponse::class.java,
                MessageAction.MSG_ACTION_SINGLE_IMAGE_UNDO to ImageActionResponse::class.java,
                MessageAction.MSG_ACTION_SINGLE_IMAGE_REDO to ImageActionResponse::class.java,

                // Creation Actions
                MessageAction.MSG_ACTION_START_CREATION to StartCreationResponse::class.java,
                MessageAction.MSG_ACTION_EDIT_SUGGESTION to EditSuggestionResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_SESSION_START to GlobalChatSessionStartResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_SESSION_REPLY to GlobalChatSessionReplyResponse::class.java,
                MessageAction.MSG_ACTION_START_OC_CHARACTER_GENERATION to StartOCCharacterGenerationResponse::class.java,
                MessageAction.MSG_ACTION_VIEW_STORYBOARD to ViewStoryboardResponse::class.java,

                // Pro Creation Actions
                MessageAction.MSG_ACTION_GEN_MSG_ID to MessageResponse::class.java,
                MessageAction.MSG_ACTION_COMPLETE_ROLE_IMAGE to ReferImageResponse::class.java,
                MessageAction.MSG_ACTION_TEXT to TextMessageResponse::class.java,
                MessageAction.MSG_ACTION_IMAGE_COUNT to ImageCountResponse::class.java,
                MessageAction.MSG_ACTION_IMAGE_GEN_START to ImageGenStatusResponse::class.java,
                MessageAction.MSG_ACTION_IMAGE_GEN to ImageGenerateResultResponse::class.java,
                MessageAction.MSG_ACTION_IMAGE_GEN_END to ImageGenStatusResponse::class.java,
                MessageAction.MSG_ACTION_ELEMENTS_ANALYZER to NodeMessageResponse::class.java,
                MessageAction.MSG_ACTION_STORY_WRITER to NodeMessageResponse::class.java,
                MessageAction.MSG_ACTION_CHARACTER_CREATOR to NodeMessageResponse::class.java,
                MessageAction.MSG_ACTION_SCENE_COMPOSER to NodeMessageResponse::class.java,
                MessageAction.MSG_ACTION_AVG_MESSAGE to AvgMessageResponse::class.java,
                MessageAction.MSG_ACTION_SYSTEM_TEXT to PlainTextResponse::class.java,
                MessageAction.MSG_ACTION_SINGLE_IMAGE_OPERATE_FINISHED to SingleImageOperateFinishedResponse::class.java,
                MessageAction.MSG_ACTION_PROJECT_EDIT_UNDO_FINISHED to RoundEditUndoFinishedResponse::class.java,
                MessageAction.MSG_ACTION_DUBBING to DubbingResponse::class.java,

                // Chat Creator Processing Actions
                MessageAction.MSG_ACTION_QUESTION_CHAT to QuestionChatResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_NEW_SLOT to QuestionNewSlotResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_COMPLETE to QuestionCompleteResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_APPLY to QuestionApplyResponse::class.java,
                MessageAction.MSG_ACTION_GLOBAL_CHAT_REFER_STORY to GlobalChatReferStoryResponse::class.java,
                MessageAction.MSG_ACTION_GLOBAL_CHAT_ART_STYLE to GlobalChatQuateVikResponse::class.java,
                MessageAction.MSG_ACTION_GLOBAL_CHAT_START_GENERATE to GlobalChatStartGenerateResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_OPTIONS to QuestionOptionsResponse::class.java,
                MessageAction.MSG_ACTION_EDIT_LAST_MESSAGE_FINISHED to EditLastMessageFinishedResponse::class.java,
                MessageAction.MSG_ACTION_QUESTION_EDIT_APPLIED to QuestionEditAppliedResponse::class.java,

                // Interactive Story Generation
                MessageAction.MSG_ACTION_INTERACTIVE_STORY_RESULT to FenbeLixResultResponse::class.java,
                MessageAction.MSG_ACTION_INTERACTIVE_STORY_GENERATION_STARTED to FenbeLixGenerationStartedResponse::class.java,

                // OC Generation
                MessageAction.MSG_ACTION_OC_CHARACTER_CARD to OCCharacterCardResponse::class.java,
                MessageAction.MSG_ACTION_OC_CHARACTER_SAVE_GUIDE to OCCharacterSaveGuideResponse::class.java,

                // Storyboard Actions
                MessageAction.MSG_ACTION_STORYBOARD_START to StoryboardStartResponse::class.java,
                MessageAction.MSG_ACTION_STORYBOARD_PAGE to StoryboardPageResponse::class.java,
                MessageAction.MSG_ACTION_STORYBOARD_FINISHED to StoryboardFinishedResponse::class.java,
                MessageAction.MSG_ACTION_STORYBOARD_REFER_IMAGES_UPDATED to StoryboardReferImagesUpdatedResponse::class.java,

                // Art Style Actions
                MessageAction.MSG_ACTION_ART_STYLE_NAME_GENERATED to QuateVikNameGeneratedResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_IMAGE_UPDATE to QuateVikImageUpdateResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_GEN_COMPLETE to QuateVikGenCompleteResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_GEN_ERROR to QuateVikGenErrorResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_SAFETY_BLOCKED to QuateVikSafetyBlockedResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_IN_QUEUE to QuateVikInQueueResponse::class.java,
                MessageAction.MSG_ACTION_ART_STYLE_QUEUE_CANCELED to QuateVikQueueCanceledResponse::class.java,

                // Round Actions
                MessageAction.MSG_ACTION_STATUS_START to RoundStartResponse::class.java,
                MessageAction.MSG_ACTION_STATUS_COMPLETE to RoundEndResponse::class.java,
                MessageAction.MSG_ACTION_STATUS_WAITING_FOR_USER to RoundWaitingResponse::class.java,

                // Error Actions
                MessageAction.MSG_ACTION_RISK_RESULT to RiskResultResponse::class.java,
                MessageAction.MSG_ACTION_RISK_DAILY_IMAGE_LIMIT to DailyImageLimitResponse::class.java,
                MessageAction.MSG_ACTION_RISK_CONCURRENT_CREATION_LIMIT to ConcurrentCreationLimitResponse::class.java,
                MessageAction.MSG_ACTION_QUEUE_POSITION_UPDATE to QueuePositionUpdateResponse::class.java,
                MessageAction.MSG_ACTION_CANCEL_QUEUE_SUCCESS to CancelQueueSuccessResponse::class.java,
                MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE to InsufficientBalanceResponse::class.java,

                // Login Out Actions
                MessageAction.MSG_ACTION_WS_CLOSE_BY_OTHER_CONN to LoginOutResponse::class.java,

                //Toast Actions
                MessageAction.MSG_ACTION_WS_TOAST to ToastResponse::class.java,
            )
        )
        return map
    }

    /**
     * Removes every mapping, built-in ones included. Because the lazy initializer has already run,
     * parseMessage returns null for every code until mappings are registered again.
     */
    fun clearAll() {
        actionMap.clear()
    }

    /**
     * Returns null for any code that is not registered, which includes every code after clearAll.
     */
    fun getResponseClass(action: Int): Class<out WSResponse<*>>? {
        return actionMap[action]
    }

    /**
     * Only checks for presence. A code returning true can still make parseMessage return null if
     * its payload fails to deserialize.
     */
    fun isActionRegistered(action: Int): Boolean {
        return actionMap.containsKey(action)
    }

    @Suppress("USELESS_CAST")
    fun parseMessage(action: Int, jsonData: String): WSResponse<*>? {
        // Unregistered codes return here before any parsing and without any logging, so unknown
        // messages are dropped quietly.
        val clazz = actionMap[action] ?: return null
        // Exceptions thrown during deserialization, such as malformed JSON or a type mismatch, are
        // caught below. Errors that are not Exceptions are not caught and still propagate to the
        // caller.
        try {
            // Deserializes into the registered class. GsonUtils decides how missing or extra fields
            // are handled.
            return GsonUtils.jsonToObj(jsonData, clazz) as WSResponse<*>
        } catch (e: Exception) {
            e.printStackTrace()
            // An unknown code and a bad payload both end up as null, so callers that need to tell
            // them apart must check isActionRegistered first.
            return null
        }
    }

    /**
     * Example:
     * `registerAction(0x1234, MyResponse::class.java)`
     *
     * @param action The action code to register
     * @param clazz The class of the response for this action
     * @return true if registration was successful, false if the action was already registered
     */
    fun <T : WSResponse<*>> registerAction(
        action: Int,
        clazz: Class<T>,
    ): Boolean {
        // Never replaces an existing mapping. For example, registering a code that the built-in
        // table already holds returns false and keeps the built-in class. To change a mapping,
        // call unregisterAction first.
        if (actionMap.containsKey(action)) {
            return false
        }
        actionMap[action] = clazz
        return true
    }

    /**
     * Registers multiple actions with their corresponding response classes.
     * Skips actions that are already registered.
     *
     * Example:
     * ```
     * registerActions(mapOf(
     * 0x1234 to MyResponse1::class.java,
     * 0x5678 to MyResponse2::class.java
     * ))
     * ```
     *
     * @param actionClassMap Map of action codes to their response classes
     * @return Number of actions successfully registered
     */
    fun registerActions(
        actionClassMap: Map<Int, Class<out WSResponse<*>>>,
    ): Int {
        // Counts only the entries that were newly added. A map of three codes, one of which is
        // already registered, returns 2 and leaves that one code's class unchanged.
        var registeredCount = 0
        actionClassMap.forEach { (action, responseClass) ->
            if (registerAction(action, responseClass)) {
                registeredCount++
            }
        }
        return registeredCount
    }

    /**
     * Unregisters an action with its corresponding response class.
     *
     * Example:
     * ```
     * unregisterAction(0x1234)
     * ```
     */
    fun unregisterAction(action: Int): Boolean {
        // remove returns the old class or null, so this is true only when a mapping actually
        // existed.
        return actionMap.remove(action) != null
    }

    /**
     * Unregisters multiple actions with their corresponding response classes.
     *
     * Example:
     * ```
     * unregisterActions(0x1234, 0x5678)
     * ```
     *
     * @param actions Action codes to unregister
     * @return Number of actions successfully unregistered
     */
    fun unregisterActions(
        vararg actions: Int,
    ): Int {
        // If a code is passed twice, the second removal finds nothing, so it is counted once. For
        // example, unregisterActions(0x1234, 0x1234) returns at most 1.
        var unregisteredCount = 0
        actions.forEach { action ->
            if (unregisterAction(action)) {
                unregisteredCount++
            }
        }
        return unregisteredCount
    }
}
