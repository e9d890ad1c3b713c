package neai

import app.dispatch.StringFormatter
import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import java.net.URLDecoder
import lacp.LogUtils
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers
import app.webview.WebUrlUtils

// Handles "hybrid" deep links: opens a whitelisted URL from the "url" query parameter in a WebView
class HybridDeepLinkProcessor : AppComponent {
    
    companion object {
        private const val TAG = "HybridDeepLinkProcessor"
    }

    override val enabledFeatures: Set<String> get() = setOf("hybrid")

    override suspend fun sendRequest(deepLink: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLink.uri
        
        try {
            LogUtils.debug(TAG, "Processing hybrid deep link")

            // Extract parameters from deep link
            val source = uri.getQueryParameter("source")
            val encodedUrl = uri.getQueryParameter("url")

            // Validate required parameters
            if (encodedUrl.isNullOrEmpty()) {
                LogUtils.warn(TAG, "Hybrid deep link missing url parameter")
                // A missing url still returns true, so the link counts as handled with nothing
                // opened; this method never returns false.
                return true
            }

            // getQueryParameter already returns the decoded URL
            val decodedUrl = encodedUrl
            // The value is used as returned, without a second decoding pass.
            LogUtils.debug(TAG, "Decoded URL: $decodedUrl")

            // Verify URL is in whitelist
            if (WebUrlUtils.isWhitelistedUrl(decodedUrl)) {
                // The whitelist is checked on the decoded string, which is exactly the URL handed
                // to the WebView.
                LogUtils.debug(TAG, "URL is in whitelist, navigating to WebView")

                // Navigate to WebView page
                val title = uri.getQueryParameter("title")?.let {
                    URLDecoder.decode(it, "UTF-8")
                } ?: ""
                val caService = ComponentLocator.resolveCaService(this)
                caService.emit(
                    NavigationEvent.NavigateToWebView(
                        source = source ?: "",
                        url = decodedUrl,
                        title = title
                    )
                )
            } else {
                LogUtils.warn(TAG, "URL not in whitelist, ignoring: $decodedUrl")
            }
        } catch (e: Exception) {
            // Any failure, including a bad escape in title, is only reported; control still
            // reaches the final return true.
            StringFormatter.logError("Error processing hybrid deep link: ", e.message, LogUtils, TAG)
        }
        
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
}
