package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import app.util2.StringResources.getString
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils

class InteractiveComicUseCase{

    internal val api: ZendaRioApi
        get() = CreatorApiProvider.getInstance()

    /**
     * 获取互动漫画
     *
     * @param storyId 故事ID
     * @param chapterId 第几章
     * @return 互动漫画结果
     */
    suspend fun execute(
        storyId: String,
        chapterId: Int? = null
    ): InteractiveComicResult = withContext(Dispatchers.IO) {

        // 调用接口
        try {
            // A null chapterId is passed to the API as is.
            val response = api.fetchInteractiveComic(storyId, chapterId)
            if (response.isSuccess) {
                val interactiveComic = response.data
                // A success code with null data is reported as a no-data failure, with neither
                // errorCode nor throwable set.
                if (interactiveComic != null) {
                    val msg = "fetch interactive comic success: ${response.responseMsg("请求成功")}"
                    LogUtils.debug("InteractiveComicUseCase", msg)
                    InteractiveComicResult.InteractiveComicSuccess(interactiveComic)
                } else {
                    InteractiveComicResult.InteractiveComicFailed(getString(R.string.home_ai_no_data))
                }
            } else {
                // Business failures keep the server code, which may itself be null.
                InteractiveComicResult.InteractiveComicFailed(response.responseMsg(), response.code)
            }
        } catch (e: Exception) {
            InteractiveComicResult.InteractiveComicFailed(CommonStrings.networkErrorText, throwable = e)
        }
    }

    /**
     * 结果类型
     */
    sealed class InteractiveComicResult {
        data class InteractiveComicSuccess(val interactiveComic: InteractiveComicItem) : InteractiveComicResult()
        /**
         * Only server failures set errorCode, and only exceptions set throwable. A no-data failure
         * has neither.
         */
        data class InteractiveComicFailed(val message: String, val errorCode: Int? = null, val throwable: Throwable? = null) : InteractiveComicResult()
    }
}
