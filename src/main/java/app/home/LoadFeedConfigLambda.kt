/*
 * Fetches the feed configuration through the view model's feedTracker and stores it in
 * sessionTracker when a successful load carries a FeedConfig. Every other outcome is only logged.
 */
package app.home

import app.config2.ConfigLoader.LoadResult
import app.feed.config.FeedConfig
import lacp.AppLogger
import lacp.LogUtils

class LoadFeedConfigLambda(
    val viewModel: HomeViewModel
) {
    suspend operator fun invoke() {
        LogUtils.debug("HomeViewModel", "loadFeedConfig: 开始加载Feed配置")
        
        try {
            val tracker_result = viewModel.feedTracker.execute() // 使用FeedConfig拉取器
            
            when (tracker_result) {
                is LoadResult.Success -> {
                    // as? turns data of any other type into null, which lands in the empty-data
                    // warning instead of throwing.
                    val config = tracker_result.data as? FeedConfig
                    if (config != null) {
                        LogUtils.debug("HomeViewModel", "loadFeedConfig: 获取Feed配置成功: pageSize=${config.pageSize}, coldPoolCount=${config.coldPoolCount}, preloadThreshold=${config.preloadThreshold}, backgroundRefreshTime=${config.backgroundRefreshTime}")
                        // This is the only path that changes view model state; after a failure or
                        // exception the previous sessionTracker stays.
                        viewModel.sessionTracker = config
                    } else {
                        LogUtils.warn("HomeViewModel", "loadFeedConfig: Feed配置数据为空")
                    }
                }
                is LoadResult.Failure -> {
                    LogUtils.error("HomeViewModel", "loadFeedConfig: 获取Feed配置失败: ${tracker_result.message}")
                }
            }
        } catch (e: Exception) {
            LogUtils.error("HomeViewModel", "loadFeedConfig: 获取Feed配置异常: ${e.message}")
            // Hands the full exception to AppLogger in addition to the message logged above.
            AppLogger.getLogWTF(e)
        }
    }
}
