/*
 * Saves edited storyboard text by first building and validating the request, then calling the
 * remote API and mapping the outcome to a SaveResult. On success it returns the original pages
 * with their content replaced by the drafts, so callers can show the saved text without reloading.
 */
package app.ui.state

import app.zendario.form.StoryboardPage
import app.zendario.form.StoryboardPageKey
import app.zendario.form.toPageKey
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import drawable.CommonStrings
import lacp.AppLogger.getLogE
import kotlin.coroutines.cancellation.CancellationException

internal class StoryboardSaver {
    suspend fun saveStoryboard(
        storyboardId: String, 
        projectId: String, 
        targetMessageId: String, 
        pages: List<StoryboardPage>, 
        draftTextByPageKey: Map<StoryboardPageKey, String>
    ): SaveResult {
        val request = when (val callback = buildSaveStoryboardRequest(
            storyboardId = storyboardId, 
            projectId = projectId, 
            targetMessageId = targetMessageId, 
            originalPages = pages, 
            draftTextByPageKey = draftTextByPageKey
        )) {
            is ValidResult -> callback.request
            is InvalidResult -> return FailedResult(callback.message)
        }
        
        return try {
            val response = ZendaRioApi.instance.saveStoryboard(request)
            if (response.isSuccess()) {
                val pagesWithFullContent = pages.map { page ->
                    val pageKey = page.toPageKey(storyboardId)
                    // getValue cannot fail here, because validation required the draft keys to
                    // equal the page keys.
                    page.copy(content = draftTextByPageKey.getValue(pageKey))
                }
                SuccessResult(pagesWithFullContent)
            } else {
                FailedResult(response.responseMsg("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            getLogE(e)
            FailedResult(CommonStrings.networkErrorText)
        }
    }
}
