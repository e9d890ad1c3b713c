/*
 * Publishes a story made of generated images for a project and reports the outcome as a
 * PublishResult. The work runs on the IO dispatcher. execute first checks the project id and drops
 * assets that have no url. It converts the remaining assets with toImageInfo into a
 * StoryPublishRequest and sends it through the CreatorApiProvider instance. The response, or any
 * thrown exception, is mapped into Success or Failed, so callers branch on the sealed result
 * rather than catching exceptions.
 */
package app.zendario

import app.wellevex.AiGeneratePicData
import app.wellevex.toImageInfo
import com.callelor.moment.common.bean.zendario.RemixSaveAsset
import com.callelor.moment.common.bean.zendario.StoryPublishRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.user.BaseStory
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PublishStoryUseCase {

    suspend fun execute(
        projectId: String,
        imageAssets: List<AiGeneratePicData>,
        publishType: Int = 1
    ): PublishResult {
        return withContext(Dispatchers.IO) {
            if (projectId.isBlank()) {
                return@withContext PublishResult.Failed(
                    message = app.util2.StringResources.getString(com.callelor.moment.home.R.string.home_ai_project_id_empty_toast)
                )
            }
            // Assets with a null or blank url are skipped, and the rest keep their order. They do
            // not count here, so images is never left empty.
            val publishableAssets = imageAssets.filter { !it.url.isNullOrBlank() }
            // If every asset lacks a url, for example three assets whose urls are all null, the
            // call fails with the image-list-required message and no request is sent.
            if (publishableAssets.isEmpty()) {
                return@withContext PublishResult.Failed(
                    message = app.util2.StringResources.getString(com.callelor.moment.home.R.string.home_ai_image_list_required)
                )
            }

            try {
                val images = publishableAssets
                    .map { asset: AiGeneratePicData -> asset.toImageInfo() }
                // publishType travels as visibleType and defaults to 1 when the caller omits it.
                val request = StoryPublishRequest(
                    projectId = projectId,
                    images = images,
                    visibleType = publishType
                )
                val response = com.callelor.moment.home.page.zendario.api.CreatorApiProvider.getInstance().publishStory(request)
                val story = response.data
                // Success needs a non-null data body as well as a success code; otherwise
                // errorCode carries the server's code.
                if (response.isSuccess() && story != null) {
                    PublishResult.Success(story = story)
                } else {
                    PublishResult.Failed(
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
                // This catches exceptions from both the image conversion and the network call, and
                // each one becomes Failed with the network error text plus the throwable.
                lacp.AppLogger.getLogWTF(e)
                PublishResult.Failed(
                    message = CommonStrings.networkErrorText,
                    throwable = e
                )
            }
        }
    }

    sealed class PublishResult {
        /**
         * execute builds Success only with story, so remixSaveAsset stays null on this path.
         */
        data class Success(
            val story: BaseStory,
            val remixSaveAsset: RemixSaveAsset? = null
        ) : PublishResult()

        /**
         * errorCode is set only for server-reported failures and throwable only for caught
         * exceptions; both are null for the early validation failures.
         */
        data class Failed(
            val message: String,
            val errorCode: Int? = null,
            val throwable: Throwable? = null
        ) : PublishResult()
    }
}
