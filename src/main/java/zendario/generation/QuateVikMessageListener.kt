/*
 * Routes style-generation websocket messages to BackgroundQuateVikGenManager, keyed by the styleId
 * in each response's data. Name, image, completion, safety-block and error messages take effect
 * only while the manager reports that style as generating, so messages for other styles are
 * dropped. Queue messages update the draft without that check. A missing data object or styleId
 * ends handling early, and onMessage returns false on every path, including unmatched response
 * types.
 */
package zendario.generation

import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener

/**
 * 画风生成消息监听器
 */
class QuateVikMessageListener : WebSocketListener {

    override fun onConnected() {
        super.onConnected()
    }

    override fun onDisconnected() {
        super.onDisconnected()
    }

    override fun onError(throwable: Throwable, requestId: String) {
        // Goes to the interface's default handling, not back into this override.
        super.onError(throwable, requestId)
    }

    override fun onMessage(wsResponse: WSResponse<*>): Boolean {
        when (wsResponse) {
            is QuateVikNameGeneratedResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isGenerating(styleId)) {
                    // If the title is null, the early return skips the rename entirely.
                    BackgroundQuateVikGenManager.renameActiveGeneration(
                        styleId,
                        wsResponse.data?.title ?: return false
                    )
                }
                return false
            }

            is QuateVikImageUpdateResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isGenerating(styleId)) {
                    // currentImages wins over addedImages, and with neither nothing is updated.
                    // The first entry becomes the cover and the rest become previews, with null
                    // URLs dropped: URLs a, null, c give cover a and previews [c]. A null first
                    // URL yields a null cover.
                    val images = (wsResponse.data?.currentImages
                        ?: wsResponse.data?.addedImages
                        ?: return false)
                    BackgroundQuateVikGenManager.updateActiveGenerationPreview(
                        styleId,
                        images.firstOrNull()?.url,
                        images.drop(1).mapNotNull { it.url }
                    )
                }
                return false
            }

            is QuateVikGenCompleteResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isGenerating(styleId)) {
                    val images = wsResponse.data?.currentImages ?: emptyList()
                    // Status is 2 if any image URL is null or empty, otherwise 3, so an empty or
                    // missing image list gives 3. The error and safety-block branches pass 1
                    // instead.
                    val status = when {
                        images.any { it.url.isNullOrEmpty() } -> 2
                        else -> 3
                    }
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(
                        styleId, status, images.firstOrNull()?.url, images.drop(1).mapNotNull { it.url })
                }
                return false
            }

            is QuateVikSafetyBlockedResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isGenerating(styleId)) {
                    // Only this branch forwards a block type. The cover is null, and the previews
                    // fall back to the method's default because that argument is omitted.
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(styleId, 1, null, blockType = wsResponse.data?.blockedType)
                }
                return false
            }
            is QuateVikGenErrorResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isGenerating(styleId)) {
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(styleId, 1, null)
                }
                return false
            }

            is QuateVikInQueueResponse -> {
                val data = wsResponse.data ?: return false
                // This update is not gated by isGenerating. A position of 3 gives draft status 5,
                // while a position of 0 or below gives 0.
                val styleId = data.styleId ?: return false
                // 按排队位置更新草稿的显示状态与等待信息
                BackgroundQuateVikGenManager.transformDraft(styleId) { info ->
                    info.copy(
                        draftStatus = if (data.position > 0) 5 else 0,
                        queuePosition = data.position,
                        estimatedWaitMinutes = data.estimatedWaitMinutes
                    )
                }
                return false
            }

        }
        return false

    }
}
