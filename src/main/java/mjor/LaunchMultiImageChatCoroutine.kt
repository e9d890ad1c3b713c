/*
 * Builds a multi-image global chat parameter from the selection request and images, then emits a
 * navigation event to that screen. isSelectedPhotoUploading stays true for the whole run, and the
 * finally block resets it on every exit, including early returns and exceptions.
 */
package mjor

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.flow.update
import app.gallery.MediaStoreFile
import app.navigation2.NavigationEvent
import app.content.type.SelroToInitParam

class LaunchMultiImageChatCoroutine(private val viewModel: FenviBexViewModel, private val request: SelroToInitParam, private val images: List<MediaStoreFile>, private val ignoreCanNavigate: Boolean) {
    suspend fun run() {
        viewModel.state.update { it.copy(isSelectedPhotoUploading = true) }
        try {
            // A null param returns early; the finally block still clears isSelectedPhotoUploading.
            val param: GlobalZenroBexInitParam = viewModel.globalChatUseCase.buildMultiImageGlobalChatParam(
                "creator_entry",
                request.customEntranceInfo.copy(shouldReportEnterCreator = false),
                request.topicIds.orEmpty(),
                request.source,
                images,
                onMediaNotFound = { missing -> viewModel.handleAlbumImageNotFound(missing) }
            )?.copy(preSelectedStyleId = request.preSelectedStyleId) ?: return

            // Checked only after the param is built; if it fails, nothing is emitted and
            // preSelectedStyleId stays on the request.
            if (!ignoreCanNavigate && !viewModel.canNavigate()) return

            // Cleared only once navigation will happen, after being copied into param, so the
            // style preselection is used once.
            request.preSelectedStyleId = null
            viewModel.navigator.emit(NavigationEvent.NavigateToGlobalZenroBex(param))
            // The selection is kept when the chat starts with add-story.
            if (!param.shouldStartWithAddStory) viewModel.clearSelectedPhotos()
        } finally {
            viewModel.state.update { it.copy(isSelectedPhotoUploading = false) }
        }
    }
}
