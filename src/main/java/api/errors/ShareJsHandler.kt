package api.errors

import api.bridge.ApiCallback
import api.bridge.ApiHandler
import api.bridge.JsMessage
import api.bridge.SaveRestoreAttributesUtil
import app.share.ShareContent
import app.share.ShareRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Opens the native share panel.
 *
 * JS → Native message data:
 * ```json
 * {
 *   "channels": ["..."],
 *   "default": {
 *     "type": "link",
 *     "url": "https://example.com/page",
 *     "title": "Share Title",
 *     "description": "Share description",
 *     "imageUrl": "https://example.com/cover.jpg"
 *   },
 *   "channelConfigs": {
 *     "<channel>": { "description": "Channel description" }
 *   }
 * }
 * ```
 *
 * `type` supports `link` / `image` / `miniprogram`; any other value is read as `link`.
 * If `default` is absent, the top-level fields are used as link content.
 *
 * The [callback] receives whether sharing succeeded.
 */
class ShareJsHandler(
    private val showShare: (ShareRequest, (Boolean) -> Unit) -> Unit,
) : ApiHandler {
    override val name = "share"

    override fun dispatch(message: JsMessage, callback: ApiCallback) {
        val params = message.params
        val channels = params.optJSONArray("channels")?.toStringList()

        // Detect new `default` format vs legacy flat format
        val shareRequest = if (params.has("default")) {
            val defaultContent = parseContent(params.getJSONObject("default"))
            val channelConfigs = params.optJSONObject("channelConfigs")
            val allChannelConfigs = channelConfigs?.let { obj ->
                obj.keys().asSequence().associateWith { key ->
                    parseContent(obj.getJSONObject(key))
                }
            }
            ShareRequest(
                channels = channels,
                default = defaultContent,
                channelConfigs = allChannelConfigs,
            )
        } else {
            // Legacy flat format: url, title, description, imageUrl at top level
            ShareRequest(
                channels = channels,
                default = ShareContent.LinkContent(
                    url = params.optString("url").takeIf { it.isNotEmpty() },
                    title = params.optString("title").takeIf { it.isNotEmpty() },
                    description = params.optString("description").takeIf { it.isNotEmpty() },
                    imageUrl = params.optString("imageUrl").takeIf { it.isNotEmpty() },
                ),
                channelConfigs = null,
            )
        }

        showShare(shareRequest) { success ->
            SaveRestoreAttributesUtil.sendResult(
                callback,
                JSONObject().apply { put("success", success) },
            )
        }
    }

    private companion object {
        /** Parses a JSONObject into [ShareContent], dispatching on `type` field. */
        fun parseContent(obj: JSONObject): ShareContent {
            return when (obj.optString("type", "link")) {
                "image" -> {
                    val urls = obj.optJSONArray("imageUrls")?.toStringList() ?: emptyList()
                    ShareContent.ImageContent(imageUrls = urls)
                }
                "miniprogram" -> {
                    ShareContent.MiniProgramContent(
                        webpageUrl = obj.optString("webpageUrl"),
                        userName = obj.optString("userName"),
                        path = obj.optString("path"),
                        title = obj.optString("title").takeIf { it.isNotEmpty() },
                        description = obj.optString("description").takeIf { it.isNotEmpty() },
                        imageUrl = obj.optString("imageUrl").takeIf { it.isNotEmpty() },
                    )
                }
                else -> {
                    ShareContent.LinkContent(
                        url = obj.optString("url").takeIf { it.isNotEmpty() },
                        title = obj.optString("title").takeIf { it.isNotEmpty() },
                        description = obj.optString("description").takeIf { it.isNotEmpty() },
                        imageUrl = obj.optString("imageUrl").takeIf { it.isNotEmpty() },
                    )
                }
            }
        }
    }
}

/** Collects the array's string entries, skipping nulls. */
private fun JSONArray.toStringList(): List<String> {
    val list = ArrayList<String>()
    for (i in 0 until length()) {
        val value: String? = optString(i)
        if (value != null) {
            list.add(value)
        }
    }
    return list
}
