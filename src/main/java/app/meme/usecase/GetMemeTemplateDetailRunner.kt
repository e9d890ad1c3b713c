/*
 * Loads one meme template's detail through the owning use case's memeApi and turns every outcome
 * into a Result2, so callers never see an exception from this path.
 */
package app.meme.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.R
import drawable.CommonStrings
import lacp.AppLogger
import app.util2.StringResources

class GetMemeTemplateDetailRunner internal constructor(
    private val templateId: String,
    private val useCase: GetMemeTemplateDetailUseCase,
) {
    suspend operator fun invoke(): GetMemeTemplateDetailUseCase.Result2{
        // isBlank also rejects whitespace-only ids, so "  " fails here without any network call.
        if (templateId.isBlank()) {
            return GetMemeTemplateDetailUseCase.Result2.Failed(StringResources.getString(R.string.home_meme_template_id_required))
        }

        return try {
            val response = useCase.memeApi.getTemplateDetail(templateId)
            if (response.isSuccess() && response.data != null) {
                GetMemeTemplateDetailUseCase.Result2.Success(response.data!!)
            } else {
                // The server's msg is preferred; the local string is used only when msg is null.
                GetMemeTemplateDetailUseCase.Result2.Failed(response.msg
                    ?:StringResources.getString(R.string.home_meme_get_template_failed))
            }
        } catch (e: Exception) {
            AppLogger.logE("GetMemeTemplateDetailUseCase execute failed: ${e.message}", "GetMemeTemplateDetailUseCase")
            GetMemeTemplateDetailUseCase.Result2.Failed(CommonStrings.networkErrorText)
        }
    }
}
