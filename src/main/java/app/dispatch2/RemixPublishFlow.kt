/*
 * Publishes a story from the generated images with the resolved visibility type.
 * creationBillingConfirmed is set to true before the publish call and reset to false on both
 * outcomes. Debug logs record the request inputs and the result. On success it updates the home
 * view model's passive project and remix id set, and launches a feed merge on the profile view
 * model's scope. It also shows a toast, may auto-save a remix, runs tracking and reports
 * analytics, then calls onPublished. On failure it toasts the message and, for error code 2008,
 * also raises the out-of-credits flag.
 */
package app.dispatch2

import androidx.lifecycle.viewModelScope
import app.zendario.PublishStoryUseCase.PublishStoryResult
import app.wellevex.toImageInfo
import app.draft2.MainViewModelProvider
import app.globalchat.GlobalZenroBexUiState
import lacp.AppLogger
import app.zendario.keys.ShareChannel
import app.toast.ToastUtils2
import app.tracking.ViewModelTrackingHolder
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import kotlinx.coroutines.launch
import profile.StoryFeedMergeJob

internal suspend fun GlobalChatPublishController.publishRemixFlow(
    uiState: GlobalZenroBexUiState,
    resolvedVisibleType: Int,
    resolvedAutoShareOption: ShareChannel,
    onPublished: (BaseStory) -> Unit
) {
    stateStore.dispatch { copy(creationBillingConfirmed = true) }
    val publishProjectId = uiState.projectId
    // currentProjectId and effectiveProjectType are read only for the log line below.
    val currentProjectId = initParamProvider().currentProjectId
    val effectiveProjectType = initParamProvider().currentProjectType
    val remixState = uiState.remix
    AppLogger.logD(
        "publish request start projectId=$publishProjectId, " +
                "contextProvider().currentProjectId=$currentProjectId, " +
                "resolvedProjectType=$effectiveProjectType, " +
                "remixActive=${remixState.active}, " +
                "remixSelectedTemplateId=${remixState.selectedTemplateId}, " +
                "remixInheritedTemplateId=${remixState.inheritedTemplateId}, " +
                "imageCount=${uiState.aiGeneratePicDataList.count { !it.url.isNullOrBlank() }}, " +
                "visibleType=$resolvedVisibleType, " +
                "autoShareOption=$resolvedAutoShareOption, " +
                "writePermission=${PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)}",
        "RemixPublishFlow"
    )

    // uiState.projectId goes to the use case as-is, with no blank fallback; the fallback applies
    // only when marking the project passive.
    when (val result =
        publishStoryUseCase(
            uiState.projectId,
            uiState.aiGeneratePicDataList,
            resolvedVisibleType
        )) {

        is PublishStoryResult.PublishSuccess -> {
            val remixSaveAsset = result.remixSaveAsset
            val publishedStory = result.story
            AppLogger.logD(
                "publish result success storyId=${publishedStory.storyId}, " +
                        "storyProjectId=${publishedStory.projectId}, " +
                        "storyProjectType=${publishedStory.projectType}, " +
                        "storyIsRemix=${publishedStory.isRemix}, " +
                        "reviewStatus=${publishedStory.reviewStatus}, " +
                        "remixSaveAssetPresent=${remixSaveAsset != null}",
                "RemixPublishFlow"
            )
            val homeMainViewModel = MainViewModelProvider.getHomeMainViewModel()
            // A blank project id falls back to initParamProvider's current project id before the
            // project is marked passive.
            val successProjectId = uiState.projectId.ifBlank { initParamProvider().currentProjectId }
            homeMainViewModel.markProjectPassive(successProjectId)
            // Only remix stories with a non-blank storyId are added to markedRemixStoryIds, and
            // each add is logged.
            if (result.story.isRemix && result.story.storyId.isNotBlank()) {
                homeMainViewModel.markedRemixStoryIds.add(result.story.storyId)
                AppLogger.logD(
                    "mark remix story published storyId=${result.story.storyId}",
                    "RemixPublishFlow"
                )
            }
            val mineProfileViewModel = MainViewModelProvider.getMineProfileViewModel()
            // The merge job is launched without awaiting it, so the code below runs while the
            // profile feed is still being updated.
            mineProfileViewModel.viewModelScope.launch(
                block = StoryFeedMergeJob(
                    userProfileViewModel = mineProfileViewModel,
                    baseStory = result.story
                )
            )
            // The second argument is whether the result carried a remix save asset.
            showPublishSuccessToast(result.story, result.remixSaveAsset != null)
            // The first image with a usable url is converted and flagged primary; if there is
            // none, imageInfo is null.
            val imageInfo = uiState.aiGeneratePicDataList
                .firstOrNull { !it.url.isNullOrBlank() }
                ?.toImageInfo()
                ?.copy(primary = true)
            triggerRemixAutoSaveIfNeeded(
                result = result,
                aiCreateImageInfo = imageInfo,
                imageCount = uiState.aiGeneratePicDataList.count { !it.url.isNullOrBlank() }
            )
            ViewModelTrackingHolder.launchTracking()
            // On success the flag is cleared only after the toast, auto-save and tracking have
            // been started.
            stateStore.dispatch { copy(creationBillingConfirmed = false) }
            // Base parameters come from buildAnalyticsParams with the visibility type, and the
            // later puts override any matching keys. group_id and story_id both carry storyId, and
            // a story without music reports an empty music_id.
            val reportParams = buildMap<String, Any?> {
                putAll(buildAnalyticsParams(resolvedVisibleType))
                put("group_id", result.story.storyId)
                put("story_id", result.story.storyId)
                put("img_num", result.story.images.size)
                put("music_id", result.story.music?.musicId ?: "")
                put("voice_id_list", result.story.dubbing?.voiceIdList.orEmpty())
                // voice_source is added only when the story's dubbing has one.
                result.story.dubbing?.voiceSource?.let { put("voice_source", it) }
            }
            reportPublishSuccess(reportParams)
            onPublished(result.story)
        }

        is PublishStoryResult.PublishFailed -> {
            AppLogger.logD("publish result failed message=${result.message}", "RemixPublishFlow")
            ToastUtils2.shortToast(result.message)
            stateStore.dispatch { copy(creationBillingConfirmed = false) }
            // Error code 2008 also sets outOfCreditsVisible, on top of the toast and the flag
            // reset.
            if (result.errorCode == 2008) {
                stateStore.dispatch { copy(outOfCreditsVisible = true) }
            }
        }
    }
}
