package app.onthisday

import analytics.AppLogEventBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.gallery.MediaStoreFile
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.onthisday.config.FenviBexGlobalChatUseCase
import app.state.model.OnThisDayInitParam
import org.koin.core.Koin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import feature.config.FeatureConfigs
import provider.ProviderHolder
import provider.Providers

/**
 * ViewModel for the "On This Day" screen.
 *
 * Holds the UI state and submits the selected images.
 *
 * 此 ViewModel 继承自 ViewModel，并实现 ProviderHolder。
 */
class OnThisDayViewModel : ViewModel(), ProviderHolder {
    /**
     * Only this class writes the state. Screens read it through `publicUiState`.
     */
    private val uiState = MutableStateFlow(OnThisDayUiState())
    val publicUiState: StateFlow<OnThisDayUiState> = uiState.asStateFlow()
    //获取全局 Navigator 进行页面跳转
    private val navigatorDispatcher: NavigatorDispatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        provide().get<NavigatorDispatcher>(NavigatorDispatcher::class, null, null)
    }
    /**
     * While this is null, `submitSelectedImages` returns without doing anything.
     */
    var session: OnThisDayInitParam? = null

    override fun provide(): Koin = Providers.defaultProvider()

    //region state-mutation
    private val globalChatUseCase = FenviBexGlobalChatUseCase()

    fun setCurrentPage(page: Int) {
        // For example, with 5 images, page 7 becomes 4 and page -1 becomes 0. With no images every
        // page becomes 0.
        uiState.update {
            // 限制页面索引，最少为 0，最大为图片数量（-1后再 coerceAtLeast(0)）
            val safePage = page.coerceIn(0, (it.imageList.size - 1).coerceAtLeast(0))
            // 更新当前用户看到的页面 index
            it.copy(currentPage = safePage)
        }
    }



    /**
     * Takes the images of a newly opened detail page. The start page is clamped into the list,
     * and at most the configured number of base images can be picked at once.
     */
    fun initialize(initParam: OnThisDayInitParam) {
        session = initParam
        val maxSelect = FeatureConfigs.getImageModeMultiUploadConfig().baseImageCount
        uiState.update {
            val startPage = initParam.initialPage.coerceIn(0, (initParam.imageList.size - 1).coerceAtLeast(0))
            it.copy(
                imageList = initParam.imageList,
                initialPage = startPage,
                currentPage = startPage,
                maxSelect = maxSelect,
            )
        }
    }

    fun showReferenceImageSelectOverlay() {
        OnThisDayTracker.trackMultiSelectClick()
        uiState.update { it.copy(showReferenceImageSelectOverlay = true) }
    }

    fun hideReferenceImageSelectOverlay() {
        uiState.update { it.copy(showReferenceImageSelectOverlay = false) }
    }

    /** Creates from the photo currently shown; nothing happens while the list is empty. */
    fun handleUseCurrentClick() {
        OnThisDayTracker.trackSingleCreateClick()
        val state = uiState.value
        val image = state.imageList.getOrNull(state.currentPage) ?: return
        submitSelectedImages(listOf(image), "single_create") {}
    }

    /** Creates from the photos picked in the overlay, which closes once the submit is accepted. */
    fun handleMultiSelectClick(mediaList: List<MediaStoreFile>) {
        Companion.handleMultiSelectClick(mediaList)
        submitSelectedImages(mediaList, "multi_select") { hideReferenceImageSelectOverlay() }
    }

    fun submitSelectedImages(imageList: List<MediaStoreFile>, sourceImgId: String, onSubmitSuccess: ()->Unit){
        val baseParam = session ?: return
        // A second submit is dropped while an upload is in progress.
        if (uiState.value.isPhotoUploading)
            return
        // An empty selection neither sets the uploading flag nor calls `onSubmitSuccess`.
        if (imageList.isNotEmpty()) {
            uiState.update { it.copy(isPhotoUploading = true) }
            // This runs before the jump is launched. It signals that the submit was accepted, not
            // that navigation finished.
            onSubmitSuccess.invoke()
           AppLogger.logI("$sourceImgId: 选择往年今日图片 count=${imageList.size}",TAG)
            viewModelScope.launch() {
                try {
                    // Images no longer in MediaStore are removed from the state one at a time.
                    val globalChatParam = globalChatUseCase.buildMultiImageGlobalChatParam(
                        "on_this_day_detail",
                        baseParam.customEntranceInfo,
                        baseParam.topicIds.orEmpty(),
                        baseParam.source,
                        imageList,
                        "on_this_day",
                        true,
                    ) { missing -> handleImageNotFound(missing) }
                    // Navigation is dispatched only when a parameter was built.
                    if (globalChatParam != null) {
                        navigatorDispatcher.emit(NavigationEvent.NavigateToGlobalZenroBex(globalChatParam))
                    }
                } finally {
                    // The uploading flag is cleared whether or not navigation happened.
                    uiState.update { it.copy(isPhotoUploading = false) }
                }
            }
        }
    }

    // 从列表中移除找不到的图片，并把页码收回到有效范围内
    private fun handleImageNotFound(image: MediaStoreFile) {
        // For example, with 3 images and `currentPage` 2, removing one leaves lastIndex 1, so the
        // page becomes 1. Removing the last image sets both pages to 0.
        uiState.update { state ->
            val remaining = state.imageList.filter { it.id != image.id }
            val lastIndex = (remaining.size - 1).coerceAtLeast(0)
            state.copy(
                imageList = remaining,
                initialPage = state.initialPage.coerceIn(0, lastIndex),
                currentPage = state.currentPage.coerceIn(0, lastIndex)
            )
        }
    }
    //endregion

    companion object {
        private const val TAG = "OnThisDayViewModel"

        //region analytics
        /**
         * 点击下一步埋点。
         */
        fun handleMultiSelectClick(mediaList: List<MediaStoreFile>) {
            // These names match the constants in `OnThisDayTracker` but are written out here.
            // Changing them there does not change this event.
            AppLogEventBuilder.create("album_memory_detail_click").apply {
                putString("current_page", "on_this_day_detail")
                putString("source", "on_this_day")
                putString("click_name", "next_step")
                putNumber("img_cnt", mediaList.size)
                report()
            }
        }
        //endregion

    }
}
