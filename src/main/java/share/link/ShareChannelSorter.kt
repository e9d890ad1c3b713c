/*
 * Reorders share actions by a channel list read from the UI config under share_channel_order. Each
 * action's class is mapped to a channel name, and actions are sorted by that name's position in
 * the list, then by their original position.
 */
package share.link

import app.config.UiConfigReader
import app.share.GenericWXTimelineShareAction
import app.share.QQShareAction
import app.share.QZoneShareAction
import app.share.GenericWXShareAction
import app.share.action2.ShareStoryAction
import app.share.channel.XhsShareChannel
import share.action.SelectableItem
import share.douyin.DouyinShareAction
import pluc.StoryShareAction
import pluc.WXShareAction
import plde.WeiboShareAction

object ShareChannelSorter {

    @JvmStatic
    fun sortByConfiguredOrder(actions: List<SelectableItem>): List<SelectableItem> {
        val uiConfig = UiConfigReader.getUiConfig()
        val rawChannelOrder = uiConfig?.get("share_channel_order") as? List<*>
        // Non-string entries are dropped; a missing config, a missing key or a non-list value
        // leaves the list empty, so the input is returned unchanged.
        val channelOrder = rawChannelOrder?.filterIsInstance<String>() ?: emptyList()

        if (channelOrder.isEmpty()) return actions

        // If a channel is listed twice, its later position wins.
        val orderMap = channelOrder.withIndex().associate { (index, channel) -> channel to index }

        // Channels missing from the configured order go last, keeping their original order
        return actions
            .mapIndexed { index, action ->
                val channel = when (action) {
                    is WXShareAction -> "wechat"
                    is StoryShareAction -> "moments"
                    is GenericWXShareAction -> "wechat"
                    is GenericWXTimelineShareAction -> "moments"
                    is DouyinShareAction -> "douyin"
                    is XhsShareChannel -> "rednote"
                    is WeiboShareAction -> "weibo"
                    is ShareStoryAction -> "qq"
                    is QQShareAction -> "qq"
                    is QZoneShareAction -> "qzone"
                    else -> null
                }
                // Example: order [qq, wechat] with actions [Weibo, WX, QQ] gives keys [MAX, 1, 0]
                // and the result [QQ, WX, Weibo]. Two actions on one channel, such as
                // WXShareAction and GenericWXShareAction, keep their relative order.
                val sortKey = channel?.let { orderMap[it] } ?: Int.MAX_VALUE
                Triple(sortKey, index, action)
            }
            .sortedWith(compareBy({ it.first }, { it.second }))
            .map { it.third }
    }
}
