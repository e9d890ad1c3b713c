/*
 * Checks edited storyboard drafts against the original pages and, when they agree, builds a save
 * request that keeps the original page order; any mismatch returns InvalidResult.
 */
package app.ui.state

import zendario.data.SaveStoryboardPage
import zendario.data.SaveStoryboardRequest
import app.zendario.form.StoryboardPage
import app.zendario.form.StoryboardPageKey
import app.zendario.form.toPageKey

internal fun buildSaveStoryboardRequest(
    storyboardId: String, 
    projectId: String, 
    targetMessageId: String, 
    originalPages: List<StoryboardPage>, 
    draftTextByPageKey: Map<StoryboardPageKey, String>
): ScreenCallback {
    // Blank ids or an empty page list yield a fixed invalid message.
    if (storyboardId.isBlank() || projectId.isBlank() || targetMessageId.isBlank() || originalPages.isEmpty()) {
        return InvalidResult("\u5206\u955c\u6570\u636e\u4e0d\u5b8c\u6574")
    }

    val currentPageKeys = originalPages.map { page -> page.toPageKey(storyboardId) }
    // Drafts must map one to one onto page keys: a blank page id, two pages sharing a key, or a
    // draft key for no current page rejects the save.
    if (
        originalPages.any { page -> page.pageId.isBlank() } ||
        currentPageKeys.distinct().size != currentPageKeys.size ||
        draftTextByPageKey.keys != currentPageKeys.toSet()
    ) {
        return InvalidResult("\u5206\u955c\u9875\u9762\u5df2\u53d8\u5316\uff0c\u8bf7\u8fd4\u56de\u540e\u91cd\u8bd5")
    }

    // The return inside the elvis leaves the whole function, since map is inline.
    val pages = originalPages.map { page ->
        SaveStoryboardPage(
            pageId = page.pageId, 
            text = draftTextByPageKey[page.toPageKey(storyboardId)] 
                ?: return InvalidResult("\u5206\u955c\u6570\u636e\u4e0d\u5b8c\u6574")
        )
    }
    return ValidResult(
        SaveStoryboardRequest(
            projectId = projectId, 
            targetMessageId = targetMessageId, 
            storyboardList = pages
        )
    )
}
