/*
 * Turns a meme deep link into a NavigateToMeme event that carries the source and an entrance info
 * built from optional JSON extras. Nothing is validated, so every call that gets past parsing
 * emits the event and returns true.
 */
package neai

import org.koin.core.Koin
import app.content.type.CustomEntranceInfoFactory
import app.content.type.MemeInitParam
import app.deeplink3.DeepLinkData
import java.net.URLDecoder
import kqus.GsonUtils
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers

// Handles "meme" deep links
class MemeDeepLinkProcessor : AppComponent {
    
    companion object {
        private const val TAG = "MemeDeepLinkProcessor"
    }

    override val enabledFeatures: Set<String> get() = setOf("meme")

    override suspend fun sendRequest(deepLink: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLink.uri
        
        // Extract parameters from deep link
        val source = uri.getQueryParameter("source") ?: ""

        // Parse extras from JSON if provided
        val extras = uri.getQueryParameter("extras")?.let { encodedExtras ->
            val json = URLDecoder.decode(encodedExtras, "UTF-8")
            // The extras value is URL-decoded again before Gson parses it, and an invalid escape
            // throws out of sendRequest. With no extras parameter, extras stays null.
            val type = MemeExtrasTypeToken().type
            GsonUtils.jsonToObj<Map<String, String>>(json, type)
        }

        LogUtils.debug(TAG, "Processing meme deep link")

        // Create custom entrance info
        val customEntranceInfo = CustomEntranceInfoFactory.createCustomEntranceInfo(
            source = source,
            extras = extras
        )

        // The service is resolved on each call rather than held in a field.
        ComponentLocator.resolveCaService(this)
            .emit(
                NavigationEvent.NavigateToMeme(
                    initParam = MemeInitParam(
                        source = source,
                        customEntranceInfo = customEntranceInfo
                    )
                )
            )
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
}
