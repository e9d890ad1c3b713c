package zendario.generation

import com.callelor.moment.common.bean.wss.QuateVikGenCompleteResponse
import com.callelor.moment.common.bean.wss.QuateVikGenErrorResponse
import com.callelor.moment.common.bean.wss.QuateVikImageUpdateResponse
import com.callelor.moment.common.bean.wss.QuateVikInQueueResponse
import com.callelor.moment.common.bean.wss.QuateVikNameGeneratedResponse
import com.callelor.moment.common.bean.wss.QuateVikSafetyBlockedResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.common.wss.inner.onClose
import com.callelor.moment.common.wss.inner.onError
import com.callelor.moment.common.wss.inner.onOpen

/**
 * 画风生成消息监听器
 */
class QuateVikMessageListener : WebSocketListener {

    override fun onConnected() {
        onOpen(this)
    }

    override fun onDisconnected() {
        onClose(this)
    }

    override fun onError(t: Throwable?, msg: String?) {
        // Resolves to the imported three-argument onError, not this override, so it does not
        // recurse.
        onError(this, t, msg)
    }

    override fun onMessage(wsResponse: WSResponse): Boolean {
        // Every branch returns false, whether the message was acted on or ignored.
        when (wsResponse) {
            is QuateVikNameGeneratedResponse -> {
                // Messages without a styleId, and updates for inactive generations, are ignored.
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isActiveGeneration(styleId)) {
                    // A null title returns before the rename is made.
                    BackgroundQuateVikGenManager.renameActiveGeneration(
                        styleId,
                        wsResponse.data?.title ?: return false
                    )
                }
                return false
            }

            is QuateVikImageUpdateResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isActiveGeneration(styleId)) {
                    // currentImages wins over addedImages; the first image becomes the cover and
                    // the rest previews, so three images give one cover and two previews.
                    val images = (wsResponse.data?.currentImages
                        ?: wsResponse.data?.addedImages
                        ?: return false)
                    BackgroundQuateVikGenManager.updateActiveGenerationPreview(
                        styleId,
                        images.firstOrNull()?.url,
                        images.drop(1).map { it.url }
                    )
                }
                return false
            }

            is QuateVikGenCompleteResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isActiveGeneration(styleId)) {
                    val images = wsResponse.data?.currentImages ?: emptyList()
                    val status = when {
                        // Any missing URL gives status 2, otherwise 3; an empty image list gives
                        // 3.
                        images.any { it.url.isNullOrEmpty() } -> 2
                        else -> 3
                    }
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(
                        styleId, status, images.firstOrNull()?.url, images.drop(1).map { it.url })
                }
                return false
            }

            is QuateVikSafetyBlockedResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isActiveGeneration(styleId)) {
                    // Safety blocks and errors both finish with status 1 and no cover; only blocks
                    // pass blockedType.
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(styleId, 1, null, blockedType = wsResponse.data?.blockedType)
                }
                return false
            }
            is QuateVikGenErrorResponse -> {
                val styleId = wsResponse.data?.styleId ?: return false
                if (BackgroundQuateVikGenManager.isActiveGeneration(styleId)) {
                    BackgroundQuateVikGenManager.onStyleGenerationFinished(styleId, 1, null)
                }
                return false
            }

            is QuateVikInQueueResponse -> {
                // Unlike the other events, queue updates are not gated by isActiveGeneration; a
                // position above 0 shows status 5, otherwise 0.
                val data = wsResponse.data ?: return false
                val styleId = data.styleId ?: return false
                // 按排队位置更新草稿的显示状态与等待信息
                BackgroundQuateVikGenManager.transformDraft(styleId) { info ->
                    info.copy(
                        displayStatus = if (data.position > 0) 5 else 0,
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
