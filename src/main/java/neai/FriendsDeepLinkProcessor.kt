/*
 * Handles "friends" deep links by emitting navigation to the friends screen with the link's
 * source, then reporting the link as handled.
 */
package neai

import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers

class FriendsDeepLinkProcessor : AppComponent {
    override val enabledFeatures: Set<String> get() = setOf("friends")

    override suspend fun sendRequest(deepLinkData: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val source = deepLinkData.uri.getQueryParameter("source")
        LogUtils.debug(TAG, "Processing friends deep link, source=$source")
        // A missing source parameter is sent as an empty string rather than null.
        ComponentLocator.resolveNavigator(this).emit(NavigationEvent.NavigateToFriends(source ?: ""))
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()

    companion object {
        private const val TAG = "FriendsDeepLinkProcessor"
    }
}
