/*
 * Refreshes one story's details in the home feed, then asks the view model to load more. Each
 * outcome is applied only while generation still equals viewModel.requestVersion, so a reply from
 * an older request changes nothing. A success replaces just the current story, and an error whose
 * code StoryValidator reports as invalid removes that story.
 */
package app.home

import java.util.concurrent.CancellationException
import lacp.AppLogger
import lacp.LogUtils
import miio.StoryResult
import miio.StoryValidator
import app.model2.StoryFeedItem

class UpdateStoryDetailLambda(
    val viewModel: HomeViewModel,
    val storyId: String,
    val storyItem: StoryFeedItem,
    val generation: Long
) {
    suspend operator fun invoke() {
        try {
            // Null when copyData is absent; it is passed on to fetchStory as is.
            val questionSheetId = storyItem.story.copyData?.questionSheetId
            val updateStoryResult = viewModel.eventLogger.fetchStory(storyId, questionSheetId)

            when (updateStoryResult) {
                is StoryResult.Success -> {
                    if (generation == viewModel.requestVersion){
                        LogUtils.debug("HomeViewModel", "clearAllExceptCurrentAndLoadMore: 作品详情更新成功")
                        viewModel.updateOnlyCurrentStory(updateStoryResult.story)
                    }
                }
                is StoryResult.Error -> {
                    if (generation == viewModel.requestVersion) {
                        LogUtils.error("HomeViewModel", "clearAllExceptCurrentAndLoadMore: 作品详情更新失败: ${updateStoryResult.message}, errorCode=${updateStoryResult.errorCode}")
                        // 检查是否应该移除失效作品
                        val shouldRemoveInvalidStory = updateStoryResult.errorCode?.let { errorCode ->
                            StoryValidator.isStoryInvalid(errorCode)
                        }
                        // A missing errorCode leaves this null, so == true keeps the story when no
                        // code came back.
                        if (shouldRemoveInvalidStory == true) {
                            AppLogger.logD("clearAllExceptCurrentAndLoadMore: 移除失效作品，保留其余归因内容", "HomeViewModel")
                            viewModel.removeStory(storyId)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation is not logged as a failure; the finally block below still
            // runs.
            throw e
        } catch (e: Exception) {
            if (generation == viewModel.requestVersion) {
                LogUtils.error("HomeViewModel", "clearAllExceptCurrentAndLoadMore: 更新作品详情异常: ${e.message}")
                AppLogger.getLogWTF(e)
            }
        } finally {
            // 开始加载更多
            LogUtils.debug("HomeViewModel", "clearAllExceptCurrentAndLoadMore: 开始加载更多")
            // Runs after success, error, exception or cancellation, but only for the current
            // generation; with generation 3 and requestVersion now 4, more data is not loaded.
            if (generation == viewModel.requestVersion){
                viewModel.loadMoreData(true)
            }
        }
    }
}
