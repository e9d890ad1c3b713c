package app.zendario

import zendario.data.MusicUpdateRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.LogUtils

/**
 * 更新音乐 UseCase
 *
 * 封装音乐更新业务逻辑
 */
class UpdateMusicUseCase(
) {
    /**
     * Runs on the IO dispatcher. Every argument is optional, but a title or an artist must be
     * present.
     */
    suspend fun execute(
        title: String? = null,
        artist: String? = null,
        path: String? = null,
        dubbingEnabled: Boolean? = null
    ): UpdateMusicResult = withContext(Dispatchers.IO) {
        // If both title and artist are null or empty, a params error is returned without sending a
        // request, even when path or dubbingEnabled is set.
        if (title.isNullOrEmpty() && artist.isNullOrEmpty()) {
            return@withContext UpdateMusicResult.Error(
                message = CommonStrings.paramsErrorText,
                errorCode = null
            )
        }

        try {
            val request = MusicUpdateRequest(
                title = title,
                artist = artist,
                path = path,
                dubbingEnabled = dubbingEnabled
            )

            val response = CreatorApiProvider.getInstance().saveDraftMusic(request)

            if (response.isSuccess) {
                LogUtils.debug(TAG, "Update music success")
                Success
            } else {
                LogUtils.error(TAG, "Update music failed: ${response.msg}")
                // Uses the server message when there is one, otherwise the fixed selection-error
                // text.
                UpdateMusicResult.Error(
                    message = response.msg.responseMsg(MUSIC_SELECTION_ERROR),
                    errorCode = response.code
                )
            }
        } catch (e: Exception) {
            // Only the exception message is logged. The caller gets the fixed text and no code.
            LogUtils.error(TAG, "Update music error: ${e.message}")
            UpdateMusicResult.Error(
                message = MUSIC_SELECTION_ERROR,
                errorCode = null
            )
        }
    }

    companion object {
        private const val TAG = "UpdateMusicUseCase"
        private const val MUSIC_SELECTION_ERROR = "音乐选择失败，请稍后重试"
    }
}
