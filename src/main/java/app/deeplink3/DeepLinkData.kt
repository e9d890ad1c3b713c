/*
 * Pairs the incoming deep-link Uri with an optional payload string.
 */
package app.deeplink3

import android.net.Uri

data class DeepLinkData(
    val uri: Uri,
    val payLoad: String? = null
)
