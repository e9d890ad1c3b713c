/*
 * Converts an entry deep link into a NavigateToSelroTo navigation event. The optional extras
 * parameter is URL-decoded and parsed as a JSON string map, then push_unique_id is merged in. Both
 * feed a custom entrance info built with the source. The event goes to the navigator resolved for
 * this component, and the method always returns true.
 */
package neai

import app.content.type.CustomEntranceInfoFactory
import app.deeplink3.DeepLinkData
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import org.koin.core.Koin
import kqus.GsonUtils
import lacp.LogUtils
import provider.Providers
import java.net.URLDecoder

/**
 * Creator 入口深度链接处理器
 *
 * 处理 DeepLink Uri.
 */
class SelroToDeepLinkProcessor : AppComponent {

    companion object {
        private const val TAG = "SelroToDeepLinkProcessor"
    }

    override val enabledFeatures: Set<String> get() = setOf("entry", "camera")

    override suspend fun sendRequest(
        deepLinkData: DeepLinkData,
        contentItem: ContentItem?
    ): Boolean {
        val uri = deepLinkData.uri

        // A missing source becomes an empty string.
        val source = uri.getQueryParameter("source").orEmpty()
        val topicId = uri.getQueryParameter("topic_id")
        val pushUniqueId = uri.getQueryParameter("push_unique_id")
        val extrasParam = uri.getQueryParameter("extras")
        var extras: Map<String, String>? = null

        // A decoding or JSON parsing failure is logged and leaves extras null, so a bad value does
        // not stop navigation.
        if (extrasParam != null) {
            try {
                val decodedStr = URLDecoder.decode(extrasParam, "UTF-8")
                val type = StringMapTypeToken().type
                extras = GsonUtils.jsonToObj<Map<String, String>>(decodedStr, type)
            } catch (e: Exception) {
                LogUtils.debug(TAG, "Ignoring unreadable extras parameter: ${e.message}")
                extras = null
            }
        }

        // The push id is added after parsing and replaces any same key from extras, so {a=1} with
        // id p9 gives {a=1, push_unique_id=p9}.
        if (!pushUniqueId.isNullOrBlank()) {
            extras = extras.orEmpty() + mapOf("push_unique_id" to pushUniqueId)
        }

        LogUtils.debug(
            TAG,
            "Processing entry deep link, pushUniqueId=$pushUniqueId"
        )

        val navigator = ComponentLocator.resolveNavigator(this)
        // A non-blank topic_id becomes a one-item list; otherwise topicIds is null.
        navigator.emit(
            NavigationEvent.NavigateToSelroTo(
                source = source,
                customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(
                    source = source,
                    extras = extras,
                ),
                topicIds = topicId?.takeIf { it.isNotBlank() }?.let(::listOf),
            )
        )

        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()

}
