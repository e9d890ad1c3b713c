package app.context.actions

import api.errors.ChooseImagesHandler
import api.errors.ChooseImagesRequest
import api.errors.CloseHandler
import api.errors.NavHeightJsHandler
import app.state.model.AlbumPickerInitParam
import app.webview.WebViewHost
import com.bytedance.applog.tracker.Tracker

/**
 * JS bridge of the interactive-story application page: the page chooses images (picked in the
 * album, uploaded, and answered through the request's callback), closes itself, and reads the
 * height of the native title bar above it.
 */
class FenbeLixInterface(
    private val navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    private val webHost: WebViewHost,
    private val onChoiceCropDismiss: () -> Unit,
    private val marginTop: Int,
    private val url: String,
    private val imageUploadViewModel: ImageUploadViewModel,
) {
    /** Registers the page's handlers on the host and loads the page unless it is already shown. */
    fun attach() {
        webHost.registerHandler(ChooseImagesHandler(::chooseImages))
        webHost.registerHandler(CloseHandler(onChoiceCropDismiss))
        webHost.registerHandler(NavHeightJsHandler(marginTop))
        if (webHost.currentUrl != url) {
            webHost.currentUrl = url
            Tracker.loadUrl(webHost.webView, url)
        }
    }

    // A new request replaces one still waiting; the picked images are uploaded for this request,
    // and closing the picker answers it as cancelled.
    private fun chooseImages(request: ChooseImagesRequest): Boolean {
        imageUploadViewModel.uploadState.startRequest(request)
        navigateToAlbumPicker(
            AlbumPickerInitParam(
                source = "interactive_apply",
                useMultiSelectMode = request.params.maxCount > 1,
                asyncImageSelectedAction = imageListCollector(imageUploadViewModel, request),
                showCamera = request.params.showCamera,
                maxSelectCount = request.params.maxCount,
                onCancel = { item -> imageUploadViewModel.handleChooseImagesRequest(request, item) },
            )
        )
        return true
    }
}
