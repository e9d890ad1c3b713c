package app.meme.usecase

import com.callelor.moment.home.page.meme.api.MemeApiProvider
import com.callelor.moment.home.page.meme.api.StoryTemplateApi
import app.selnetra.StoryTemplateItem

/**
 * Meme template detail use case
 */
class GetMemeTemplateDetailUseCase {
    /**
     * Public so that GetMemeTemplateDetailRunner can call the API through this use case.
     */
    val memeApi: StoryTemplateApi = MemeApiProvider.getInstance()

    /** Loads the template's detail; the request and its checks run in [GetMemeTemplateDetailRunner]. */
    suspend operator fun invoke(templateId: String): Result2 = GetMemeTemplateDetailRunner(templateId, this)()

    // Define result wrapper class

    sealed class Result2 {
        // The runner builds Success only after checking that the response data is non-null.
        data class Success(val template: StoryTemplateItem) : Result2()
        data class Failed(val message: String) : Result2()
    }
}
