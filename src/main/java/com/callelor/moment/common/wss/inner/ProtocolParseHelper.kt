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
     * Built once, on first access. Because the lazy value is never rebuilt, defaults removed by
     * clearAll do not come back.
     */
    private val actionMap: ConcurrentHashMap<Int, Class<out WSResponse<*>>> by lazy {
        buildActionMap()
    }

    /**
     * Maps server action codes to response classes. Several codes share one class (107–109,
     * 210–213, 207 and 209), so a parsed object's class alone does not identify its action.
     */
    private fun buildActionMap(): ConcurrentHashMap<Int, Class<out WSResponse<*>>> {
        val map = ConcurrentHashMap<Int, Class<out WSResponse<*>>>()
        // A repeated key in this mapOf would silently keep only the last class, so check for
        // clashes when adding codes. Entries are grouped by topic, not sorted.
        map.putAll(
            mapOf(
                // Basic Server Response Actions
                5 to GenProjectIdResponse::class.java,

                // Media & Image Actions
                107 to ImageActionResponse::class.java,
                108 to ImageActionResponse::class.java,
                109 to ImageActionResponse::class.java,

                // Creation Actions
                102 to StartCreationResponse::class.java,
                103 to EditSuggestionResponse::class.java,
                113 to GlobalChatSessionStartResponse::class.java,
                114 to GlobalChatSessionReplyResponse::class.java,
                119 to StartOCCharacterGenerationResponse::class.java,
                123 to ViewStoryboardResponse::class.java,

                // Pro Creation Actions
                201 to MessageResponse::class.java,
                202 to ReferImageResponse::class.java,
                205 to TextMessageResponse::class.java,
                206 to ImageCountResponse::class.java,
                207 to ImageGenStatusResponse::class.java,
                208 to ImageGenerateResultResponse::class.java,
                209 to ImageGenStatusResponse::class.java,
                210 to NodeMessageResponse::class.java,
                211 to NodeMessageResponse::class.java,
                212 to NodeMessageResponse::class.java,
                213 to NodeMessageResponse::class.java,
                214 to AvgMessageResponse::class.java,
                215 to PlainTextResponse::class.java,
                216 to SingleImageOperateFinishedResponse::class.java,
                217 to RoundEditUndoFinishedResponse::class.java,
                220 to DubbingResponse::class.java,

                // Chat Creator Processing Actions
                221 to QuestionChatResponse::class.java,
                222 to QuestionNewSlotResponse::class.java,
                223 to QuestionCompleteResponse::class.java,
                224 to QuestionApplyResponse::class.java,
                225 to GlobalChatReferStoryResponse::class.java,
                226 to GlobalChatQuateVikResponse::class.java,
                227 to GlobalChatStartGenerateResponse::class.java,
                228 to QuestionOptionsResponse::class.java,
                229 to EditLastMessageFinishedResponse::class.java,
                231 to QuestionEditAppliedResponse::class.java,

                // Interactive Story Generation
                235 to FenbeLixResultResponse::class.java,
                237 to FenbeLixGenerationStartedResponse::class.java,

                // OC Generation
                233 to OCCharacterCardResponse::class.java,
                234 to OCCharacterSaveGuideResponse::class.java,

                // Storyboard Actions
                242 to StoryboardStartResponse::class.java,
                243 to StoryboardPageResponse::class.java,
                244 to StoryboardFinishedResponse::class.java,
                245 to StoryboardReferImagesUpdatedResponse::class.java,

                // Art Style Actions
                501 to QuateVikNameGeneratedResponse::class.java,
                502 to QuateVikImageUpdateResponse::class.java,
                503 to QuateVikGenCompleteResponse::class.java,
                504 to QuateVikGenErrorResponse::class.java,
                505 to QuateVikSafetyBlockedResponse::class.java,
                506 to QuateVikInQueueResponse::class.java,
                507 to QuateVikQueueCanceledResponse::class.java,

                // Round Actions
                301 to RoundStartResponse::class.java,
                302 to RoundEndResponse::class.java,
                304 to RoundWaitingResponse::class.java,

                // Error Actions
                401 to RiskResultResponse::class.java,
                402 to DailyImageLimitResponse::class.java,
                403 to ConcurrentCreationLimitResponse::class.java,
                406 to QueuePositionUpdateResponse::class.java,
                407 to CancelQueueSuccessResponse::class.java,
                408 to InsufficientBalanceResponse::class.java,

                // Login Out Actions
                900 to LoginOutResponse::class.java,

                //Toast Actions
                910 to ToastResponse::class.java,
            )
        )
        return map
    }

    /**
     * Removes the built-in codes too. Afterwards parseMessage returns null for every action until
     * codes are registered again.
     */
    fun clearAll() {
        actionMap.clear()
    }

    /**
     * Returns null for an action code that has no mapping.
     */
    fun getResponseClass(action: Int): Class<out WSResponse<*>>? {
        return actionMap[action]
    }

    fun isActionRegistered(action: Int): Boolean {
        return actionMap.containsKey(action)
    }

    @Suppress("USELESS_CAST")
    fun parseMessage(action: Int, jsonData: String): WSResponse<*>? {
        // Unknown action codes return null without touching the JSON.
        val clazz = actionMap[action] ?: return null
        try {
            // Deserializes into the registered class. GsonUtils decides how missing or extra fields
            // are handled.
            return GsonUtils.jsonToObj(jsonData, clazz) as WSResponse<*>
        } catch (e: Exception) {
            e.printStackTrace()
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
        // Existing mappings are never overwritten. To replace one, call unregisterAction first.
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
        var registeredCount = 0
        // Each entry goes through registerAction, so codes already mapped are skipped and not
        // counted. Three entries with one existing code return 2.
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
        // Returns false when the code had no mapping.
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
        var unregisteredCount = 0
        // A code listed twice counts once, because the second removal finds nothing. Unregistering
        // 5 twice returns 1.
        actions.forEach { action ->
            if (unregisterAction(action)) {
                unregisteredCount++
            }
        }
        return unregisteredCount
    }
}
