package neai

import app.deeplink3.DeepLinkData
import app.navigation2.ContentItem
import provider.ProviderHolder

/**
 * One deep-link processor. [enabledFeatures] names the link hosts it takes; [sendRequest] handles
 * a link while [ContentItem] (which may be null) is on top, and may throw
 * UnsupportedEncodingException while decoding its parameters.
 */
interface AppComponent : ProviderHolder {
    val enabledFeatures: Set<String>

    suspend fun sendRequest(data: DeepLinkData, item: ContentItem?): Boolean
}
