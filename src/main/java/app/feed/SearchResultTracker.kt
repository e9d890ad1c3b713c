/*
 * Collects lists of visible item indices and sends one search_result_show event for each index
 * where markSeen returns true. In mode 0, entries are read as stories and logged as group results.
 * In any other mode, they are read as users and logged with the user search keyword and request
 * id. Indices that are out of range or point at an entry of the wrong type are skipped.
 */
package app.feed

import analytics.AppLogEventBuilder
import app.model2.ItemInfo
import com.callelor.moment.common.bean.user.BaseUserInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 搜索结果曝光上报。
 *
 * 接收可见项的下标列表：mode == 0 上报 group 结果，其余分支上报 user 结果；
 * markSeen 返回 false 的结果不上报。
 */
class SearchResultTracker(
    private val mode: Int,
    private val items: List<*>?,
    private val viewModel: SearchViewModel
) : FlowCollector<List<Number>> {

    override suspend fun emit(value: List<Number>) {
        when (mode) {
            0 -> {
                value.forEach { entry ->
                    val index = entry.toInt()
                    val story = items?.getOrNull(index) as? ItemInfo ?: return@forEach
                    if (!viewModel.markSeen("group", story.itemId)) return@forEach
                    AppLogEventBuilder.create("search_result_show").apply {
                        putString("search_keyword", viewModel.query)
                        // A story without a tag is sent with an empty req_id.
                        putString("req_id", story.tag ?: "")
                        putString("result_type", "group")
                        // Position is one-based, so index 0 is logged as position 1.
                        putNumber("position", index + 1)
                        putString("group_id", story.itemId)
                        includeUserInfo = false
                        send()
                    }
                }
            }
            else -> {
                value.forEach { entry ->
                    val index = entry.toInt()
                    // A null items list is treated as empty, so every index is skipped.
                    val user = (items ?: emptyList<Any>()).getOrNull(index) as? BaseUserInfo ?: return@forEach
                    if (!viewModel.markSeen("user", user.userId)) return@forEach
                    AppLogEventBuilder.create("search_result_show").apply {
                        putString("search_keyword", viewModel.userSearchKeyword)
                        putString("req_id", viewModel.userReqId)
                        putString("result_type", "user")
                        putNumber("position", index + 1)
                        putString("user_id", user.userId)
                        putString("title", user.nickname)
                        includeUserInfo = false
                        send()
                    }
                }
            }
        }
    }
}
