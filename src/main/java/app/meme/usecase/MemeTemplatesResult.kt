/*
 * Template list outcome: response data on success, or a message plus an optional error code.
 */
package app.meme.usecase

import app.selnetra.StoryTemplateResponse

/**
 * Result wrapper class
 */
sealed class MemeTemplatesResult {
    data class Success(val data: StoryTemplateResponse) : MemeTemplatesResult()
    data class Error(val message: String, val errorCode: Int? = null) : MemeTemplatesResult()
}
