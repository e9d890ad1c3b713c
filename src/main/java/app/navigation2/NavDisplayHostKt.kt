/*
 * Maps navigation keys to their screen composables and turns each screen's callbacks into
 * NavigationEvent dispatches on an AppNavigator. Routes that need an init param look it up in the
 * NavigationState by the key's instanceId. When no param is found, they remove the key from the
 * BackStackManager instead of drawing anything, so such a key is only shown while its param
 * exists. Most callbacks are built in remember blocks keyed on the navigator and the params they
 * capture, and they call private helpers that fill in fixed source strings such as "profile" or
 * "creator_entry". The global chat route also keeps a recover entry in the home view model's
 * dialog queue. The SelroTo route shares one consumable pre-selected style id between its image
 * and text entries.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.account.AccountHelper
import app.avatarcrop.AvatarCropScreen
import app.avatarcrop.AvatarPreviewScreen
import app.compose.stability.BackStackManager
import app.content.type.createCustomEntranceInfo
import app.globalchat.GlobalZenroBexParamFactory
import app.launch.LaunchScreen
import app.state.model.AlbumPickerInitParam
import app.state.model.AvatarCropInitParam
import app.state.model.InspirationAggregationInitParam
import app.state.model.LoginInitParam
import app.state.model.OnboardingMode
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.draft.DraftScreen
import java.net.URLDecoder
import java.util.UUID
import lacp.AppLogger
import lacp.AppLogger.logWTF
import profile.ProfileOwnerType
import profile.UserProfileScreen
import profile.UserProfileViewModel
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.globalchat.GlobalZenroBexScreen
import app.globalchat.GlobalZenroBexViewModel2
import app.content.type.BraraFenInitParam
import app.content.type.StoryboardEditInitParam
import app.compose.wrappers.GlobalZenroBexRecoverEntry
import app.draft2.MainViewModelProvider
import app.model2.toFeedCardItem
import app.model2.InteractiveComicFeedItem
import app.comic.actions.PublishShareHelper
import app.ui.state.StoryboardEditScreen
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import brarafen.BraraFenScreen
import ogeb.AboutScreen
import mfis.AlbumPickerScreen
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleDetailInitParam
import loxs.CustomStyleDetailScreen
import oilo.FeedbackScreen
import app.home.HomeViewModel
import app.home.insertFeedItems
import lacp.LogUtils
import app.navigation3.BaseInitParam
import app.webview.WebViewScreen
import com.callelor.moment.home.page.login.EnterInterestSelection
import com.callelor.moment.home.page.login.LoginScreen
import com.callelor.moment.home.page.login.SkipState
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreen
import kotlinx.coroutines.flow.update
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import app.compose.stability.NavigationState
import app.content.type.SelroToInitParam
import app.content.type.MemeCreatorInitParam
import app.content.type.MemeInitParam
import app.creator.entry.SelroToScreen
import app.feed.SearchScreen
import app.lazylist.TopicScreen
import app.selnetra.StoryTemplateItem
import app.meme.viewmodel.MemeScreen
import app.state.model.TopicInitParam
import com.callelor.moment.common.bean.topic.TopicItem
import friends.FriendsScreen
import meme.creator.MemeCreatorScreen
import topic.detail.TopicDetailScreen

// Navigation host entries for the launch, draft, user profile, avatar preview and avatar crop
// screens, together with the navigation callbacks those entries pass along.
@Composable
internal fun launchScreenEntry(
    navigator: AppNavigator,
    navKey: LaunchKey
) {
    // Each callback is wrapped in remember keyed on the navigator, so LaunchScreen gets the same
    // lambda instances across recompositions and new ones only when the navigator changes.
    val onLaunchAction = remember(navigator) {
        { source: String, isOnboardingMode: Boolean -> navigateToLogin(navigator, source, isOnboardingMode) }
    }
    val onLaunchBack = remember(navigator) {
        { source: String -> navigateToHome(navigator, source) }
    }
    val onLaunchSkip = remember(navigator) {
        { source: String -> navigateToSelroTo(navigator, source) }
    }

    LaunchScreen(
        navKey = navKey,
        onNavigateToLoginScreen = onLaunchAction,
        onNavigateToFeedScreen = onLaunchBack,
        onNavigateToEntryScreen = onLaunchSkip
    )
}

/**
 * Uses source for both loginEntrance and source. The isOnboardingMode flag from LaunchScreen only
 * picks the flowType: for example, true gives OnboardingMode.ONBOARDING and false gives DEFAULT.
 */
private fun navigateToLogin(navigator: AppNavigator, source: String, isOnboardingMode: Boolean) {
    navigator.dispatch(
        NavigationEvent.NavigateToLogin(
            LoginInitParam(
                loginEntrance = source,
                source = source,
                flowType = if (isOnboardingMode) {
                    OnboardingMode.ONBOARDING
                } else {
                    OnboardingMode.DEFAULT
                }
            )
        )
    )
}

private fun navigateToHome(navigator: AppNavigator, source: String) {
    navigator.dispatch(NavigationEvent.NavigateToHome(source = source))
}

/**
 * The entrance info is built from the same source string through createCustomEntranceInfo, so the
 * source and the entrance info describe the same launch origin.
 */
private fun navigateToSelroTo(navigator: AppNavigator, source: String) {
    navigator.dispatch(
        NavigationEvent.NavigateToSelroTo(
            source = source,
            customEntranceInfo = source.createCustomEntranceInfo()
        )
    )
}

@Composable
internal fun renderDraftEntry(navigator: AppNavigator, key: DraftKey) {
    // The explicit function type lets the lambda be handed to DraftScreen as its (DraftItem) ->
    // Unit selection callback. Any selected draft opens the global chat creator.
    val onDraftSelect: (DraftItem) -> Unit = remember(navigator) {
        { draftItem: DraftItem -> navigateToGlobalZenroBex(navigator, draftItem) }
    }
    DraftScreen(
        navKey = key,
        onDraftSelected = onDraftSelect
    )
}

/**
 * Both the source and the entrance info use the fixed string "draft". When the resulting param
 * carries a draftItem, globalZenroBexContent marks its recover entry as a draft resume.
 */
private fun navigateToGlobalZenroBex(navigator: AppNavigator, draftItem: DraftItem) {
    navigator.dispatch(
        NavigationEvent.NavigateToGlobalZenroBex(
            initParam = GlobalZenroBexParamFactory.fromDraftItem(
                source = "draft",
                customEntranceInfo = "draft".createCustomEntranceInfo(),
                draftItem = draftItem
            )
        )
    )
}

@Composable
internal fun renderUserProfileEntry(
    initParamStore: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: UserProfileKey,
) {
    // The param is the first UserInitParam in initParamList whose instanceId matches the key's. If
    // several match, the first wins; if none match, the key is dropped in the else branch.
    val instanceId = key.instanceId
    val params = initParamStore.initParamList.value
    val param = params.filterIsInstance<UserInitParam>()
        .firstOrNull { it.instanceId == instanceId }

    if (param != null) {
        // The feed tab is shown only when AccountHelper.isLoggedIn returns false for the profile's
        // userId. navigateToGroupDetail uses the same check to pick its entrance name.
        val isOtherUser = !AccountHelper.isLoggedIn(param.userId)
        UserProfileScreen(
            initParam = param,
            onNavigateToStats = remember { {} },
            onNavigateToStoryList = remember { {} },
            onNavigateToGroupDetail = remember(param, navigator) {
                { viewModel: UserProfileViewModel, index: Int ->
                    navigateToGroupDetail(param, navigator, viewModel, index)
                }
            },
            shouldShowTabFeed = isOtherUser,
            onNavigateToAvatarPreview = remember(navigator) {
                { avatarUrl: String, profileType: ProfileOwnerType ->
                    navigateToAvatarPreview(navigator, avatarUrl, profileType)
                }
            },
            onNavigateToFollowList = remember(navigator) {
                { userId: String, tab: String ->
                    navigateToFollowList(navigator, userId, tab)
                }
            },
            onNavigateToLogin = remember(navigator) {
                { loginEntrance: String ->
                    navigateToLoginFromProfile(navigator, loginEntrance)
                }
            },
        )
    } else {
        // The init param is gone, so the stale entry is dropped from the back stack.
        backStackManager.remove(key)
    }
}

private fun navigateToGroupDetail(
    param: UserInitParam,
    navigator: AppNavigator,
    viewModel: UserProfileViewModel,
    index: Int
) {
    // For example, a profile whose userId passes AccountHelper.isLoggedIn opens group detail with
    // "mine_inner", and any other profile uses "profile_inner". The profile view model and the
    // tapped index travel with the param.
    val entrance = if (AccountHelper.isLoggedIn(param.userId)) "mine_inner" else "profile_inner"
    val initParam = InspirationAggregationInitParam(
        "profile",
        "group_detail",
        entrance,
        index,
        viewModel = viewModel
    )
    navigator.dispatch(NavigationEvent.NavigationToStoryList(initParam))
}

private fun navigateToAvatarPreview(
    navigator: AppNavigator,
    url: String,
    profileType: ProfileOwnerType
) {
    navigator.dispatch(
        NavigationEvent.NavigateToAvatarPreview(
            source = "profile",
            avatarUrl = url,
            profileType = profileType
        )
    )
}

private fun navigateToFollowList(navigator: AppNavigator, userId: String, tab: String) {
    navigator.dispatch(
        NavigationEvent.NavigateToFollowList(
            source = "profile",
            userId = userId,
            tab = tab
        )
    )
}

private fun navigateToLoginFromProfile(navigator: AppNavigator, loginEntrance: String) {
    navigator.dispatch(
        NavigationEvent.NavigateToLogin(
            LoginInitParam(
                loginEntrance = "profile",
                source = loginEntrance
            )
        )
    )
}

@Composable
internal fun renderAvatarPreview(navigator: AppNavigator, key: AvatarPreviewKey) {
    // The key holds the URL in encoded form. Decoding turns "a%2Fb" into "a/b", and a "+" becomes
    // a space.
    val avatarUrl = URLDecoder.decode(key.avatarUrl, "UTF-8")
    // valueOf throws for any name that is not a ProfileOwnerType constant. Such a value is logged and
    // replaced with TYPY_OTHER, so the preview still opens.
    val profileType = try {
        ProfileOwnerType.valueOf(key.profileType)
    } catch (e: Exception) {
        e.logWTF
        ProfileOwnerType.TYPY_OTHER
    }
    val source = key.source
    // An image picked in the preview leads to the crop route. The album picker callback passes on
    // the param that AvatarPreviewScreen builds, unchanged.
    val onNavigateToCrop = remember(navigator) {
        { imageData: ImageData -> navigateToAvatarCrop(navigator, imageData) }
    }
    val onNavigateToAlbumPicker = remember(navigator) {
        { param: AlbumPickerInitParam -> navigateToInitParam(navigator, param) }
    }
    AvatarPreviewScreen(
        source = source,
        avatarUrl = avatarUrl,
        fromProfileType = profileType,
        navigateToAvatarCrop = onNavigateToCrop,
        navigateToAlbumPicker = onNavigateToAlbumPicker,
    )
}

private fun navigateToAvatarCrop(navigator: AppNavigator, imageData: ImageData) {
    // Logs the picked image's path and type under the NavDisplayHost tag before the crop route is
    // requested.
    AppLogger.info(
        "NavDisplayHost",
        "AvatarPreview -> Crop launch path=${imageData.path}, type=${imageData.type}"
    )
    // The ImageData is wrapped in an AvatarCropInitParam with source "avatar_preview".
    // renderAvatarCrop draws only while a param of that type with the key's instanceId is in the
    // navigation state.
    navigator.dispatch(
        NavigationEvent.NavigateToAvatarCrop(
            initParam = AvatarCropInitParam(
                source = "avatar_preview",
                imageData = imageData
            )
        )
    )
}

/**
 * Forwards the picker param unchanged; nothing is added for this route.
 */
private fun navigateToInitParam(navigator: AppNavigator, param: AlbumPickerInitParam) {
    navigator.dispatch(NavigationEvent.NavigateToAlbumPicker(param))
}

@Composable
internal fun renderAvatarCrop(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: AvatarCropKey
) {
    val instanceId = key.instanceId
    val params = initParamStore.initParamList.value
    // Same lookup as the profile route: the first AvatarCropInitParam whose instanceId equals the
    // key's.
    val param = params.filterIsInstance<AvatarCropInitParam>()
        .firstOrNull { it.instanceId == instanceId }
    if (param != null) {
        // The crop screen's navigateToMineProfile callback runs goBackToMe, so finishing a crop
        // pops this entry and then asks for the Me destination.
        val onBackPressed = remember(backStackManager, navigator) {
            { goBackToMe(backStackManager, navigator) }
        }
        AvatarCropScreen(
            navKey = key,
            cropRequest = param,
            navigateToMineProfile = onBackPressed
        )
    } else {
        // The init param is gone, so the stale entry is dropped from the back stack.
        backStackManager.remove(key)
    }
}

private fun goBackToMe(
    backStackManager: BackStackManager,
    navigator: AppNavigator
) {
    // The crop entry is popped before NavigateToMe is dispatched, so the Me navigation is
    // requested after the crop screen has left the back stack.
    backStackManager.goBack()
    navigator.dispatch(NavigationEvent.NavigateToMe(source = "avatar_crop"))
}

// Composable entries for the creation tab, global chat creator and storyboard edit routes,
// and the callbacks they hand to their screens.

private fun creationTabContentKey(key: BraraFenKey): Any = braraFenContentKey(key.instanceId)

@Composable
internal fun creationTabContent(
    initParamsHolder: NavigationState,
    backStackManager: BackStackManager,
    key: BraraFenKey
) {
    // Shows the creation tab screen only while findInitParam yields a BraraFenInitParam for the
    // key's instanceId. Otherwise the key is removed, as in the other routes that need a param.
    val param = initParamsHolder.findInitParam<BraraFenInitParam>(key.instanceId)
    if (param != null) {
        BraraFenScreen(initParam = param)
    } else {
        backStackManager.remove(key)
    }
}

private fun globalChatContentKey(key: GlobalZenroBexKey): Any = globalZenroBexContentKey(key.instanceId)

@Composable
internal fun globalZenroBexContent(
    initParamsHolder: NavigationState,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: GlobalZenroBexKey
) {
    val param = initParamsHolder.findInitParam<GlobalZenroBexInitParam>(key.instanceId)
    if (param != null) {
        // viewModel() scopes the chat view model to the current ViewModelStoreOwner. The same
        // instance is handed to both the recover entry and GlobalZenroBexScreen.
        val globalChatViewModel: GlobalZenroBexViewModel2 = viewModel()
        val draftItem = param.draftItem
        // This home main view model owns the dialog queue that holds recover entries. The dismiss
        // and publish callbacks below each remove this key's entry from it.
        val homeViewModel = MainViewModelProvider.getHomeMainViewModel()

        // Registers this creator session so it can be recovered later.
        DisposableEffect(key, globalChatViewModel, draftItem) {
            val hasDraft = param.draftItem != null
            // isDraftResume is true only when the param carries a draft item, for example a chat
            // opened from the draft list through navigateToGlobalZenroBex.
            homeViewModel.dialogQueue.upsert(
                GlobalZenroBexRecoverEntry(
                    navKey = key,
                    viewModel = globalChatViewModel,
                    isDraftResume = hasDraft
                )
            )
            // Runs when this entry leaves composition, also while a screen it opened (the album
            // picker, the storyboard editor) covers it, and before the effect restarts on a change
            // of key, view model or draft item. The recover entry goes only once the chat has left
            // the back stack; its back stack entry, like the other routes', goes with its init param.
            onDispose {
                if (key !in backStackManager.backStack) homeViewModel.removeDialogByNavKey(key)
            }
        }

        GlobalZenroBexScreen(
            initParam = param,
            onAlbumClick = { initParam -> navigator.dispatch(NavigationEvent.NavigateToAlbumPicker(initParam)) },
            onEvleVoClick = { initParam -> navigator.dispatch(NavigationEvent.NavigateToEvleVo(initParam.copy(source = "creator_edit"))) },
            onDismiss = {
                homeViewModel.removeDialogByNavKey(key)
                backStackManager.goBack()
            },
            onPublishStorySuccess = { story, shareChannel, slideOutToHome ->
                homeViewModel.removeDialogByNavKey(key)
                val feedSource = if (story != null) "publish_success" else "creator_edit"
                if (story != null) {
                    // The story is turned into a feed card with toFeedCardItem and inserted into
                    // the home feed under feedSource before any navigation is dispatched. For a
                    // null story, feedSource is "creator_edit" and nothing is inserted or shared.
                    MainViewModelProvider.getHomeViewModel().insertFeedItems(listOf(story.toFeedCardItem()), feedSource)
                    PublishShareHelper.showShareDialogIfNeeded(story, shareChannel)
                }
                if (slideOutToHome) {
                    // slideOutToHome chooses between HandleCreatorSlideOutToHome and a plain
                    // NavigateToHome. Both carry the same feedSource.
                    navigator.dispatch(NavigationEvent.HandleCreatorSlideOutToHome(feedSource))
                } else {
                    navigator.dispatch(NavigationEvent.NavigateToHome(feedSource))
                }
            },
            onPublishStoryRefreshFriends = { story, shareChannel ->
                homeViewModel.removeDialogByNavKey(key)
                val friendsVm = MainViewModelProvider.getFriendsViewModel()
                friendsVm.refreshData()
                story?.let { PublishShareHelper.showShareDialogIfNeeded(it, shareChannel) }
                navigator.dispatch(NavigationEvent.NavigateToFriends("publish_success"))
            },
            onPublishComicSlideOutToHome = { interactiveComic, shareChannel, slideOutToHome ->
                homeViewModel.removeDialogByNavKey(key)
                MainViewModelProvider.getHomeViewModel().insertFeedItems(listOf(InteractiveComicFeedItem(interactiveComic)), "publish_success")
                PublishShareHelper.showShareDialogIfNeeded(interactiveComic, shareChannel)
                if (slideOutToHome) {
                    // The comic path uses "publish_success" for the feed insert and both
                    // navigation events, with the comic wrapped as an InteractiveComicFeedItem
                    // before insertion.
                    navigator.dispatch(NavigationEvent.HandleCreatorSlideOutToHome("publish_success"))
                } else {
                    navigator.dispatch(NavigationEvent.NavigateToHome("publish_success"))
                }
            },
            onPublishComicRefreshFriends = { interactiveComic, shareChannel ->
                homeViewModel.removeDialogByNavKey(key)
                val friendsVm = MainViewModelProvider.getFriendsViewModel()
                friendsVm.refreshData()
                PublishShareHelper.showShareDialogIfNeeded(interactiveComic, shareChannel)
                navigator.dispatch(NavigationEvent.NavigateToFriends("publish_success"))
            },
            viewModel = globalChatViewModel
        )
    } else {
        // Without a param nothing is composed, so the DisposableEffect above never registers a
        // recover entry for this key.
        backStackManager.remove(key)
    }
}

@Composable
internal fun storyboardEditContent(
    initParamsHolder: NavigationState,
    backStackManager: BackStackManager,
    key: StoryboardEditKey
) {
    val param = initParamsHolder.findInitParam<StoryboardEditInitParam>(key.instanceId)
    if (param != null) {
        // The storyboard editor's back action only pops the top entry through goBack; no event is
        // dispatched to the navigator.
        StoryboardEditScreen(initParam = param, onNavigateBack = { backStackManager.goBack() })
    } else {
        backStackManager.remove(key)
    }
}

private inline fun <reified T : BaseInitParam> NavigationState.resolveInitParam(
    instanceId: String,
): T? {
    return initParamList.value.filterIsInstance<T>()
        .firstOrNull { it.instanceId == instanceId }
}

// ─── CustomStyleDetailKey ───

private fun handleStyleSelected(
    backStackManager: BackStackManager,
    panelParam: QuateVikPanelInitParam,
    styleId: String,
) {
    // close the detail screen, then report the chosen style
    backStackManager.goBack()
    panelParam.onStyleSelected(panelParam.entranceId, styleId)
}

@Composable
internal fun renderCustomStyleDetail(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    key: CustomStyleDetailKey,
) {
    // The rename and delete callbacks come straight from the init param, so whoever opened this
    // route receives those events directly.
    val customStyleDetailParam = initParamStore.findInitParam<CustomStyleDetailInitParam>(key.instanceId)
    if (customStyleDetailParam != null) {
        CustomStyleDetailScreen(
            styleId = customStyleDetailParam.styleId,
            onNavigateBack = { backStackManager.goBack() },
            onRenamed = customStyleDetailParam.onStyleRenamed,
            onDelete = customStyleDetailParam.onStyleDeleted,
        )
    } else {
        // Of the routes here, only this one logs a missing param (at error level, with the
        // instanceId) before dropping the key.
        AppLogger.e("NavDisplayHost", "CustomStyleDetail missing initParam: ${key.instanceId}", null)
        backStackManager.remove(key)
    }
}

// ─── AboutKey ───

@Composable
internal fun renderAboutScreen(
    navigator: AppNavigator,
    key: AboutKey,
) {
    // Links opened from About go to the web view route with source "about". renderWebView
    // URL-decodes the key's url and title when it draws.
    AboutScreen(
        key = key,
        openUrl = { title, url ->
            navigator.dispatch(
                NavigationEvent.NavigateToWebView(
                    source = "about",
                    url = url,
                    title = title,
                ),
            )
        },
    )
}

// ─── FeedbackKey ───

@Composable
internal fun renderFeedbackScreen(
    navigator: AppNavigator,
    key: FeedbackKey,
) {
    // The feedback screen's only outgoing navigation is the album picker, with the screen's param
    // passed through unchanged.
    FeedbackScreen(
        feedbackKey = key,
        navigateToAlbumPicker = { initParam ->
            navigator.dispatch(NavigationEvent.NavigateToAlbumPicker(initParam = initParam))
        },
    )
}

// ─── LoginKey ───

@Composable
internal fun renderLoginScreen(
    initParamStore: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: LoginKey,
) {
    val loginInitParam = initParamStore.findInitParam<LoginInitParam>(key.instanceId)
    if (loginInitParam != null) {
        // Login needs this param for its target key and completion callback. onLoginComplete is
        // invoked before navigating, with (true, needInterestSelection); for example,
        // EnterInterestSelection gives (true, true).
        LoginScreen(
            loginInitParam = loginInitParam,
            onLoginSuccess = { onboardingDecision ->
                val needInterestSelection = onboardingDecision is EnterInterestSelection
                val targetKey = loginInitParam.targetKey
                loginInitParam.onLoginComplete?.invoke(true, needInterestSelection)
                when (onboardingDecision) {
                    // SkipState finishes through HandleLoginSuccess. EnterInterestSelection
                    // instead replaces this login key with an InterestSelectionKey that carries
                    // the same targetKey and the decision's requiresIdentity, so
                    // renderInterestSelection can finish the flow.
                    SkipState -> navigator.dispatch(
                        NavigationEvent.HandleLoginSuccess(targetKey = targetKey),
                    )
                    is EnterInterestSelection -> navigator.dispatch(
                        NavigationEvent.ReplaceNavKey(
                            oldKey = key,
                            newKey = InterestSelectionKey(
                                source = "login_main",
                                requiresIdentity = onboardingDecision.requiresIdentity,
                                targetKey = targetKey,
                            ),
                        ),
                    )
                }
            },
            onNavigateToWebView = { title, url ->
                navigator.dispatch(
                    NavigationEvent.NavigateToWebView(
                        source = "login_main",
                        url = url,
                        title = title,
                    ),
                )
            },
        )
    } else {
        backStackManager.remove(key)
    }
}

// ─── InterestSelectionKey ───

@Composable
internal fun renderInterestSelection(
    navigator: AppNavigator,
    key: InterestSelectionKey,
) {
    // On completion the home feed is reset and reloaded through the home view model before any
    // navigation is dispatched.
    InterestSelectionScreen(
        navKey = key,
        onComplete = {
            val viewModel = app.draft2.MainViewModelProvider.getHomeViewModel()
            viewModel.apply {
                // requestVersion is incremented and isLoadingInitial cleared first, so both
                // changes are in place before the feed is trimmed and loadMoreData is called at
                // the end of this block.
                requestVersion++
                isLoadingInitial = false
                val feedItems = mutableFeedItems.value
                // A negative curSelectedIndex is clamped, for example -1 becomes 0.
                // takeFeedWindow's result is what resetSelectionForClear receives and what the log
                // counts.
                val upstreamIndex = curSelectedIndex.coerceAtLeast(0)
                val window = HomeViewModel.takeFeedWindow(upstreamIndex, feedItems)
                // The loading, refresh and load-more flags are cleared in one update, so no
                // earlier loading state is left in the UI state when loadMoreData starts.
                mutableUiState.update { it.copy(isLoading = false, isRefresh = false, isLoadingMore = false) }
                resetSelectionForClear(window)
                AppLogger.logD("interest selection completed: retainedCount=${window.size}", "HomeViewModel")
                loadMoreData()
            }
            val targetKey = key.targetKey
            if (targetKey == null) {
                // Without a target key the flow ends at RootDestination, which is dispatched
                // directly rather than as a NavigationEvent. With a target key, the same
                // HandleLoginSuccess event as the login route's SkipState path is sent.
                navigator.dispatch(RootDestination)
            } else {
                navigator.dispatch(NavigationEvent.HandleLoginSuccess(targetKey = targetKey))
            }
        },
    )
}

// ─── WebViewKey ───

@Composable
internal fun renderWebView(
    navigator: AppNavigator,
    key: WebViewKey,
) {
    // Both url and title are held encoded in the key; for example, a title "Terms%20of%20Use" is
    // shown as "Terms of Use".
    val decodedUrl = URLDecoder.decode(key.url, "UTF-8")
    val decodedTitle = URLDecoder.decode(key.title, "UTF-8")
    // Login requests made inside the web page are forwarded with the LoginInitParam the screen
    // builds.
    WebViewScreen(
        source = key.source,
        url = decodedUrl,
        title = decodedTitle,
        navigateToLoginScreen = { initParam ->
            navigator.dispatch(NavigationEvent.NavigateToLogin(initParam = initParam))
        },
    )
}

// ─── AlbumPickerKey ───

@Composable
internal fun renderAlbumPicker(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    key: AlbumPickerKey,
) {
    val albumPickerParam = initParamStore.findInitParam<AlbumPickerInitParam>(key.instanceId)
    if (albumPickerParam != null) {
        AlbumPickerScreen(
            key = key,
            initParam = albumPickerParam,
            onNavigateBack = { backStackManager.goBack() },
        )
    } else {
        backStackManager.remove(key)
    }
}

@Composable
internal fun searchScreenEntry(
    navigator: AppNavigator,
    key: SearchKey,
) {
    // Search supplies a complete LoginInitParam, so this calls the navigateToLogin overload that
    // forwards the param as is.
    val onLogin = remember(navigator) {
        { loginInitParam: LoginInitParam ->
            navigateToLogin(navigator, loginInitParam)
        }
    }
    SearchScreen(
        initParam = key,
        onLogin = onLogin
    )
}



/**
 * This overload is chosen by parameter types. Unlike the launch variant, it adds no source or
 * flowType of its own.
 */
private fun navigateToLogin(navigator: AppNavigator, loginInitParam: LoginInitParam) {
    navigator.dispatch(NavigationEvent.NavigateToLogin(loginInitParam))
}

@Composable
internal fun memeScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: MemeKey,
) {
    val instanceId = key.instanceId

    val memeInitParam = navigationState.findInitParam<MemeInitParam>(instanceId)

    if (memeInitParam != null) {
        // Keyed on memeInitParam as well, because the template callback needs its
        // customEntranceInfo.
        val onDone = remember(navigator, memeInitParam) {
            { item: StoryTemplateItem -> navigateToMemeCreator(navigator, memeInitParam, item) }
        }
        MemeScreen(
            initParam = memeInitParam,
            onTemplateClick = onDone
        )
    } else {
        backStackManager.remove(key)
    }
}

private fun navigateToMemeCreator(
    navigator: AppNavigator,
    memeInitParam: MemeInitParam,
    item: StoryTemplateItem,
) {
    // A fresh enterCreatorId and timestamp are set on a copy only when shouldReportEnterCreator is
    // true. Otherwise the entrance info goes on unchanged. Either way, the object held by
    // memeInitParam is not replaced.
    var customEntranceInfo = memeInitParam.customEntranceInfo
    if (customEntranceInfo.shouldReportEnterCreator) {
        customEntranceInfo = customEntranceInfo.copy(
            enterCreatorId = UUID.randomUUID().toString(),
            enterCreatorTimestamp = System.currentTimeMillis()
        )
    }
    navigator.dispatch(
        NavigationEvent.NavigateToMemeCreator(
            MemeCreatorInitParam(
                source = "meme",
                customEntranceInfo = customEntranceInfo,
                template = item
            )
        )
    )
}

@Composable
internal fun memeCreatorScreenEntry(
    navigationState: NavigationState,
    backStackManager: BackStackManager,
    key: MemeCreatorKey,
) {
    val instanceId = key.instanceId
    // The meme creator takes its whole setup from the MemeCreatorInitParam built in
    // navigateToMemeCreator; no callbacks are passed.
    val memeCreatorInitParam = navigationState.findInitParam<MemeCreatorInitParam>(instanceId)

    if (memeCreatorInitParam != null) {
        MemeCreatorScreen(initParam = memeCreatorInitParam)
    } else {
        backStackManager.remove(key)
    }
}

@Composable
internal fun friendsScreenEntry(
    navigator: AppNavigator,
    key: FriendsKey,
) {
    // Selecting in the friends screen opens search with the given source, and dismissing goes home
    // with source "friends".
    val onSelect = remember(navigator) {
        { source: String ->
            navigateToSearch(navigator, source)
        }
    }
    val onDismiss = remember(navigator) {
        {
            navigateToFriendsHome(navigator)
        }
    }

    FriendsScreen(
        initParam = key,
        onSelect = onSelect,
        onDismiss = onDismiss
    )
}

private fun navigateToSearch(navigator: AppNavigator, source: String) {
    navigator.dispatch(NavigationEvent.NavigateToSearch(source))
}

private fun navigateToFriendsHome(navigator: AppNavigator) {
    navigator.dispatch(NavigationEvent.NavigateToHome("friends"))
}

@Composable
internal fun topicScreenEntry(
    navigator: AppNavigator,
    key: TopicKey,
) {
    val onSelect = remember(navigator) {
        { topicItem: TopicItem ->
            navigateToTopicDetail(navigator, topicItem)
        }
    }
    // Despite its name, onBack dispatches NavigationToStoryList with the params TopicScreen
    // builds.
    val onBack = remember(navigator) {
        { params: InspirationAggregationInitParam ->
            navigateToStoryListFromTopic(navigator, params)
        }
    }
    TopicScreen(
        navKey = key,
        onNavigateToTopicDetail = onSelect,
        onNavigationToStoryList = onBack
    )
}

private fun navigateToTopicDetail(navigator: AppNavigator, topicItem: TopicItem) {
    // Source is fixed to "topic". topicDetailScreenEntry later looks the param up as a
    // TopicInitParam by instanceId.
    navigator.dispatch(NavigationEvent.NavigateToTopicDetail(TopicInitParam("topic", topicItem)))
}

private fun navigateToStoryListFromTopic(navigator: AppNavigator, params: InspirationAggregationInitParam) {
    navigator.dispatch(NavigationEvent.NavigationToStoryList(params))
}

@Composable
internal fun topicDetailScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: TopicDetailKey,
) {
    val instanceId = key.instanceId

    val topic = navigationState.findInitParam<TopicInitParam>(instanceId)

    if (topic != null) {
        // Only the navigator is a remember key, because the callback forwards the screen's params
        // and does not capture topic.
        val onDone = remember(navigator) {
            { params: InspirationAggregationInitParam ->
                navigateToStoryListFromTopicDetail(navigator, params)
            }
        }
        TopicDetailScreen(
            initParam = topic,
            onNavigationToStoryList = onDone
        )
    } else {
        backStackManager.remove(key)
    }
}

private fun navigateToStoryListFromTopicDetail(navigator: AppNavigator, params: InspirationAggregationInitParam) {
    navigator.dispatch(NavigationEvent.NavigationToStoryList(params))
}

@Composable
internal fun selroToScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: SelroToKey,
) {
    val instanceId = key.instanceId
    val selroToInitParam = navigationState.findInitParam<SelroToInitParam>(instanceId)

    if (selroToInitParam != null) {
        // Hands out the pre-selected style id once, then clears it
        val takeStyleId = remember(selroToInitParam) { { consumePreSelectedStyleId(selroToInitParam) } }
        // onFirstAction and onSecondAction share takeStyleId, so the pre-selected style goes only
        // to whichever runs first. For example, the image entry gets "abc" and a later text entry
        // gets null.
        val onFirstAction = remember(navigator, selroToInitParam, takeStyleId) {
            { imageData: ImageData ->
                navigateToSelroToResult(navigator, selroToInitParam, takeStyleId, imageData)
            }
        }
        val onSecondAction = remember(navigator, selroToInitParam, takeStyleId) {
            {
                navigateFromSelroTo(navigator, selroToInitParam, takeStyleId)
            }
        }
        // The meme entry does not read the style id and passes the entrance info on as given.
        val onThirdAction = remember(navigator, selroToInitParam) {
            { navigateToMemeFromSelroTo(navigator, selroToInitParam) }
        }
        val onLogin = remember(navigator) {
            { onLoggedIn: () -> Unit -> navigateToLoginFromSelroTo(navigator, onLoggedIn) }
        }

        SelroToScreen(
            initParam = selroToInitParam,
            onNavigateToGlobalZenroBex = onFirstAction,
            onNavigateToTextMode = onSecondAction,
            onNavigateToMeme = onThirdAction,
            onNavigateToLogin = onLogin,
        )
    } else {
        backStackManager.remove(key)
    }
}

private fun consumePreSelectedStyleId(selroToInitParam: SelroToInitParam): String? {
    val styleId = selroToInitParam.preSelectedStyleId
    // This mutates the shared SelroToInitParam rather than a copy. The first call returns the
    // stored id and every later call returns null, even after recomposition, because the
    // remembered state lives on the param itself.
    selroToInitParam.preSelectedStyleId = null
    return styleId
}

// ✅ SelroTo 选中图片后导航至 GlobalChat
private fun navigateToSelroToResult(
    navigator: AppNavigator,
    selroToInitParam: SelroToInitParam,
    function: () -> String?,
    imageData: ImageData
) {
    // function() is evaluated while the params are built, so the style id is taken at the moment
    // of this dispatch. The copied entrance info has shouldReportEnterCreator off, while topicIds
    // carry over.
    val customEntranceInfo = selroToInitParam.customEntranceInfo
    navigator.dispatch(
        NavigationEvent.NavigateToGlobalZenroBex(
            GlobalZenroBexParamFactory.fromImageData(
                source = "creator_entry",
                customEntranceInfo = customEntranceInfo.copy(shouldReportEnterCreator = false),
                imageData = imageData,
                preSelectedStyleId = function(),
                topicIds = selroToInitParam.topicIds,
            )
        )
    )
}

// SelroTo 文本模式：与图片入口共用一次性的预选风格 id，进入纯文本的 GlobalChat
private fun navigateFromSelroTo(
    navigator: AppNavigator,
    selroToInitParam: SelroToInitParam,
    function: () -> String?,
) {
    // The copied entrance info has shouldReportEnterCreator off, unlike navigateToMemeFromSelroTo,
    // which passes the info unchanged so that navigateToMemeCreator can still add an enter id.
    val customEntranceInfo = selroToInitParam.customEntranceInfo
    navigator.dispatch(
        NavigationEvent.NavigateToGlobalZenroBex(
            GlobalZenroBexParamFactory.fromTextOnly(
                source = "creator_entry",
                customEntranceInfo = customEntranceInfo.copy(shouldReportEnterCreator = false),
                preSelectedStyleId = function(),
                topicIds = selroToInitParam.topicIds,
            )
        )
    )
}

/**
 * The MemeInitParam keeps shouldReportEnterCreator as it is, so picking a template later may add
 * an enter id and timestamp in navigateToMemeCreator.
 */
private fun navigateToMemeFromSelroTo(navigator: AppNavigator, selroToInitParam: SelroToInitParam) {
    navigator.dispatch(
        NavigationEvent.NavigateToMeme(
            MemeInitParam(source = "creator_entry", customEntranceInfo = selroToInitParam.customEntranceInfo)
        )
    )
}

// Login from the SelroTo entry; onLoggedIn runs only when login succeeds.
private fun navigateToLoginFromSelroTo(navigator: AppNavigator, onLoggedIn: () -> Unit) {
    // renderLoginScreen calls onLoginComplete with true from onLoginSuccess. The second argument,
    // whether interest selection follows, is ignored here.
    navigator.dispatch(
        NavigationEvent.NavigateToLogin(
            LoginInitParam(
                source = "creator_entry",
                loginEntrance = "creator_entry",
                onLoginComplete = { loginSuccess, _ -> if (loginSuccess) onLoggedIn() }
            )
        )
    )
}
