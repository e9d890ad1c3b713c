/*
 * Fetches one page of meme templates from the story-template API, always with creationSource
 * "app", and reports the outcome as a MemeTemplatesResult instead of throwing. Success carries the
 * whole response data; Error carries a message and, when the server answered, its code.
 */
package app.meme.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.meme.api.MemeApiProvider
import com.callelor.moment.home.page.meme.api.StoryTemplateApi
import drawable.CommonStrings
import lacp.AppLogger
import lacp.LogUtils

/**
 * Get meme template list use case
 */
class GetMemeTemplatesUseCase {
    companion object {
        private const val TAG = "GetMemeTemplatesUseCase"
        private const val DEFAULT_PAGE_SIZE = 10
    }

    private val memeApi: StoryTemplateApi = MemeApiProvider.getInstance()

    /**
     * Get meme template list
     *
     * @param page Page number, default null
     * @param pageSize Page size, default null
     * @return MemeTemplatesResult contains data or error message
     */
    suspend fun execute(
        page: Int? = null,
        pageSize: Int? = null
    ): MemeTemplatesResult {
        return try {
            LogUtils.debug(TAG, "Getting meme templates, page: $page, pageSize: $pageSize")

            // A null page or pageSize is passed through unchanged, leaving its meaning to the API.
            val response = memeApi.getTemplates(
                creationSource = "app",
                page = page,
                pageSize = pageSize
            )

            if (response.isSuccess() && response.data != null) {
                val templateCount = response.data?.templates?.size ?: 0
                LogUtils.debug(TAG, "Successfully got meme templates, count: $templateCount")
                MemeTemplatesResult.Success(response.data!!)
            } else {
                // The Error message comes from responseMsg(), while the log line records the raw
                // code and msg.
                val errorMsg = response.responseMsg()
                LogUtils.error(TAG, "Failed to get meme templates, code: ${response.code}, msg: ${response.msg}")
                MemeTemplatesResult.Error(errorMsg, response.code)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Error getting meme templates: ${e.message}")
            AppLogger.getLogE(e)
            // A null errorCode marks a failure with no server response, unlike the server-error
            // branch above.
            MemeTemplatesResult.Error(CommonStrings.networkErrorText, null)
        }
    }

}
