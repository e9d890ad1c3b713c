package app.zendario

import lacp.LogUtils
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Get music list use case.
 */
class GetMusicListUseCase {
    companion object {
        private const val TAG = "GetMusicListUseCase"
    }

    /**
     * Execute get music list.
     *
     * @param page Page number
     * @param projectId Project of the draft; sent empty when null
     * @param storyId Story of the draft; sent empty when null
     * @return Music list result
     */
    suspend fun execute(
        page: Int = 1,
        projectId: String? = null,
        storyId: String? = null,
    ): MusicListResult = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. Any Exception becomes an Error with the network text and no
        // code.
        try {
            val response = CreatorApiProvider.getInstance().fetchDraftMusicList(
                projectId = projectId.orEmpty(),
                storyId = storyId.orEmpty(),
                page = page,
            )
            if (response.isSuccess && response.data != null) {
                LogUtils.debug(TAG, "Get music list success, total: ${response.data?.total}")
                // The null check above guards this !!.
                MusicListResult.Success(response.data!!)
            } else {
                LogUtils.error(TAG, "Get music list failed: ${response.msg}")
                // Keeps the server's code, so callers can tell a rejected request from a thrown
                // one, which has no code.
                MusicListResult.Error(response.msg.responseMsg(), response.code)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Get music list error: ${e.message}")
            MusicListResult.Error(CommonStrings.networkErrorText)
        }
    }
}
