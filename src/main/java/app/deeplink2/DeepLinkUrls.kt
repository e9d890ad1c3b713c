/*
 * Builds the app's own entry and feeds deep-link URLs from the current flavor's scheme.
 */
package app.deeplink2

import app.config3.AppFlavorConfig

object DeepLinkUrls {

    @JvmStatic
    fun entryUrl(): String = AppFlavorConfig.getFlavorData().scheme + "://entry"

    @JvmStatic
    fun feedsUrl(): String = AppFlavorConfig.getFlavorData().scheme + "://feeds"
}
