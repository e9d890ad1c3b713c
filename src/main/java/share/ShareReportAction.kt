/*
 * Gathers the story fields into the argument list ShareViewModel.initialize expects and calls it
 * once per invoke, with the share type fixed to "group".
 */
package share

import app.model2.FeedInteractionTarget
import app.model2.StoryFeedItem
import share.action.SelectableItem

// 处理 Share 面板上报 + 初始化
internal class ShareReportAction(
    private val shareViewModel: ShareViewModel,
    private val shareData: List<SelectableItem>,
    private val onDismiss: () -> Unit,
    private val storyId: String,
    private val userId: String,
    private val shareSource: String,
    private val storyItem: StoryFeedItem?,
    private val following: Boolean,
    private val feedTarget: FeedInteractionTarget?
) {
    operator fun invoke() {
        // A missing story item, story or field becomes an empty string, so these three values are
        // never null when passed on.
        val reqId = storyItem?.reqId.orEmpty()
        val projectType = storyItem?.story?.projectType?.toString().orEmpty()
        val visibleType = storyItem?.story?.visibleType?.toString().orEmpty()
        shareViewModel.initialize(
            shareData,
            onDismiss,
            storyId,
            userId,
            "group",
            shareSource,
            reqId,
            projectType,
            visibleType,
            following,
            storyItem?.story,
            feedTarget
        )
    }
}
