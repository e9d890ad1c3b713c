/*
 * Builds the app's single NavDisplay: one entry provider binds each navigation key class to a
 * composable entry, and may attach transition metadata and a main-tab marker. Many entries read
 * their init param from NavigationState.initParamList by the key's instanceId. When no param
 * matches, most of these entries remove their own key from the back stack instead of rendering.
 * Screen callbacks either dispatch NavigationEvent objects through AppNavigator or call
 * BackStackManager directly (goBack, remove, replace, navigate). Any code that pushes such a key
 * must add the matching param to the store first. The string content-key helpers at the end give
 * two key types instanceId-based content keys and let transition code detect a switch between
 * those two kinds.
 */
package app.navigation2

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import zendario.uplift.QuateVikSharedViewModel
import app.draft2.MainViewModelProvider
import androidx.navigation3.runtime.metadata
import navigation.overlay.MainTabMetadata
import navigation.overlay.rememberOverlayEntryDecorator
import padx.TransitionSpecs
import app.content.type.CharacterListInitParam
import app.character2.CharacterListScreen
import app.evlevo.EvleVoInitParam
import app.evlevo.EvleVoScreen
import app.state.model.InspirationAggregationInitParam
import app.state.model.OnThisDayInitParam
import app.state.model.SingleFeedInitParam
import app.compose.stability.BackStackManager
import app.compose.stability.NavigationState
import analytics.AppLogEventBuilder
import lacp.AppLogger
import lacp.LogUtils
import app.home.HomeScreen
import onthisday.OnThisDayScreen
import app.feed2.StoryListScreen
import ommy.SingleFeedScreen
import ogeb.SettingScreen
import settings.account.AccountSettingsScreen
import account.delete.AccountDeleteScreen
import com.callelor.moment.home.page.data.ImageData
import app.zendario.customstyle.CustomStyleScreen
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleInitParam
import app.content.type.FenbeLixApplicationInitParam
import app.content.type.FenbeLixIntroInitParam
import app.context.actions.FenbeLixApplicationScreen
import app.state.model.AlbumPickerInitParam
import zendario.uplift.QuateVikPanelScreen
import animation.FenbeLixIntroScreen
import com.callelor.moment.common.bean.zendario.QuateVikItem
import kotlinx.coroutines.flow.update
import app.dispatch.StringFormatter
import app.content.type.createCustomEntranceInfo
import orfo.MeScreen
import profile.UserProfileViewModel

private const val TAG = "NavDisplayHost"

// Constants for composable content keys
private const val CREATION_TAB_INPUT_CONTENT_KEY_PREFIX = "creation_tab_input:"
/**
 * Content keys are one of these prefixes followed by an instanceId; for example,
 * braraFenContentKey("a1") gives "creation_tab_input:a1". The two prefix checks below tell the
 * kinds apart by these prefixes alone.
 */
private const val GLOBAL_CHAT_CREATOR_CONTENT_KEY_PREFIX = "global_chat_creator:"

/**
 * The navigator, back stack and init-param store all come from LocalAppNavigator, so this host
 * shows whatever navigator the surrounding composition provides.
 */
@Composable
fun NavDisplayHost() {
    val appNavigator = LocalAppNavigator.current
    val backStackManager = appNavigator.backStackManager
    val navigationState = appNavigator.navigationState
    // Created once and kept across recompositions by remember; only customStyleEntry receives it.
    val mainVM: QuateVikSharedViewModel = remember {
        MainViewModelProvider.getQuateVikSharedViewModel()
    }

    // Clean up overlay entries when backStack changes
    LaunchedEffect(backStackManager.backStack.toList()) {
        // The effect key is a toList() copy of the back stack, so the effect restarts whenever the
        // stack's contents change. The cleanup runs with navigationState as receiver, and ?. skips
        // toTopLevel() when getChatListProvider() returns null.
        with(navigationState) {
            backStackManager.cleanupOverlayEntriesIfRemoved {
                getChatListProvider()?.toTopLevel()
            }
        }
    }

    // Every entry's content is wrapped by these decorators, so saved state is kept per content key
    // and ViewModels are scoped per entry. This is why the clazzContentKey overrides below make
    // entries share saved state.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<Any>(),
        rememberViewModelStoreNavEntryDecorator(),
        rememberOverlayEntryDecorator()
    )

    // Each entry<T> binds one key class to its content. Metadata from buildTransitionMap or
    // getSlideTransitions overrides NavDisplay's default specs for that entry only.
    val contentRegistry = entryProvider<Any> {
        // buildTransitionMap takes the enter spec first and the pop spec second, as the named
        // arguments on SearchKey show; here both are slide.
        entry<LaunchKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            )
        ) { key -> launchScreenEntry(appNavigator, key) }

        // Main tabs carry the main-tab marker read by the overlay decorator.
        entry<HomeKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + metadata { put(MainTabMetadata, true) }
        ) { homeKey -> HomeEntry(appNavigator, homeKey) }

        // Same slide-both-ways map as HomeKey, plus the main-tab marker.
        entry<FriendsKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + metadata { put(MainTabMetadata, true) }
        ) { friendsKey -> friendsScreenEntry(appNavigator, friendsKey) }

        // Main tabs
        entry<SelroToKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + metadata { put(MainTabMetadata, true) }
        ) { selroToKey ->
            selroToScreenEntry(navigationState, appNavigator, backStackManager, selroToKey)
        }

        // Character list
        entry<CharacterListKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { characterListKey ->
            navigationState.findInitParam<CharacterListInitParam>(characterListKey.instanceId)
                ?.let { CharacterListScreen(it) }
        }

        // Fades on enter and slides on pop. The key itself is unused because ComposableMeEntry
        // needs only the navigator.
        entry<MeKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + metadata { put(MainTabMetadata, true) }
        ) { meKey -> ComposableMeEntry(appNavigator) }

        // No metadata, so NavDisplay's default slide specs apply. The same is true for every entry
        // below that is registered without metadata.
        entry<DraftKey> { draftKey -> renderDraftEntry(appNavigator, draftKey) }

        entry<AvatarPreviewKey> { previewKey -> renderAvatarPreview(appNavigator, previewKey) }
        // The crop entry gets the store, the back stack and the navigator, so it can look up
        // params and also push further screens.
        entry<AvatarCropKey> { cropKey -> renderAvatarCrop(navigationState, backStackManager, appNavigator, cropKey) }
        // Fade both ways. EvleVoEntry renders even when no init param matches.
        entry<EvleVoKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { cropKey -> EvleVoEntry(navigationState, backStackManager, cropKey) }
        // UserFeedEntry removes this key and reports an analytics event when its param is missing.
        entry<StoryListKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { storyKey -> UserFeedEntry(navigationState, backStackManager, storyKey) }
        // Without a matching SingleFeedInitParam, the entry removes its key silently.
        entry<SingleFeedKey> { singleFeedKey ->
            SingleFeedEntry(navigationState, backStackManager, singleFeedKey)
        }
        // Settings and account settings only turn callbacks into navigation events.
        entry<SettingKey> { settingKey -> SettingsEntry(appNavigator, settingKey) }
        entry<AccountSettingsKey> { accountSettingsKey -> AccountSettingsEntry(appNavigator, accountSettingsKey) }
        // The getter returns a composable lambda, which is then invoked with the key. JoinUs,
        // NotificationCenter, BraroTia and FollowList use the same pattern.
        entry<BusinessCooperationKey> { businessCooperationKey ->
            NavDisplayComposables.getBusinessCooperationLambda()(businessCooperationKey)
        }
        entry<JoinUsKey> { key -> NavDisplayComposables.getJoinUsLambda()(key) }
        entry<UserProfileKey> { profileKey ->
            renderUserProfileEntry(navigationState, appNavigator, backStackManager, profileKey)
        }
        // Removes its key when no OnThisDayInitParam matches.
        entry<OnThisDayKey> { onThisDayKey -> OnThisDayEntry(navigationState, backStackManager, onThisDayKey) }
        entry<AccountDeleteKey> { accountDeleteKey -> AccountDeleteEntry(appNavigator, accountDeleteKey) }
        // Entries with the same instanceId get the same content key, and with it the same saved
        // state.
        entry<BraraFenKey>(
            clazzContentKey = { key -> braraFenContentKey(key.instanceId) }
        ) { creationInputKey ->
            creationTabContent(navigationState, backStackManager, creationInputKey)
        }
        // The content key depends only on instanceId. Two GlobalZenroBexKey entries with the
        // same instanceId share one saved state.
        entry<GlobalZenroBexKey>(
            clazzContentKey = { key -> globalZenroBexContentKey(key.instanceId) }
        ) { globalZenroBexKey ->
            globalZenroBexContent(
                navigationState,
                backStackManager,
                appNavigator,
                globalZenroBexKey
            )
        }
        // Receives only the store and the back stack, with no navigator, so its content can only
        // touch state and the stack directly.
        entry<StoryboardEditKey> { storyboardEditKey ->
            storyboardEditContent(navigationState, backStackManager, storyboardEditKey)
        }

        // Removes its key when the application param is missing; the intro entry adds that param
        // before swapping its own key for this one.
        entry<FenbeLixApplicationKey> { fenbeLixApplicationKey ->
            fenbeLixApplicationEntry(
                navigationState,
                backStackManager,
                appNavigator,
                fenbeLixApplicationKey
            )
        }
        // The intro screen's continue action replaces this key with a FenbeLixApplicationKey.
        entry<FenbeLixIntroKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> fenbeLixIntroEntry(navigationState, backStackManager, key) }
        // The shared style ViewModel is passed in, so adding a custom style updates the list that
        // other style screens read.
        entry<CustomStyleKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key ->
            customStyleEntry(
                navigationState,
                backStackManager,
                mainVM,
                key
            )
        }
        // Pushed from customStyleEntry, which adds the panel's param to the store before pushing
        // this key.
        entry<QuateVikPanelKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> quateVikPanelEntry(navigationState, backStackManager, key) }
        // Slide transitions, like the other style-related entries.
        entry<CustomStyleDetailKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> renderCustomStyleDetail(navigationState, backStackManager, key) }
        // About and Feedback need only the navigator.
        entry<AboutKey> { key -> renderAboutScreen(appNavigator, key) }
        entry<FeedbackKey> { key -> renderFeedbackScreen(appNavigator, key) }
        entry<NotificationCenterKey> { notificationCenterKey ->
            NavDisplayComposables.getNotificationCenterLambda()(notificationCenterKey)
        }
        // Login gets store, navigator and back stack, and slides both ways.
        entry<LoginKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { loginKey -> renderLoginScreen(navigationState, appNavigator, backStackManager, loginKey) }
        entry<BraroTiaKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { braroTiaKey -> NavDisplayComposables.getBraroTiaLambda()(braroTiaKey) }
        // Slides both ways; the entry needs only the navigator.
        entry<InterestSelectionKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { interestSelectionKey -> renderInterestSelection(appNavigator, interestSelectionKey) }
        // No metadata, so the default slide specs apply.
        entry<WebViewKey> { webViewKey -> renderWebView(appNavigator, webViewKey) }
        // Registered through NavDisplay here, so album picking is a full back stack entry reached
        // by NavigateToAlbumPicker events.
        entry<AlbumPickerKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { albumPickerKey ->
            renderAlbumPicker(navigationState, backStackManager, albumPickerKey)
        }
        // FollowList comes from a NavDisplayComposables getter, like BusinessCooperation.
        entry<FollowListKey> { followListKey -> NavDisplayComposables.getFollowListLambda()(followListKey) }
        // A 200 ms crossfade in both directions instead of the shared fade or slide helpers.
        entry<SearchKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                enter = fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200)),
                pop = fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200))
            )
        ) { searchKey -> searchScreenEntry(appNavigator, searchKey) }
        // Fade both ways; the entry gets the store, navigator and back stack.
        entry<MemeKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { memeKey -> memeScreenEntry(navigationState, appNavigator, backStackManager, memeKey) }
        // No metadata, so it slides with the defaults.
        entry<MemeCreatorKey> { memeCreatorKey -> memeCreatorScreenEntry(navigationState, backStackManager, memeCreatorKey) }
        // Topic is marked as a main tab, like Home, Friends, SelroTo and Me.
        entry<TopicKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + metadata { put(MainTabMetadata, true) }
        ) { topicKey -> topicScreenEntry(appNavigator, topicKey) }
        // Receives the store, the navigator and the back stack.
        entry<TopicDetailKey> { topicDetailKey ->
            topicDetailScreenEntry(
                navigationState,
                appNavigator,
                backStackManager,
                topicDetailKey
            )
        }
    }
    // System back calls goBack(). Entries without their own metadata use these three slide specs
    // for push, pop and predictive pop.
    NavDisplay(
        backStack = backStackManager.backStack,
        onBack = { backStackManager.goBack() },
        entryDecorators = entryDecorators,
        transitionSpec = { TransitionSpecs.getSlideInTransition() },
        popTransitionSpec = { TransitionSpecs.getSlideInTransition() },
        predictivePopTransitionSpec = { TransitionSpecs.getSlideInTransition() },
        entryProvider = contentRegistry,
    )
}

/**
 * Unlike the other lookup entries, this one never removes its key; a missing param reaches
 * EvleVoScreen as null.
 */
@Composable
private fun EvleVoEntry(
    store: NavigationState,
    backStackManager: BackStackManager,
    key: EvleVoKey
) {
    // 通过 NavigationState 获取 ViewModel 参数
    val initParam = store.initParamList
        .value
        .filterIsInstance<EvleVoInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }
    // hasParam records whether the instanceId lookup found an EvleVoInitParam.
    AppLogger.info("NavDisplayHost", "EvleVo entry start, instanceId=${key.instanceId}, hasParam=${initParam != null}")

    // 提供回调：裁剪完成 -> 回传结果 -> 返回上一页
    val onCrop: (ImageData) -> Unit = { croppedImageData ->
        evleVoImageCropped(initParam, backStackManager, croppedImageData)
    }

    // 渲染裁剪页面
    EvleVoScreen(initParam, onCrop)
}

/**
 * The callback runs before goBack(), so the receiver gets the image while the crop page is still
 * on the stack. With a null param, the result is dropped but the page still closes.
 */
private fun evleVoImageCropped(
    initParam: EvleVoInitParam?,
    backStackManager: BackStackManager,
    croppedImageData: ImageData
) {
    // 回传裁剪结果
    initParam?.onCropComplete?.invoke(croppedImageData)
    // 返回上一页
    backStackManager.goBack()
}

// ===== FeedList =====
@Composable
private fun UserFeedEntry(
    store: NavigationState,
    backStackManager: BackStackManager,
    key: StoryListKey
) {
    // 通过 NavigationState 获取 ViewModel 参数
    val initParam = store.initParamList
        .value
        .filterIsInstance<InspirationAggregationInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    // On a missing param, it logs, sends "user_feed_screen_vm_error" with the instanceId, and
    // removes the key, so an entry with nothing to show does not stay on the back stack.
    if (initParam != null) {
        StoryListScreen(initParams = initParam)
    } else {
        AppLogger.logE("UserFeedKey initParam is null", "NavDisplayHost")
        val builder = AppLogEventBuilder.create("user_feed_screen_vm_error")
        builder.putString("instance_id", key.instanceId)
        builder.send()
        backStackManager.remove(key)
    }
}

// ===== SingleFeed =====
@Composable
private fun SingleFeedEntry(
    store: NavigationState,
    backStackManager: BackStackManager,
    key: SingleFeedKey
) {
    // 通过 NavigationState 获取 ViewModel 参数
    val initParam = store.initParamList
        .value
        .filterIsInstance<SingleFeedInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    // Same lookup-or-remove pattern as UserFeedEntry, but without logging or analytics.
    if (initParam != null) {
        SingleFeedScreen(initParam = initParam)
    } else {
        backStackManager.remove(key)
    }
}

// ===== Settings =====
@Composable
private fun SettingsEntry(
    navigator: AppNavigator,
    key: SettingKey
) {
    // Every callback dispatches an event with source "settings". onBusinessClick goes to business
    // cooperation, and sign-out goes to Home rather than popping.
    SettingScreen(
        settingKey = key,
        onAccountClick = { settingsOpenAccountSettings(navigator) },
        onAboutClick = { settingsOpenAbout(navigator) },
        onJoinUsClick = { settingsOpenJoinUs(navigator) },
        onFeedbackClick = { settingsOpenFeedback(navigator) },
        onBusinessClick = { settingsOpenSettingsItem(navigator) },
        onSignedOutClick = { settingsOnBack(navigator) }
    )
}

// 设置 -> 关于
private fun settingsOpenAbout(navigator: AppNavigator) {
    // Each of these helpers only wraps one dispatch, so the source string is fixed in one place
    // per target.
    navigator.dispatch(NavigationEvent.NavigateToAbout("settings"))
}

// 设置 -> 反馈
private fun settingsOpenFeedback(navigator: AppNavigator) {
    navigator.dispatch(NavigationEvent.NavigateToFeedback("settings"))
}

// 设置 -> 商务合作
private fun settingsOpenSettingsItem(navigator: AppNavigator) {
    // In spite of its name, this dispatches NavigateToBusinessCooperation.
    navigator.dispatch(NavigationEvent.NavigateToBusinessCooperation("settings"))
}

// 设置 -> 加入我们
private fun settingsOpenJoinUs(navigator: AppNavigator) {
    navigator.dispatch(NavigationEvent.NavigateToJoinUs("settings"))
}

// 设置 -> 账号设置
private fun settingsOpenAccountSettings(navigator: AppNavigator) {
    navigator.dispatch(NavigationEvent.NavigateToAccountSettings("settings"))
}

private fun settingsOnBack(navigator: AppNavigator) {
    // After sign-out, this sends the user to Home with source "settings".
    navigator.dispatch(NavigationEvent.NavigateToHome("settings"))
}

// ===== AccountSettings =====
@Composable
private fun AccountSettingsEntry(
    navigator: AppNavigator,
    key: AccountSettingsKey
) {
    // The screen's onClose opens account deletion instead of closing the screen.
    AccountSettingsScreen(
        key = key,
        onClose = { accountSettingsOpenAccountDelete(navigator) }
    )
}

// 账号设置 -> 注销账号
private fun accountSettingsOpenAccountDelete(navigator: AppNavigator) {
    // Uses source "account_settings" for the deletion page.
    navigator.dispatch(NavigationEvent.NavigateToAccountDelete("account_settings"))
}

// ===== OnThisDay =====
@Composable
private fun OnThisDayEntry(
    store: NavigationState,
    backStackManager: BackStackManager,
    key: OnThisDayKey
) {
    // 通过 NavigationState 获取 ViewModel 参数
    val initParam = store.initParamList
        .value
        .filterIsInstance<OnThisDayInitParam>()
        .firstOrNull { it.instanceId == key.instanceId }

    // Removes its key when no OnThisDayInitParam matches.
    if (initParam != null) {
        OnThisDayScreen(initParam = initParam)
    } else {
        backStackManager.remove(key)
    }
}

@Composable
private fun HomeEntry(
    navigator: AppNavigator,
    key: HomeKey
) {
    // The key itself is passed as the screen's param. The search source string comes from
    // HomeScreen's callback.
    HomeScreen(
        param = key,
        onClickSearch = { source -> homeOpenSearch(navigator, source) }
    )
}

private fun homeOpenSearch(navigator: AppNavigator, fromPage: String) {
    // fromPage is passed through unchanged as the event's source.
    navigator.dispatch(NavigationEvent.NavigateToSearch(fromPage))
}

// ===== Me =====
/**
 * The Me tab. Every callback of the screen becomes a navigation event with "mine" as its source.
 */
@Composable
private fun ComposableMeEntry(navigator: AppNavigator) {
    // The avatar-crop and album-picker callbacks forward the screen's own init param, which
    // carries no "mine" source. Only the other events set it explicitly.
    MeScreen(
        source = "mine",
        onSettingsClick = { navigator.dispatch(NavigationEvent.NavigateToSettings("mine")) },
        onNavigationToUserFeed = { viewModel, index -> meOpenUserFeed(navigator, viewModel, index) },
        navigateToCalleRix = {
            navigator.dispatch(
                NavigationEvent.NavigateToSelroTo(
                    source = "mine",
                    customEntranceInfo = "mine".createCustomEntranceInfo()
                )
            )
        },
        navigateToNotification = { navigator.dispatch(NavigationEvent.NavigateToNotification("mine")) },
        navigateToAvatarPreview = { avatarUrl, profileType ->
            navigator.dispatch(
                NavigationEvent.NavigateToAvatarPreview(
                    source = "mine",
                    avatarUrl = avatarUrl,
                    profileType = profileType
                )
            )
        },
        navigateToAvatarCrop = { initParam -> navigator.dispatch(NavigationEvent.NavigateToAvatarCrop(initParam)) },
        navigateToAlbumPicker = { initParam -> navigator.dispatch(NavigationEvent.NavigateToAlbumPicker(initParam)) },
        navigateToFollowList = { userId, tab ->
            navigator.dispatch(NavigationEvent.NavigateToFollowList(source = "mine", userId = userId, tab = tab))
        },
        navigateToDraft = { navigator.dispatch(NavigationEvent.NavigateToDraft("mine")) }
    )
}

// 我的 -> 作品列表：与个人主页相同，只是入口标为自己的主页
private fun meOpenUserFeed(navigator: AppNavigator, viewModel: UserProfileViewModel, index: Int) {
    // Three fixed labels, then the tapped index, then the Me screen's UserProfileViewModel, go
    // into the story list param.
    val initParam = InspirationAggregationInitParam(
        "mine",
        "group_detail",
        "mine_inner",
        index,
        viewModel = viewModel
    )
    // The param travels inside the event, and the event's handler decides how it reaches the
    // store.
    navigator.dispatch(NavigationEvent.NavigationToStoryList(initParam))
}

// ===== AccountDelete =====
@Composable
private fun AccountDeleteEntry(
    navigator: AppNavigator,
    key: AccountDeleteKey
) {
    // The screen gives (url, title), while the helper takes (title, url), so the arguments are
    // reordered here.
    AccountDeleteScreen(
        navKey = key,
        onDeleteSuccess = { accountDeleteOnBack(navigator) },
        onWebViewNavigate = { url, title -> accountDeleteOpenWebView(navigator, title, url) }
    )
}

private fun accountDeleteOnBack(navigator: AppNavigator) {
    // A successful deletion sends the user to Home with source "account_delete".
    navigator.dispatch(NavigationEvent.NavigateToHome("account_delete"))
}

// 注销账号 -> 打开网页
private fun accountDeleteOpenWebView(navigator: AppNavigator, title: String, url: String) {
    // Named arguments keep url and title from being swapped at the event.
    navigator.dispatch(NavigationEvent.NavigateToWebView(source = "account_delete", url = url, title = title))
}

// This file holds part of the top-level functions of the navigation host. The functions here build
// the screen entries for the interactive story application and intro, the custom style panel and
// the art style panel, and the callbacks that those entries pass on.

@Composable
fun fenbeLixApplicationEntry(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: FenbeLixApplicationKey
) {
    // The run block's return is a non-local return from this composable: when no param matches,
    // the key is removed and nothing renders.
    val targetId = key.instanceId
    val initParams = initParamStore.initParamList.value
    val appParam = initParams
        .filterIsInstance<FenbeLixApplicationInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            backStackManager.remove(key)
            return
        }
    // The callbacks are positional: back first, then album picker.
    FenbeLixApplicationScreen(
        appParam,
        { backStackManager.goBack() },
        { albumInitParam: AlbumPickerInitParam -> navigator.dispatch(NavigationEvent.NavigateToAlbumPicker(albumInitParam)) }
    )
}

@Composable
fun fenbeLixIntroEntry(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    key: FenbeLixIntroKey
) {
    // Same lookup-or-remove pattern as the application entry, with FenbeLixIntroInitParam.
    val targetId = key.instanceId
    val initParams = initParamStore.initParamList.value
    val introParam = initParams
        .filterIsInstance<FenbeLixIntroInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            backStackManager.remove(key)
            return
        }
    // The intro gets its key and its param, then a back callback and a continue callback.
    FenbeLixIntroScreen(
        key,
        introParam,
        { backStackManager.goBack() },
        {
            // 用介绍页参数的字段构造应用页参数，并用应用页条目替换当前条目
            val appParam = FenbeLixApplicationInitParam(
                introParam.source,
                introParam.permissionStatus,
                introParam.message
            )
            // The param must be in the store before the replace; otherwise
            // fenbeLixApplicationEntry finds nothing and removes the new key.
            initParamStore.addInitParam(appParam)
            // replace swaps the intro entry for the application entry, so back from the
            // application skips the intro.
            backStackManager.replace(key, FenbeLixApplicationKey(appParam.instanceId))
        }
    )
}

/**
 * CustomStyleKey 导航条目入口
 *
 * 流程：
 * 1. 从 NavigationState 取出 CustomStyleInitParam
 * 2. CustomStyleScreen 渲染
 * 3. onDismiss → 返回上一条目
 * 4. onOpenQuateVikPanel → 将 QuateVikPanelKey 推入栈
 * 5. onAddToContainer → 更新画风列表并触发参数中的添加回调
 */
@Composable
fun customStyleEntry(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    sharedViewModel: QuateVikSharedViewModel,
    key: CustomStyleKey
) {
    // Missing params are logged with the instanceId before the key is removed.
    val targetId   = key.instanceId
    val initParams = initParamStore.initParamList.value
    val csParam    = initParams
        .filterIsInstance<CustomStyleInitParam>()
        .firstOrNull { it.instanceId == targetId }
        ?: run {
            StringFormatter.logWarn("CustomStyle missing initParam: ", key.instanceId, LogUtils, "NavDisplayHost")
            backStackManager.remove(key)
            return
        }

    // The panel callback pushes only when four checks pass: a global-chat param with a provider,
    // this entry still current, a non-null QuateVikPanelInitParam, and no panel with that
    // instanceId already on the stack.
    CustomStyleScreen(
        initParam       = csParam,
        onDismiss        = { backStackManager.goBack() },
        onOpenQuateVikPanel = openQuateVikPanel@{
            // 只在 GlobalChat 场景下处理，且只处理仍然停留在 CustomStyleEntry 的情况，避免重复推入
            if (!csParam.isGlobalChatWithProvider) return@openQuateVikPanel
            // Returns unless currentRouteKey() equals this entry's key, so a second tap after the
            // panel is pushed does nothing.
            if (backStackManager.currentRouteKey() != key) return@openQuateVikPanel

            // A provider result that is null or not a QuateVikPanelInitParam ends the callback
            // silently.
            val quateVikPanelInitParam = csParam.delayedQuateVikPanelInitParamProvider?.getOrCreate() as? QuateVikPanelInitParam ?: return@openQuateVikPanel

            // 如果返回栈中已经存在同一个 QuateVikPanel 条目，就不要重复推入，避免出现两个顶层画风选择器
            val alreadyInStack = backStackManager.backStack.any {
                // Matches by instanceId, so one panel per param instance can be on the stack.
                it is QuateVikPanelKey && it.instanceId == quateVikPanelInitParam.instanceId
            }
            if (alreadyInStack) return@openQuateVikPanel

            // 只有在现有初始化参数里确实不存在时才追加，避免重复 initParam 污染 store
            val existed = initParamStore.initParamList.value
                .filterIsInstance<QuateVikPanelInitParam>()
                .any { it.instanceId == quateVikPanelInitParam.instanceId }
            // The param must be in the store before the push, or quateVikPanelEntry finds nothing
            // and removes its own key.
            if (!existed) {
                // Adding only when absent keeps one param per instanceId, even when the same
                // provider result is reused.
                initParamStore.addInitParam(quateVikPanelInitParam)
            }
            backStackManager.navigate(QuateVikPanelKey(quateVikPanelInitParam.instanceId), true)
        },
        onAddToContainer = { styleItem ->
            // 1) 更新 SharedViewModel，确保所有画风相关功能使用最新 custom style 数据
            val currentList = sharedViewModel.styles.value

            // 去重：如果已存在同 id 的画风，则移除旧版本，再追加新版本
            val withoutOld = currentList.filterNot { it.style_id == styleItem.style_id }
            val newList = withoutOld + styleItem

            sharedViewModel.styles.update { newList }

            // 如果该画风存在于默认画风中，则重新排序：
            // - 自定义画风在前，其后是 auto，再后是该画风
            // - 其后依次放其它默认画风（除 auto 和自身）
            val styleId = styleItem.style_id!!
            val current = sharedViewModel.styles.value
            val customStyles = current.filter { it.isDraft }
            val defaultStyles = current.filter { !it.isDraft }

            val existingInDefaults = defaultStyles.find { it.style_id == styleId }
            if (existingInDefaults != null) {
                // The reorder runs only when the new item is not a draft, because the earlier
                // filterNot removed every older item with that id. For example, [A(draft), auto,
                // X, Y] plus a new non-draft X' becomes [A, auto, Y, X'] and is then reordered to
                // [A, auto, X', Y]. style_id must be non-null, or !! throws after the first
                // update.
                val newOrder = mutableListOf<QuateVikItem>()
                // 自定义区
                newOrder.addAll(customStyles)
                // auto
                defaultStyles.find { it.style_id == "auto" }?.let { newOrder.add(it) }
                // 当前风格
                newOrder.add(existingInDefaults)
                // 其它默认风格（保持原有排序，去掉 auto 和自身）
                defaultStyles.forEach { item ->
                    if (item.style_id != "auto" && item.style_id != styleId) {
                        // Other defaults keep their relative order; only auto and the chosen style
                        // move.
                        newOrder.add(item)
                    }
                }
                // This second update replaces the list set just before it. onStyleCreated runs
                // after both updates and so sees the final order.
                sharedViewModel.styles.update { newOrder.toList() }
                // Logged only in the reorder case; the add log below runs every time.
                StringFormatter.logInfo("画风已移到第二位: ", styleId, "QuateVikSharedViewModel")
            }
            StringFormatter.logInfo("已添加自定义画风: ", styleItem.style_id, "QuateVikSharedViewModel")

            // 2) 通知上层监听方
            csParam.onStyleCreated(styleItem)
        }
    )
}

/**
 * QuateVikPanelKey 导航条目入口
 *
 * 展示画风选择面板，选中画风后把结果交给初始化参数并返回上一条目。
 */
@Composable
fun quateVikPanelEntry(
    initParamStore: NavigationState,
    backStackManager: BackStackManager,
    key: QuateVikPanelKey
) {
    // Params are matched by the key's instanceId, as in the other entries.
    val targetId = key.instanceId
    val initParams = initParamStore.initParamList.value
    val quateVikParamFromStore = initParams
        .filterIsInstance<QuateVikPanelInitParam>()
        .firstOrNull { it.instanceId == targetId }

    // Missing params are logged, and the key is removed so an empty panel never stays on the
    // stack.
    val quateVikParam = quateVikParamFromStore ?: run {
        StringFormatter.logWarn("QuateVikPanel missing initParam: ", key.instanceId, LogUtils, "NavDisplayHost")
        backStackManager.remove(key)
        return
    }

    // The selection goes to the param's callback with its entranceId before goBack(), so the
    // receiver handles it while the panel is still on the stack.
    QuateVikPanelScreen(quateVikParam) { selectedStyle ->
        quateVikParam.onStyleSelected(quateVikParam.entranceId, selectedStyle)
        backStackManager.goBack()
    }
}

/**
 * A null or non-String content key returns false.
 */
private fun isBraraFenContentKey(contentKey: Any?): Boolean {
    val value = contentKey as? String ?: return false
    return value.startsWith(CREATION_TAB_INPUT_CONTENT_KEY_PREFIX)
}

/**
 * Same cast-and-prefix test with the global chat creator prefix.
 */
private fun isGlobalZenroBexContentKey(contentKey: Any?): Boolean {
    val value = contentKey as? String ?: return false
    return value.startsWith(GLOBAL_CHAT_CREATOR_CONTENT_KEY_PREFIX)
}

// True when the transition goes between the creation tab input and the global chat creator, in either direction.
fun isBraraFenGlobalChatTransition(
    contentKey: Any?,
    targetContentKey: Any?
): Boolean {
    // True only for a cross-kind pair: "creation_tab_input:1" to "global_chat_creator:2" is true,
    // while two creation keys, or a non-String key on either side, give false.
    return (isBraraFenContentKey(contentKey) && isGlobalZenroBexContentKey(targetContentKey)) ||
        (isGlobalZenroBexContentKey(contentKey) && isBraraFenContentKey(targetContentKey))
}

/**
 * For example, instanceId "7" gives "global_chat_creator:7".
 */
fun globalZenroBexContentKey(instanceId: String): String {
    // This prefix must match the one checked in isGlobalZenroBexContentKey; otherwise
    // isBraraFenGlobalChatTransition no longer recognises these keys.
    return "$GLOBAL_CHAT_CREATOR_CONTENT_KEY_PREFIX$instanceId"
}

/**
 * Used as the BraraFenKey content key, so equal instanceIds share saved state. The prefix must
 * stay in step with isBraraFenContentKey.
 */
fun braraFenContentKey(instanceId: String): String {
    return "$CREATION_TAB_INPUT_CONTENT_KEY_PREFIX$instanceId"
}
