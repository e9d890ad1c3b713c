/*
 * Publishes an interactive comic for the project in the given UI state, then branches on the use
 * case result. The creationBillingConfirmed flag in stateStore is set to true before the publish
 * call, and is cleared only on failure. On success it marks the project passive on the home view
 * model and stores a preview built from the returned comic. It then sends an analytics map, starts
 * a feed update on the profile view model's scope, shows a toast and finally calls onPublished. On
 * failure it shows the error message and may raise the out-of-credits flag.
 */
package app.dispatch2

import androidx.lifecycle.viewModelScope
import app.zendario.InteractiveComicUseCase.InteractiveComicResult
import app.zendario.form.toFenbeLixPreviewModel
import app.draft2.MainViewModelProvider
import app.globalchat.GlobalZenroBexUiState
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.ProjectType
import kotlinx.coroutines.launch
import profile.FeedItemUpdateJob

internal suspend fun GlobalChatPublishController.publishInteractiveComic(
    uiState: GlobalZenroBexUiState,
    comicIndex: Int,
    onPublished: (InteractiveComicItem) -> Unit
) {
    val publishRequestProjectId = uiState.projectId
    // This is set before the use case suspends, so the state shows it for the whole request; only
    // the failure branch resets it.
    stateStore.dispatch { copy(creationBillingConfirmed = true) }
    when (val result = publishFenbeLixUseCase(publishRequestProjectId, comicIndex)) {
        is InteractiveComicResult.InteractiveComicSuccess -> {
            // A blank request project id falls back to initParamProvider's current project id.
            MainViewModelProvider.getHomeMainViewModel().markProjectPassive(
                publishRequestProjectId.ifBlank { initParamProvider().currentProjectId }
            )
            val resolvedTemplate = result.interactiveComic.toFenbeLixPreviewModel(
                originalQuestion = uiState.comicTitle.takeIf { it.isNotBlank() }
            )
            // A null preview keeps the existing state value rather than clearing it.
            stateStore.dispatch { copy(fenbeLixPreview = resolvedTemplate ?: fenbeLixPreview) }
            // The fallback reads the uiState snapshot passed in, not the state that was just
            // dispatched.
            val publishedTemplate = resolvedTemplate ?: uiState.fenbeLixPreview
            // project_id is taken from the comic's projectId, else the preview's projectId, else
            // the current project id, and is omitted if all are blank. Example: comic "" and
            // preview null with current "p1" gives "p1".
            val reportParams = buildAnalyticsParams(comicIndex).toMutableMap<String, Any?>().apply {
                putAll(
                    buildMap<String, Any?> {
                        (result.interactiveComic.projectId.takeIf { it.isNotBlank() }
                            ?: publishedTemplate?.projectId.orEmpty().ifBlank {
                                initParamProvider().let { initParam -> initParam.currentProjectId }
                            })
                            .takeIf { it.isNotBlank() }
                            ?.let { put("project_id", it) }
                        // local_project_id uses the preview's localProjectId, else
                        // initParamProvider's, and is left out of the map when both are blank.
                        publishedTemplate?.localProjectId.orEmpty().ifBlank {
                            initParamProvider().let { initParam -> initParam.localProjectId }
                        }
                            .takeIf { it.isNotBlank() }
                            ?.let { put("local_project_id", it) }
                    }
                )
                put("group_id", result.interactiveComic.contentId)
                put("project_type", ProjectType.INTERACTIVE_COMIC.value)
                put("group_type", ProjectType.INTERACTIVE_COMIC.value)
                // Any non-blank creator_entrance already produced by buildAnalyticsParams is kept;
                // otherwise "creation_main" is used.
                put(
                    "creator_entrance",
                    get("creator_entrance")?.toString().orEmpty().ifBlank { "creation_main" }
                )
                put("content_version", result.interactiveComic.contentVersion)
                // A null image list is reported as 0.
                put("img_num", result.interactiveComic.images.orEmpty().size)
                put("music_id", "")
                put("voice_id_list", stateStore.state.dubbing?.voiceIdList.orEmpty())
            }
            reportPublishSuccess(reportParams)
            val mineViewModel = MainViewModelProvider.getMineProfileViewModel()
            // The feed update job is launched only for a non-blank contentId and is not awaited.
            if (result.interactiveComic.contentId.isNotBlank()) {
                mineViewModel.viewModelScope.launch(
                    block = FeedItemUpdateJob(
                        userProfileViewModel = mineViewModel,
                        interactiveComic = result.interactiveComic
                    )
                )
            }
            ToastUtils2.shortToast(StringResources.getString(com.callelor.moment.home.R.string.home_ai_published))
            onPublished(result.interactiveComic)
        }

        is InteractiveComicResult.InteractiveComicFailed -> {
            ToastUtils2.shortToast(result.message)
            stateStore.dispatch { copy(creationBillingConfirmed = false) }
            // Error code 2008 also raises outOfCreditsVisible, on top of the toast.
            if (result.errorCode == 2008) {
                stateStore.dispatch { copy(outOfCreditsVisible = true) }
            }
        }
    }
}
