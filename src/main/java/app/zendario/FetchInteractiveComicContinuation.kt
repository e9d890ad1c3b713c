/*
 * Publishes an interactive comic for a project and turns the outcome into an
 * InteractiveComicResult. A blank project id fails before any request is sent. A successful
 * response that carries an interactiveComic gives success. Any other response fails with a message
 * chosen by the response code. A thrown exception is logged and becomes a failure with the network
 * error text.
 */
package app.zendario

import zendario.data.FenbeLixPublishRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import drawable.CommonStrings

suspend fun InteractiveComicUseCase.fetchInteractiveComic(
    projectId: String,
    characterId: Int?,
    visibleType: Int? = null
): InteractiveComicUseCase.InteractiveComicResult {
    if (projectId.isBlank()) {
        return InteractiveComicUseCase.InteractiveComicResult.InteractiveComicFailed(
            message = app.util2.StringResources.getString(com.callelor.moment.home.R.string.home_ai_project_id_empty_toast)
        )
    }

    return try {
        val request = FenbeLixPublishRequest(
            projectId = projectId,
            visibleType = visibleType,
            characterId = characterId
        )
        val response = api.publishItem(request)
        val item = response.data?.interactiveComic

        // Both checks must pass, so a successful response without interactiveComic still fails.
        // For example, code 2008 selects the character-unavailable string and any other code, such
        // as 500, selects publish-failed; that string is passed to responseMsg, and the code is
        // kept as errorCode.
        if (response.isSuccess() && item != null) {
            InteractiveComicUseCase.InteractiveComicResult.InteractiveComicSuccess(item)
        } else {
            InteractiveComicUseCase.InteractiveComicResult.InteractiveComicFailed(
                message = response.responseMsg(
                    when (response.code) {
                        // Server code for an unavailable project character
                        2008 -> {
                            app.util2.StringResources.getString(com.callelor.moment.home.R.string.home_project_character_unavailable)
                        }

                        else -> {
                            app.util2.StringResources.getString(com.callelor.moment.home.R.string.home_publish_failed)
                        }
                    }
                ),
                errorCode = response.code
            )
        }
    } catch (e: Exception) {
        // The exception is logged and kept as the throwable of the result, so callers get a Failed
        // value instead of the exception.
        lacp.AppLogger.getLogE(e)
        InteractiveComicUseCase.InteractiveComicResult.InteractiveComicFailed(
            message = CommonStrings.networkErrorText,
            throwable = e
        )
    }
}
