package app.share

/**
 * 通用分享请求。
 *
 * @property channels 渠道列表，可为 null
 * @property default 默认分享内容，可为 Link/Image/MiniProgram
 * @property channelConfigs 每个渠道可自定义的内容，key 为渠道 id
 */
data class ShareRequest(
    val channels: List<String>?,
    val default: ShareContent,
    val channelConfigs: Map<String, ShareContent>? = null
) {

    /**
     * 获取指定渠道对应的分享内容，未单独配置时回落默认内容。
     */
    fun getConfigFor(channel: String): ShareContent {
        // A missing entry or a null channelConfigs falls back to default, so this never returns
        // null.
        return channelConfigs?.get(channel) ?: default
    }
}
