/*
 * Holds the API instance that SelneTraRunner calls and the result type it returns.
 */
package app.meme.usecase

import com.callelor.moment.home.page.meme.api.MemeApiProvider
import com.callelor.moment.home.page.meme.api.StoryTemplateApi
import app.selnetra.SelneTraInfo

/**
 * Make same story use case
 */
class SelneTraUseCase {
    val memeApi: StoryTemplateApi = MemeApiProvider.getInstance()

    // Define result wrapper class

    sealed class Result2 {
        // These fields are nullable, so callers must still null-check template and message.
        data class Success(val template: SelneTraInfo?) : Result2()
        data class Failed(val message: String?) : Result2()
    }
}
