/*
 * Holds suspend bodies for story feed and profile work, each run inside a caller's coroutine.
 * updateStoryPage pushes the current story and page to the feed view model and to the player
 * holder. pollGenerationStatus checks generation ids every 300 seconds for as long as the given
 * scope stays active. When stories exist, it first waits out one full interval. loadUserProfile
 * runs in one of two modes, chosen by isError. It fetches the profile and the creations
 * concurrently and copies the results into the view model. It resets the UI state on failure. In
 * refresh mode it clears isRefreshing after a delay.
 */
package app.story

import app.AppResources
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.R
import com.callelor.moment.home.page.userprofile.data.UserItemsPage
import app.profile.UserProfileUiState
import app.model2.StoryFeedItem
import app.draft2.GenerationStatusPoller
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.update
import logformat.LogOutline
import lacp.AppLogger
import lacp.LogUtils
import network.NetworkMessages
import player.UnifiedPlayerCoordinator
import profile.UserProfileViewModel
import storyviewmodel.StoryFeedViewModel
import app.toast.ToastUtils

/**
 * Coroutine bodies for story feed and user profile updates.
 */
class StoryEffectRunner {

    /** Notifies the view model and the player holder about the current page. */
    suspend fun updateStoryPage(
        hasStories: Boolean,
        currentStoryFeedItem: StoryFeedItem,
        currentPageIndex: Int,
        viewModel: StoryFeedViewModel,
        unifiedPlayerCoordinator: UnifiedPlayerCoordinator,
    ) {
        if (!hasStories) return
        val story = currentStoryFeedItem.story
        // getOrNull turns an out-of-range index into a null page, which is passed to both
        // receivers instead of throwing.
        val page  = story.pages.getOrNull(currentPageIndex)
        LogOutline.logWithLogger("onStoryChanged: storyId=", story.storyId, AppLogger, "StoryFeedCard")
        viewModel.onStoryChanged(story.storyId, page)
        unifiedPlayerCoordinator.playerHolder.updateLivePhotoData(page, story.dynamicStatus)
    }

    /** Background poll of project-generation status. */
    suspend fun pollGenerationStatus(
        hasStories: Boolean,
        scope: kotlinx.coroutines.CoroutineScope,
        generationStatusPoller: GenerationStatusPoller,
        generationIdList: List<String>,
    ) {
        if (hasStories) {
            // The poller's timestamp is non-null only while this initial 300 s wait runs. Without
            // stories, the first check happens immediately.
            generationStatusPoller.firstCheckDelayStartTime = System.currentTimeMillis()
            AppLogger.logD("Skipping first check, starting 300s delay", "GenerationStatusPoller")
            delay(300_000)
            generationStatusPoller.firstCheckDelayStartTime = null
        }

        // This tests the passed scope, not the caller's job. Each delay still ends the loop if the
        // calling coroutine is cancelled.
        while (scope.isActive) {
            try {
                generationStatusPoller.checkProjectsStatus(generationIdList)
            } catch (e: Exception) {
                LogOutline.logPrefixed("Error during polling: ", e.message, "GenerationStatusPoller")
            }
            delay(300_000)
        }
    }

    /**
     * Loads the user's profile and items page in parallel and updates the UI state.
     */
    suspend fun loadUserProfile(
        isError: Boolean,
        scope: kotlinx.coroutines.CoroutineScope,
        viewModel: UserProfileViewModel,
    ) {
        try {
            // When isError is false, the call refreshes a page already shown. When it is true, the
            // call is a retry from the error page and replaces the whole state with a loading
            // state.
            if (!isError) {
                viewModel.uiStateFlow.update { it.copy(isRefreshing = true) }
                viewModel.uiStateFlow.update { it.copy(isErrorPage = false) }
            } else {
                viewModel.uiStateFlow.update { UserProfileUiState(isLoadingPage = true, isErrorPage = false) }
            }

            val currentUserId = viewModel.userId
            // This throw sits outside the inner try, so the inner catch does not handle it. The
            // finally block still runs, and the exception then reaches the caller.
            if (currentUserId.isNullOrBlank()) {
                throw Exception(AppResources.getString(R.string.home_user_id_invalid))
            }

            try {
                delay(50)

                // Both requests run concurrently in the passed scope. awaitAll keeps argument
                // order, which the index casts below rely on. If either request fails, awaitAll
                // throws into the inner catch.
                val results = awaitAll(
                    scope.async { viewModel.getUserProfile(currentUserId) },
                    scope.async { viewModel.getCreations(currentUserId) },
                )

                val userProfileResponse = results[0] as UserProfile
                val storyPageResponse   = results[1] as UserItemsPage
                viewModel.updateUserProfileFromNet(userProfileResponse)
                viewModel.storyPage      = storyPageResponse.page
                viewModel.feedItems      = storyPageResponse.feedItems
                // Paging continues only if the server reported more items.
                viewModel.canLoadMoreFlow.update { storyPageResponse.hasMore }
                viewModel.isLoadingFlow.value   = false

                viewModel.uiStateFlow.update {
                    it.copy(
                        isLoadingPage = false,
                        isErrorPage   = false,
                        isRefreshing  = false,
                    )
                }
                // Roles load only after a successful fetch, when the redesign flag in the UI state
                // is set and the profile is not blocking.
                if (viewModel.uiStateFlow.value.isCreationTabRedesignEnabled && !userProfileResponse.isBlocking) {
                    viewModel.loadProfileRoles()
                }
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                // The state becomes a fresh UiState carrying only isErrorPage, so nothing from the
                // earlier state survives. A failed refresh (isError false) keeps the error page
                // off and shows a toast instead.
                viewModel.uiStateFlow.value = UserProfileUiState(
                    isErrorPage   = isError,
                )
                viewModel.isLoadingFlow.value = false
                if (!isError) ToastUtils.shortToast(NetworkMessages.getNetworkErrorText())
            }
        } finally {
            // In refresh mode this runs after success or either failure. It waits 500 ms and then
            // clears isRefreshing.
            if (!isError) {
                delay(500)
                viewModel.uiStateFlow.update { it.copy(isRefreshing = false) }
            }
        }
    }

}
