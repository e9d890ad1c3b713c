/*
 * Handles the "topic" deep link by logging the optional source parameter and emitting a navigation
 * event to the topic tab. It always reports the link as handled.
 */
package neai

import app.deeplink3.DeepLinkData
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import org.koin.core.Koin
import lacp.LogUtils
import provider.Providers

internal class TopicDeepLinkProcessor : AppComponent {
    public override val enabledFeatures: Set<String> get() {
        return setOf("topic")
    }

    public override suspend fun sendRequest(request: DeepLinkData, contentItem: ContentItem?): Boolean {
        val source = request.uri.getQueryParameter("source")
        LogUtils.debug(TAG, "Processing topic deep link, source=${source}")

        // An absent source becomes an empty string, so the event always receives a non-null value.
        val emitEvent = NavigationEvent.NavigateToTopicTab(source ?: "")
        ComponentLocator.resolveNavigator(this).emit(emitEvent)
        return true
    }

    public override fun provide(): Koin {
        return Providers.defaultProvider()
    }

    public companion object {
        private const val TAG = "TopicDeepLinkProcessor"
    }
}
