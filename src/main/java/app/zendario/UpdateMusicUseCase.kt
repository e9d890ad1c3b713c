/*
 * Saves a draft's or a story's music setting through the shared CreatorApiProvider instance and
 * maps the reply to UpdateMusicResult. Success returns the single UpdateMusicSuccess object.
 * Failures carry a message and, only when the server answered, its code. Server replies and
 * exceptions are logged under TAG.
 */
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
     * Runs on the IO dispatcher. Saves whether the draft (or the story) plays music and its
     * selected track; with neither projectId nor storyId it fails without a request.
     */
    suspend fun execute(
        musicEnabled: Boolean? = null,
        projectId: String? = null,
        storyId: String? = null,
        musicId: String? = null
    ): UpdateMusicResult = withContext(Dispatchers.IO) {
        // Either id is enough, and both may be sent together. A null musicEnabled or musicId is
        // passed into the request as it is.
        if (projectId.isNullOrEmpty() && storyId.isNullOrEmpty()) {
            return@withContext UpdateMusicResult.Error(
                message = CommonStrings.paramsErrorText,
                errorCode = null
            )
        }

        try {
            val request = MusicUpdateRequest(
                projectId = projectId,
                storyId = storyId,
                musicEnabled = musicEnabled,
                musicId = musicId
            )

            val response = CreatorApiProvider.getInstance().saveDraftMusic(request)

            if (response.isSuccess) {
                LogUtils.debug(TAG, "Update music success")
                UpdateMusicSuccess
            } else {
                LogUtils.error(TAG, "Update music failed: ${response.msg}")
                // The server's code is kept so callers can tell a server refusal apart from the
                // local parameter and exception errors, which leave errorCode null.
                UpdateMusicResult.Error(
                    message = response.msg.responseMsg(MUSIC_SELECTION_ERROR),
                    errorCode = response.code
                )
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "Update music error: ${e.message}")
            // Every exception, whether thrown building the request or sending it, collapses to the
            // fixed music selection message with no code.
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
