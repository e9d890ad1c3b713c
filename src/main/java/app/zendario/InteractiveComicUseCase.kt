package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.Res
import com.callelor.moment.home.page.zendario.api.CreatorApi
import app.util2.StringResources.getString
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils

class InteractiveComicUseCase{

    private val api: CreatorApi
        get() = CreatorApi.getInstance()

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
                    InteractiveComicResult.Success(interactiveComic)
                } else {
                    InteractiveComicResult.Failed(getString(Res.string.home_str_no_data))
                }
            } else {
                // Business failures keep the server code, which may itself be null.
                InteractiveComicResult.Failed(response.responseMsg(), response.code)
            }
        } catch (e: Exception) {
            InteractiveComicResult.Failed(CommonStrings.networkErrorText, throwable = e)
        }
    }

    /**
     * 结果类型
     */
    sealed class InteractiveComicResult {
        data class Success(val interactiveComic: InteractiveComicItem) : InteractiveComicResult()
        /**
         * Only server failures set errorCode, and only exceptions set throwable. A no-data failure
         * has neither.
         */
        data class Failed(val message: String, val errorCode: Int? = null, val throwable: Throwable? = null) : InteractiveComicResult()
    }
}
