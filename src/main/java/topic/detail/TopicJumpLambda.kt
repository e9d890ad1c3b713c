/*
 * Performs the topic page's operation jump with the topic currently held in the view model's
 * uiState: type 0 follows the banner route with origin "topic_detail", any other type follows the
 * button route. A missing topic, banner or route ends the call without a jump.
 */
package topic.detail

/**
 * 话题详情页的运营跳转：type 为 0 时跳转 banner 路由，否则跳转按钮路由。
 */
class TopicJumpLambda(
    private val viewModel: TopicDetailViewModel,
    private val type: Int
) {
    suspend fun execute() {
        if (type == 0) {
            val topicItem = viewModel.uiState.value.topicItem
            if (topicItem == null) return
            val banner = topicItem.banner
            if (banner == null) return
            val route = banner.route
            if (route == null) return
            val useCase = viewModel.processOperateJumpUseCase
            useCase.handleOperationJump("topic_detail", route)
        } else {
            val topicItem = viewModel.uiState.value.topicItem
            if (topicItem == null) return
            val buttonRoute = topicItem.buttonRoute
            if (buttonRoute == null) return
            val useCase = viewModel.processOperateJumpUseCase
            val isInspire = viewModel.isInspiration()
            // From an inspiration page the origin is the entry type, empty when no parameters were
            // set.
            val originFrom = if (isInspire) {
                viewModel.groupPlayParams?.entryType ?: ""
            } else {
                "topic_detail"
            }
            val extra = mutableMapOf<String, String>()
            if (viewModel.isInspiration()) {
                extra.put("via_aggregation", "1")
            }
            // Always sent, empty when no play parameters are set.
            extra.put("group_play_from_page", viewModel.groupPlayParams?.playFromPage ?: "")
            useCase.handleOperationJump(originFrom, buttonRoute, extra)
        }
    }
}
