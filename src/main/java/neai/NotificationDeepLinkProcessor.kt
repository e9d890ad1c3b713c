/*
 * Sends every notification deep link to the notification screen through NavigateToNotification,
 * passing only the source, which is empty when the query lacks it.
 */
package neai

import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers

// Handles "notification" deep links
class NotificationDeepLinkProcessor : AppComponent {
    
    companion object {
        private const val TAG = "NotificationDeepLinkProcessor"
    }

    override val enabledFeatures: Set<String> get() = setOf("notification")

    override suspend fun sendRequest(deepLink: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLink.uri
        
        // Extract parameters from deep link
        val source = uri.getQueryParameter("source") ?: ""

        LogUtils.debug(TAG, "Processing notification deep link")

        ComponentLocator.resolveCaService(this)
            .emit(NavigationEvent.NavigateToNotification(source))

        // Nothing in the link can make this processor report failure.
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
}
