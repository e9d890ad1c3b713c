package app.deeplink

import android.net.Uri
import app.config3.AppFlavorConfig

/**
 * A link the app routes itself: its scheme is the current flavor's scheme (the one the manifest's
 * deep-link filter and [app.deeplink2.DeepLinkUrls] use), whatever its host.
 */
fun Uri.isAppDeepLink(): Boolean = scheme == AppFlavorConfig.getFlavorData().scheme
