/*
 * Handles the "topic_detail" deep link. It reads the topic type and id from the URI and loads the
 * topic detail through a lazily created use case. On success it emits a navigation event that
 * carries the loaded data to the topic detail screen. Every path returns true, so a missing id or
 * a failed load is only logged and the link still counts as handled.
 */
package neai

import app.deeplink3.DeepLinkData
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import app.state.model.TopicInitParam
import app.topic.usecase.DetailResult
import app.topic.usecase.GetTopicDetailUseCase
import org.koin.core.Koin
import lacp.LogUtils
import provider.Providers

internal class TopicDetailDeepLinkProcessor : AppComponent {
    /**
     * The use case is built on the first request that reaches it and is reused after that.
     */
    private val getTopicDetailUseCase by lazy {
        GetTopicDetailUseCase()
    }

    public override val enabledFeatures: Set<String> get() {
        return setOf("topic_detail")
    }

    public override suspend fun sendRequest(request: DeepLinkData, contentItem: ContentItem?): Boolean {
        val uri = request.uri
        val topicType = uri.getQueryParameter("type") ?: "topic"
        // The id parameter wins, and topic_id is read only when id is absent; for example,
        // "?topic_id=7" alone yields 7.
        val labelId = uri.getQueryParameter("id") ?: uri.getQueryParameter("topic_id")
        if (labelId == null || labelId.isBlank()) {
            LogUtils.warn(TAG, "topic_detail deep link missing id")
            return true
        }
        val source = uri.getQueryParameter("source") ?: ""
        LogUtils.debug(TAG, "Processing topic_detail deep link, type=${topicType}, id=${labelId}, source=${source}")
        val result = getTopicDetailUseCase.execute(topicType, labelId)
        when (result) {
            is DetailResult.DetailSuccess -> {
                val emitEvent = NavigationEvent.NavigateToTopicDetail(
                    TopicInitParam(source, result.data, topicType))
                ComponentLocator.resolveNavigator(this).emit(emitEvent)
            }
            is DetailResult.DetailError -> {
                LogUtils.error(TAG, "Failed to get aggregation detail: ${result.message}")
            }
        }
        return true
    }

    public override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    public companion object {
        private const val TAG = "TopicDetailDeepLinkProcessor"
    }
}
