/*
 * Two helpers for the FenbeLix chat flow. One adds uploaded pending images to a UI state's base
 * image list. The other decides whether the initial card generation hint applies. Each result
 * comes only from its inputs.
 */
package app.globalchat2

import app.globalchat.GlobalZenroBexUiState
import app.globalchat.isFenbeLixProjectType
import com.callelor.moment.home.page.data.ImageData

object FenbeLixChatUtils {
    private const val SESSION_TAG = "GlobalZenroBexSession"

    private const val HISTORY_LOAD_MORE_RETRY_COOLDOWN_MS = 3_000L
    private const val HISTORY_DEDUP_LOG_SAMPLE_SIZE = 5
    private const val HISTORY_DEDUP_CURRENT_WINDOW_SIZE = 200
    private const val BASE_IMAGE_INFO_NAME = "base_image"
    private const val SUPPORTED_AGENT_VERSION = "2"
    private const val GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START = "chat_pre_start"
    private const val GLOBAL_CHAT_TRACKING_STATUS_INPUT = "input"
    private const val GENERATED_HISTORY_MESSAGE_ID_PREFIX = "global_chat_"

    @JvmStatic
    fun GlobalZenroBexUiState.withFenbeLixStartBaseImages(
        batchIsEntry: Boolean,
        pendingChatInputImages: List<ImageData>,
    ): GlobalZenroBexUiState {
        val appendedImages = if (batchIsEntry) {
            // Images whose cdnPath is null or blank are left out, so only images that carry a cdn
            // path are appended.
            pendingChatInputImages.filter { !it.cdnPath.isNullOrBlank() }
        } else {
            emptyList()
        }
        return if (appendedImages.isEmpty()) {
            this
        } else {
            val nextBaseImageList = baseImageList + appendedImages
            // With an empty base list and one appended image, the size is 1 and the state is
            // returned unchanged. With one existing image and one appended image, the size is 2
            // and the multi-upload entry flag is set.
            if (nextBaseImageList.size <= 1) {
                this
            } else {
                copy(
                    baseImageList = nextBaseImageList,
                    isPhotoMultiUploadEntry = true,
                )
            }
        }
    }

    @JvmStatic
    fun shouldActivateFenbeLixInitialCardGenerationHint(
        cndType: Int,
        isInitialCardGenerationEnabled: Boolean,
        initialCardRechargeStatus: Int?,
    ): Boolean {
        // Only a recharge status of exactly 2 blocks the hint. A null status lets it through.
        return isFenbeLixProjectType(cndType) &&
            isInitialCardGenerationEnabled &&
            initialCardRechargeStatus != 2
    }
}
