package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.globalchat.GlobalZenroBexScreen
import app.globalchat.GlobalZenroBexViewModel2
import app.compose.stability.BackStackManager
import app.compose.stability.InitParamsHolder
import app.content.type.CreationTabInitParam
import app.content.type.StoryboardEditInitParam
import app.compose.wrappers.CreatorRecoverEntry
import app.draft2.MainViewModelProvider
import app.model2.FeedCardMapper
import app.model2.InteractiveComicFeedItem
import app.comic.actions.PublishShareHelper
import app.ui.state.StoryboardEditScreen
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creationtab.BraraFenScreen

// Composable entries for the creation tab, global chat creator and storyboard edit routes,
// and the callbacks they hand to their screens.

private fun creationTabContentKey(key: BraraFenKey): Any = braraFenContentKey(key.instanceId)

@Composable
private fun creationTabContent(
    initParamsHolder: InitParamsHolder,
    backStackManager: BackStackManager,
    key: BraraFenKey
) {
    // Init params are looked up by instance id, so two entries of the same route keep separate
    // params.
    val param = initParamsHolder.findInitParam<CreationTabInitParam>(key.instanceId)
    if (param != null) {
        BraraFenScreen(initParam = param)
    } else {
        // With no init param stored for this instance id, nothing is drawn and the entry removes
        // itself from the back stack.
        backStackManager.remove(key)
    }
}

private fun globalChatContentKey(key: GlobalZenroBexKey): Any = globalZenroBexContentKey(key.instanceId)

@Composable
private fun globalZenroBexContent(
    initParamsHolder: InitParamsHolder,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: GlobalZenroBexKey
) {
    val param = initParamsHolder.findInitParam<GlobalZenroBexInitParam>(key.instanceId)
    if (param != null) {
        // The same view model instance goes to the recover entry and to the screen.
        val globalChatViewModel: GlobalZenroBexViewModel2 = viewModel()
        val draftItem = param.draftItem
        val homeViewModel = MainViewModelProvider.provideHomeMainViewModel()

        // Registers this creator session so it can be recovered later.
        DisposableEffect(key, globalChatViewModel, draftItem) {
            // hasDraft is true only when the init param carries a draft item.
            val hasDraft = param.draftItem != null
            // Registered each time the effect starts; the matching removal is in onDispose below.
            homeViewModel.dialogQueue.upsert(
                CreatorRecoverEntry(
                    navKey = key,
                    viewModel = globalChatViewModel,
                    hasDraft = hasDraft
                )
            )
            // Runs when this entry leaves composition and also before the effect restarts on a
            // change of key, view model or draft item, so the back stack entry and the recover
            // entry are dropped together.
            onDispose {
                backStackManager.remove(key)
                homeViewModel.removeDialogByNavKey(key)
            }
        }

        GlobalZenroBexScreen(
            initParam = param,
            onAlbumClick = { initParam -> navigator.dispatch(AppRoute.NavigateToAlbumPicker(initParam)) },
            onEvleVoClick = { initParam -> navigator.dispatch(AppRoute.NavigateToEvleVo(initParam.copy(source = "creator_edit"))) },
            onDismiss = {
                homeViewModel.removeDialogByNavKey(key)
                backStackManager.goBack()
            },
            onPublishStorySuccess = { story, shareChannel, slideOutToHome ->
                homeViewModel.removeDialogByNavKey(key)
                val feedSource = if (story != null) "publish_success" else "creator_edit"
                if (story != null) {
                    // feedSource is "publish_success" when a story came back and "creator_edit"
                    // otherwise; only a non-null story adds a feed item.
                    val item = FeedCardMapper.toFeedCardItem(story)
                    MainViewModelProvider.provideFeedRepository().addFeedItems(listOf(item), feedSource, fromPublish = true, shareChannel = shareChannel)
                }
                if (slideOutToHome) {
                    // Both home routes carry the same feed source; slideOutToHome only picks which
                    // route is dispatched.
                    navigator.dispatch(AppRoute.HandleCreatorSlideOutToHome(feedSource))
                } else {
                    navigator.dispatch(AppRoute.NavigateToHome(feedSource))
                }
            },
            onPublishStoryRefreshFriends = { story, shareChannel ->
                homeViewModel.removeDialogByNavKey(key)
                val friendsVm = MainViewModelProvider.provideFriendsViewModel()
                friendsVm.refreshData()
                story?.let { PublishShareHelper.showStoryShareDialogIfNeeded(it, shareChannel, fromPublish = false) }
                navigator.dispatch(AppRoute.NavigateToFriends("publish_success"))
            },
            onPublishComicSlideOutToHome = { interactiveComic, shareChannel, slideOutToHome ->
                homeViewModel.removeDialogByNavKey(key)
                MainViewModelProvider.provideFeedRepository().addFeedItems(
                    listOf(InteractiveComicFeedItem(interactiveComic)),
                    "publish_success",
                    fromPublish = true,
                    shareChannel = shareChannel
                )
                if (slideOutToHome) {
                    // Comic publishes always report "publish_success", unlike the story path.
                    navigator.dispatch(AppRoute.HandleCreatorSlideOutToHome("publish_success"))
                } else {
                    navigator.dispatch(AppRoute.NavigateToHome("publish_success"))
                }
            },
            onPublishComicRefreshFriends = { interactiveComic, shareChannel ->
                homeViewModel.removeDialogByNavKey(key)
                val friendsVm = MainViewModelProvider.provideFriendsViewModel()
                friendsVm.refreshData()
                PublishShareHelper.showComicShareDialogIfNeeded(interactiveComic, shareChannel, fromPublish = false)
                navigator.dispatch(AppRoute.NavigateToFriends("publish_success"))
            },
            viewModel = globalChatViewModel
        )
    } else {
        // Same rule as the other routes: a missing init param drops this entry instead of showing
        // the creator.
        backStackManager.remove(key)
    }
}

@Composable
private fun storyboardEditContent(
    initParamsHolder: InitParamsHolder,
    backStackManager: BackStackManager,
    key: StoryboardEditKey
) {
    val param = initParamsHolder.findInitParam<StoryboardEditInitParam>(key.instanceId)
    if (param != null) {
        StoryboardEditScreen(initParam = param, onDismiss = { backStackManager.goBack() })
    } else {
        backStackManager.remove(key)
    }
}
