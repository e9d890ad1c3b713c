package app.deeplink

import android.net.Uri

/**
 * Returns this URL with query parameter [name] set to [value]: every existing occurrence is
 * replaced by one, or the parameter is appended. Other parameters keep their order. Returns null
 * when the text is not a hierarchical URL.
 */
fun String.replaceOrAddParam(name: String, value: String): String? {
    val uri = runCatching { Uri.parse(this) }.getOrNull() ?: return null
    if (!uri.isHierarchical || uri.scheme.isNullOrBlank()) {
        return null
    }
    val builder = uri.buildUpon().clearQuery()
    var replaced = false
    for (key in uri.queryParameterNames) {
        if (key == name) {
            if (!replaced) {
                builder.appendQueryParameter(name, value)
                replaced = true
            }
        } else {
            for (existing in uri.getQueryParameters(key)) {
                builder.appendQueryParameter(key, existing)
            }
        }
    }
    if (!replaced) {
        builder.appendQueryParameter(name, value)
    }
    return builder.build().toString()
}
