/*
 * Calls copyStory with the story and meme ids through SelneTraUseCase's memeApi and maps every
 * outcome to its Result2 without letting exceptions escape.
 */
package app.meme.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.R
import drawable.CommonStrings
import lacp.AppLogger
import app.util2.StringResources

class SelneTraRunner  internal constructor(
    private val storyId: String?,
    private val useCase: SelneTraUseCase,
    private val memeId: String,
) {
    suspend operator fun invoke(): SelneTraUseCase.Result2{
        // Both null and "" fail here; unlike the detail runner, a whitespace-only id still reaches
        // the API, and memeId is not checked.
        if (storyId.isNullOrEmpty()) {
            return SelneTraUseCase.Result2.Failed(StringResources.getString(R.string.home_story_id_required))
        }

        return try {
            val response = useCase.memeApi.copyStory(storyId,memeId)
            if (response.isSuccess() && response.data != null) {
                SelneTraUseCase.Result2.Success(response.data)
            } else {
                // The server's msg wins over the local fallback text.
                SelneTraUseCase.Result2.Failed(response.msg
                    ?:StringResources.getString(R.string.home_meme_get_data_failed))
            }
        } catch (e: Exception) {
            AppLogger.logE("SelneTraUseCase execute failed: ${e.message}", "SelneTraUseCase")
            SelneTraUseCase.Result2.Failed(CommonStrings.networkErrorText)
        }
    }
}
