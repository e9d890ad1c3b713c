/*
 * AppNavigator turns each NavigationEvent into back-stack changes on BackStackManager and
 * registers any screen init param in NavigationState before the matching key is pushed. dispatch
 * hands every event to one private handler on the main dispatcher. Each handler either pushes a
 * key, returns to a route key with the suspending backToRouteKey, or swaps one key for another.
 * Login-gated screens send a LoginInitParam that carries the target key, and handleLoginSuccess
 * pushes that key after popping one entry. The creation-tab feature flag sends creation entry
 * points either to the BraraFen creator or to the SelroTo and GlobalZenroBex screens.
 */
package app.navigation2

import app.account.AccountHelper
import profile.ProfileOwnerType
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.content.type.QuateVikPanelInitParam
import app.content.type.CharacterListInitParam
import app.content.type.BraraFenInitParam
import app.content.type.SelroToInitParam
import app.content.type.CustomStyleDetailInitParam
import app.content.type.CustomStyleInitParam
import app.content.type.FenbeLixApplicationInitParam
import app.content.type.FenbeLixIntroInitParam
import app.content.type.MemeCreatorInitParam
import app.content.type.MemeInitParam
import app.content.type.StoryboardEditInitParam
import app.content.type.shouldRouteToBraraFen
import app.content.type.withCreationTabTracking
import feature.config.FeatureConfigs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.AppLogger as Logger
import lacp.AppLogger.logE
import app.state.model.AlbumPickerInitParam
import app.state.model.AvatarCropInitParam
import app.state.model.LoginInitParam
import app.state.model.OnThisDayInitParam
import app.state.model.SingleFeedInitParam
import app.state.model.InspirationAggregationInitParam
import app.state.model.TopicInitParam
import app.state.model.UserInitParam
import app.compose.stability.BackStackManager
import app.compose.stability.NavigationState
import app.evlevo.EvleVoInitParam
import java.net.URLEncoder

/**
 * Turns each NavigationEvent into back-stack changes. Screens with an init param have it
 * registered in navigationState before their key is pushed, so the screen can find it by
 * instanceId.
 */
class AppNavigator(
    val backStackManager: BackStackManager, val navigationState: NavigationState
) {
    @Volatile
    private var handlingCreatorToHome = false

    /**
     * Returns at once and does the work in a coroutine on BaseApplication.appScope with
     * Dispatchers.Main, so the caller cannot observe when navigation finishes. Handlers that
     * suspend (backToRouteKey, delay) can let an event dispatched later run before they complete.
     */
    fun dispatch(action: NavigationEvent) {
        BaseApplication.appScope.launch(Dispatchers.Main) {
            // Branches are tried top to bottom and the first match wins, so an event that is a
            // RootDestination and also matches a later branch is handled as a single goBack.
            when (action) {
                is NavigationEvent.HandleCreatorSlideOutToHome -> handleCreatorSlideOutToHome(action.source)
                is NavigationEvent.HandleLoginSuccess -> handleLoginSuccess(action.targetKey)
                is NavigationEvent.NavigateToFollowList ->
                    handleNavigateToFollowList(action.source, action.userId, action.tab)
                is NavigationEvent.NavigationToStoryList -> handleNavigationToStoryList(action.initParam)
                is RootDestination -> navigateBack()
                is NavigationEvent.NavigateToAbout -> navigateToAbout(action.source)
                is NavigationEvent.NavigateToAccountDelete -> navigateToAccountDelete(action.source)
                is NavigationEvent.NavigateToAccountSettings -> navigateToAccountSettings(action.source)
                is NavigationEvent.NavigateToAlbumPicker -> navigateToAlbumPicker(action.initParam)
                is NavigationEvent.NavigateToQuateVikPanel -> navigateToQuateVikPanel(action.initParam)
                is NavigationEvent.NavigateToAvatarCrop -> navigateToAvatarCrop(action.initParam)
                is NavigationEvent.NavigateToAvatarPreview ->
                    navigateToAvatarPreview(action.source, action.avatarUrl, action.profileType)
                is NavigationEvent.NavigateToBusinessCooperation -> navigateToBusinessCooperation(action.source)
                is NavigationEvent.NavigateToCharacterList -> navigateToCharacterList(action.initParam)
                is NavigationEvent.NavigateToSelroTo -> navigateToSelroTo(action)
                is NavigationEvent.NavigateToCustomStyle -> navigateToCustomStyle(action.initParam)
                is NavigationEvent.NavigateToCustomStyleDetail -> navigateToCustomStyleDetail(action.initParam)
                is NavigationEvent.NavigateToDraft -> navigateToDraft(action.source)
                is NavigationEvent.NavigateToFeedback -> navigateToFeedback(action.source)
                is NavigationEvent.NavigateToFriends -> navigateToFriends(action.source)
                is NavigationEvent.NavigateToGlobalZenroBex -> navigateToGlobalZenroBex(action.initParam)
                is NavigationEvent.NavigateToHome -> navigateToHome(action.source)
                is NavigationEvent.NavigateToFenbeLixApplication ->
                    navigateToFenbeLixApplication(action.initParam)
                is NavigationEvent.NavigateToFenbeLixIntro -> navigateToFenbeLixIntro(action.initParam)
                is NavigationEvent.NavigateToJoinUs -> navigateToJoinUs(action.source)
                is NavigationEvent.NavigateToMe -> navigateToMe(action.source)
                is NavigationEvent.NavigateToMeme -> navigateToMeme(action.initParam)
                is NavigationEvent.NavigateToMemeCreator -> navigateToMemeCreator(action.initParam)
                is NavigationEvent.NavigateToNotification -> navigateToNotificationCenter(action.source)
                is NavigationEvent.NavigateToOnThisDay -> navigateToOnThisDay(action.initParam)
                is NavigationEvent.NavigateToEvleVo -> navigateToEvleVo(action.param)
                is NavigationEvent.NavigateToSearch -> navigateToSearch(action.source)
                is NavigationEvent.NavigateToSettings -> navigateToSettings(action.source)
                is NavigationEvent.NavigateToSingleFeed -> navigateToSingleFeed(action.initParam)
                is NavigationEvent.NavigateToStoryboardEdit -> navigateToStoryboardEdit(action.initParam)
                is NavigationEvent.NavigateToTopicTab -> navigateToTopic(action.source)
                is NavigationEvent.NavigateToTopicDetail -> navigateToTopicDetail(action.initParam)
                is NavigationEvent.NavigateToUserProfile -> navigateToUserProfile(action.initParam)
                is NavigationEvent.NavigateToWebView -> navigateToWebView(action.source, action.url, action.title)
                is NavigationEvent.ReplaceBraraFenWithGlobalChat ->
                    replaceBraraFenWithGlobalChat(action.initParam)
                is NavigationEvent.ReplaceNavKey -> replaceNavKey(action)
                is NavigationEvent.RemoveNavKey -> backStackManager.remove(action.key)
                is NavigationEvent.NavigateToLogin -> navigateToLogin(action.initParam)
                is NavigationEvent.NavigateToOnboarding ->
                    backStackManager.navigate(OnboardingKey(action.source), true)
                is NavigationEvent.NavigateToBraroTia -> backStackManager.navigate(
                    BraroTiaKey(action.source, action.targetKey, action.welcomeText, action.onboardingEntrySource, action.startStep),
                    true
                )
            }
        }
    }

    /**
     * Registers the param first, then either pushes the creator key with the flag true or, when
     * logged out, routes to login with that key pending.
     */
    fun navigateToCreator(initParam: BraraFenInitParam) {
        val creatorKey = BraraFenKey(initParam.instanceId)

        // The param is registered before the login check so that a creator key pushed later by
        // handleLoginSuccess still finds its param by instanceId.
        navigationState.addInitParam(initParam)

        if (AccountHelper.isLoggedIn()) {
            backStackManager.navigate(creatorKey, true)
        } else {
            // A blank or whitespace-only source becomes "creator_entry"; for example, source ""
            // yields LoginInitParam("creator_entry", "creator_main", creatorKey).
            val source = initParam.source.ifBlank { "creator_entry" }
            navigateToLogin(LoginInitParam(source, "creator_main", creatorKey))
        }
    }

    /**
     * Opens the login screen. If login is already on top, it returns before
     * registering initParam. A repeated request therefore neither stacks a second login screen nor
     * replaces the pending key of the first.
     */
    fun navigateToLogin(initParam: LoginInitParam) {
        val current = backStackManager.currentRouteKey()
        if (current is LoginKey) return

        navigationState.addInitParam(initParam)
        backStackManager.navigate(LoginKey(initParam.instanceId))
    }

    // Ignores repeated requests while a slide-out to home is still running.
    private suspend fun handleCreatorSlideOutToHome(source: String) {
        Logger.w(TAG, "handleCreatorToHome enter: $source")
        // dispatch runs every handler on Main, and nothing suspends between this check and the
        // assignment below, so two requests cannot both get past it.
        if (handlingCreatorToHome) {
            Logger.w(TAG, "handleCreatorToHome: already in progress, ignoring")
            return
        }
        try {
            handlingCreatorToHome = true
            // Set before prepareBackToNavKey so that whatever reads protectionActive sees it
            // during the whole transition.
            navigationState.protectionActive.value = true
            backStackManager.prepareBackToNavKey(HomeKey(source))
            // Keeps both the re-entry guard and protectionActive set for 300 ms after prepareBackToNavKey
            // returns. Requests that arrive in that window are dropped.
            delay(300L)
            Logger.d(TAG, "handleCreatorToHome: completed")
        } finally {
            // Runs even if prepareBackToNavKey throws or the coroutine is cancelled during the
            // delay, so neither flag is left true.
            navigationState.protectionActive.value = false
            handlingCreatorToHome = false
        }
    }

    /**
     * Pops one entry (no check is made that it is the login screen), then pushes the pending key
     * with the flag true. With a null key the user just lands on the screen below.
     */
    private fun handleLoginSuccess(pendingKey: ContentItem?) {
        backStackManager.goBack()
        if (pendingKey != null) {
            backStackManager.navigate(pendingKey, true)
        }
    }

    /**
     * listType may be null and is passed to FollowListKey as is; no init param is registered
     * because the key itself carries source, user id and type.
     */
    private fun handleNavigateToFollowList(source: String, userId: String, listType: String?) {
        backStackManager.navigate(FollowListKey(source, userId, listType), true)
    }

    private fun handleNavigationToStoryList(initParam: InspirationAggregationInitParam) {
        Logger.i(TAG, "navigateToUserFeed ${initParam.instanceId}")
        navigationState.addInitParam(initParam)
        // Pushed with the one-argument navigate. Most keys in this class pass true as a second
        // argument, but story list, album picker, meme creator, on-this-day, single feed, topic
        // detail, user profile and web view do not.
        backStackManager.navigate(StoryListKey(initParam.instanceId))
    }

    private fun navigateBack() {
        backStackManager.goBack()
    }

    private fun navigateToAbout(source: String) {
        backStackManager.navigate(AboutKey(source), true)
    }

    private fun navigateToAccountDelete(source: String) {
        backStackManager.navigate(AccountDeleteKey(source), true)
    }

    private fun navigateToAccountSettings(source: String) {
        backStackManager.navigate(AccountSettingsKey(source), true)
    }

    private fun navigateToAlbumPicker(initParam: AlbumPickerInitParam) {
        // Any Throwable from registering or pushing is logged through logE and not rethrown, so a
        // failed album picker open ends the coroutine quietly.
        try {
            navigationState.addInitParam(initParam)
            backStackManager.navigate(AlbumPickerKey(initParam.instanceId))
        } catch (e: Throwable) {
            e.logE
        }
    }

    private fun navigateToQuateVikPanel(initParam: QuateVikPanelInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(QuateVikPanelKey(initParam.instanceId), true)
    }

    private fun navigateToAvatarCrop(initParam: AvatarCropInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(AvatarCropKey(initParam.instanceId), true)
    }

    private fun navigateToAvatarPreview(source: String, imageUrl: String, previewSource: ProfileOwnerType) {
        // Form-encoded as UTF-8 before it goes into the key, e.g. "a/b c.png" becomes
        // "a%2Fb+c.png". The owner type travels as its enum name string.
        val encodedUrl = URLEncoder.encode(imageUrl, "UTF-8")
        backStackManager.navigate(AvatarPreviewKey(source, encodedUrl, previewSource.name), true)
    }

    private fun navigateToBusinessCooperation(source: String) {
        backStackManager.navigate(BusinessCooperationKey(source), true)
    }

    private fun navigateToCharacterList(initParam: CharacterListInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(CharacterListKey(initParam.instanceId), true)
    }

    /**
     * With the creation-tab redesign on, the request goes to the BraraFen creator (login-gated by
     * navigateToCreator). Otherwise a SelroToInitParam is registered and the stack returns to a
     * SelroToKey, which requires suspending.
     */
    private suspend fun navigateToSelroTo(action: NavigationEvent.NavigateToSelroTo) {
        if (FeatureConfigs.isCreationTabRedesignEnabled()) {
            // Explicit action extras win over the entrance info's own extras: null keeps the
            // entrance extras, and a non-null value replaces them. The merged extras are also
            // passed separately to the init param.
            val entranceInfo = action.customEntranceInfo.copy(
                extras = action.extras ?: action.customEntranceInfo.extras
            )
            navigateToCreator(
                BraraFenInitParam(
                    action.source,
                    entranceInfo,
                    action.preSelectedStyleId,
                    action.topicIds,
                    action.initialSelectCharacterItems,
                    extras = entranceInfo.extras
                )
            )
            // initialContentType is not carried into the creator path; only the SelroTo path below
            // passes it.
            return
        }
        val initParam = SelroToInitParam(
            action.source,
            action.customEntranceInfo,
            action.preSelectedStyleId,
            action.topicIds,
            action.initialContentType,
            action.initialSelectCharacterItems
        )
        navigationState.addInitParam(initParam)
        Logger.d(
            TAG,
            "navigateToSelroTo: currentKey=${backStackManager.currentRouteKey()?.let { it::class.simpleName }}"
        )
        // Uses backToRouteKey, the same suspending call used for home, friends, me and topic,
        // rather than navigate.
        backStackManager.backToRouteKey(SelroToKey(initParam.instanceId))
    }

    // Opens the art style panel first when the custom style page was started from it but it is no longer on the stack.
    private fun navigateToCustomStyle(initParam: CustomStyleInitParam) {
        navigationState.addInitParam(initParam)
        val parentInstanceId = initParam.quateVikPanelInstanceId
        val customStyleKey = CustomStyleKey(initParam.instanceId)
        // Direct entries and a blank parent id skip the panel check entirely.
        if (!initParam.isDirectEntry() && parentInstanceId.isNotBlank()) {
            // A panel counts only if both type and instanceId match; a panel with another
            // instanceId does not stop a new one from being pushed.
            val panelInStack = backStackManager.backStack.any {
                it is QuateVikPanelKey && it.instanceId == parentInstanceId
            }
            if (!panelInStack) {
                // Pushed before the custom style key, so the panel sits directly below it. No
                // panel init param is registered here; the key reuses the parent instanceId.
                backStackManager.navigate(QuateVikPanelKey(parentInstanceId), true)
            }
        }
        backStackManager.navigate(customStyleKey, true)
    }

    private fun navigateToCustomStyleDetail(initParam: CustomStyleDetailInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(CustomStyleDetailKey(initParam.instanceId), true)
    }

    private fun navigateToDraft(source: String) {
        backStackManager.navigate(DraftKey(source), true)
    }

    private fun navigateToFeedback(source: String) {
        backStackManager.navigate(FeedbackKey(source), true)
    }

    /**
     * Logged in: returns to the friends route. Logged out: opens login with target "friends" and
     * FriendsKey pending, so the friends screen is pushed after login succeeds.
     */
    private suspend fun navigateToFriends(source: String) {
        if (AccountHelper.isLoggedIn()) {
            Logger.d(
                TAG,
                "navigateToFriends: currentKey=${backStackManager.currentRouteKey()?.let { it::class.simpleName }}"
            )
            backStackManager.backToRouteKey(FriendsKey(source))
            return
        }
        navigateToLogin(LoginInitParam(source, "friends", FriendsKey(source)))
    }

    private fun navigateToGlobalZenroBex(param: GlobalZenroBexInitParam) {
        // Tracking is applied first, and the tracked copy is what both the routing check and every
        // later step use.
        val trackedParam = param.withCreationTabTracking(FeatureConfigs.isCreationTabRedesignEnabled())
        if (trackedParam.shouldRouteToBraraFen(FeatureConfigs.isCreationTabRedesignEnabled())) {
            // Passes the tracked param itself into the creator param next to its individual
            // fields, and leaves registration and the login check to navigateToCreator.
            navigateToCreator(
                BraraFenInitParam(
                    trackedParam.source,
                    trackedParam.customEntranceInfo,
                    trackedParam.preSelectedStyleId,
                    trackedParam.topicIds,
                    trackedParam.initialCharacterItems,
                    trackedParam,
                    trackedParam.extras
                )
            )
            return
        }
        val globalChatKey = GlobalZenroBexKey(trackedParam.instanceId)
        // Registered before the login check for the same reason as in navigateToCreator: the
        // pending key must find its param after login.
        navigationState.addInitParam(trackedParam)
        if (AccountHelper.isLoggedIn()) {
            backStackManager.navigate(globalChatKey, true)
            return
        }
        // A blank source falls back to "creator_entry", matching navigateToCreator, with the same
        // "creator_main" target.
        val source = trackedParam.source.ifBlank { "creator_entry" }
        navigateToLogin(LoginInitParam(source, "creator_main", globalChatKey))
    }

    private suspend fun navigateToHome(source: String) {
        Logger.d(
            TAG,
            "navigateToHome: currentKey=${backStackManager.currentRouteKey()?.let { it::class.simpleName }}"
        )
        // Unlike the slide-out path, this neither sets protectionActive nor uses the re-entry
        // guard.
        backStackManager.backToRouteKey(HomeKey(source))
    }

    private fun navigateToFenbeLixApplication(initParam: FenbeLixApplicationInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(FenbeLixApplicationKey(initParam.instanceId), true)
    }

    private fun navigateToFenbeLixIntro(initParam: FenbeLixIntroInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(FenbeLixIntroKey(initParam.instanceId), true)
    }

    private fun navigateToJoinUs(source: String) {
        backStackManager.navigate(JoinUsKey(source), true)
    }

    /**
     * Same login gate as friends, with target "mine" and MeKey pending.
     */
    private suspend fun navigateToMe(source: String) {
        if (AccountHelper.isLoggedIn()) {
            Logger.d(
                TAG,
                "navigateToMe: currentKey=${backStackManager.currentRouteKey()?.let { it::class.simpleName }}"
            )
            backStackManager.backToRouteKey(MeKey(source))
            return
        }
        navigateToLogin(LoginInitParam(source, "mine", MeKey(source)))
    }

    private fun navigateToMeme(initParam: MemeInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(MemeKey(initParam.instanceId), true)
    }

    private fun navigateToMemeCreator(initParam: MemeCreatorInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(MemeCreatorKey(initParam.instanceId))
    }

    /**
     * Logged in: pushes directly with navigate rather than backToRouteKey, so this handler does
     * not suspend. Logged out: target "notification_center".
     */
    private fun navigateToNotificationCenter(source: String) {
        if (AccountHelper.isLoggedIn()) {
            backStackManager.navigate(NotificationCenterKey(source), true)
            return
        }
        navigateToLogin(LoginInitParam(source, "notification_center", NotificationCenterKey(source)))
    }

    private fun navigateToOnThisDay(initParam: OnThisDayInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(OnThisDayKey(initParam.instanceId))
    }

    private fun navigateToEvleVo(initParam: EvleVoInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(EvleVoKey(initParam.instanceId), true)
    }

    private fun navigateToSearch(source: String) {
        backStackManager.navigate(SearchKey(source), true)
    }

    private fun navigateToSettings(source: String) {
        backStackManager.navigate(SettingKey(source), true)
    }

    private fun navigateToSingleFeed(initParam: SingleFeedInitParam) {
        Logger.i(TAG, "navigateToSingleFeed ${initParam.instanceId}")
        navigationState.addInitParam(initParam)
        backStackManager.navigate(SingleFeedKey(initParam.instanceId))
    }

    private fun navigateToStoryboardEdit(initParam: StoryboardEditInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(StoryboardEditKey(initParam.instanceId), true)
    }

    private suspend fun navigateToTopic(source: String) {
        Logger.d(
            TAG,
            "navigateToTopic: currentKey=${backStackManager.currentRouteKey()?.let { it::class.simpleName }}"
        )
        backStackManager.backToRouteKey(TopicKey(source))
    }

    private fun navigateToTopicDetail(initParam: TopicInitParam) {
        // Reads topicItem.topicId only for logging; the key carries only the instanceId.
        Logger.i(TAG, "navigateToTopicDetail: ${initParam.topicItem.topicId}")
        navigationState.addInitParam(initParam)
        backStackManager.navigate(TopicDetailKey(initParam.instanceId))
    }

    private fun navigateToUserProfile(initParam: UserInitParam) {
        navigationState.addInitParam(initParam)
        backStackManager.navigate(UserProfileKey(initParam.instanceId))
    }

    private fun navigateToWebView(source: String, url: String, title: String) {
        // Both url and title are form-encoded as UTF-8, e.g. title "A & B" becomes "A+%26+B".
        val encodedUrl = URLEncoder.encode(url, "UTF-8")
        val encodedTitle = URLEncoder.encode(title, "UTF-8")
        backStackManager.navigate(WebViewKey(source, encodedUrl, encodedTitle))
    }

    /**
     * Unlike navigateToGlobalZenroBex, this applies no creation-tab tracking and no login check;
     * the param is registered as given.
     */
    private fun replaceBraraFenWithGlobalChat(param: GlobalZenroBexInitParam) {
        val globalChatKey = GlobalZenroBexKey(param.instanceId)
        navigationState.addInitParam(param)
        val current = backStackManager.currentRouteKey()
        // Only the top entry is checked; a BraraFenKey lower in the stack is left in place and the
        // chat key is pushed on top instead.
        if (current is BraraFenKey) {
            backStackManager.replace(current, globalChatKey)
            return
        }
        Logger.w(
            TAG,
            "replaceBraraFenWithGlobalChat fallback navigate: current=${current?.let { it::class.simpleName }}"
        )
        backStackManager.navigate(globalChatKey)
    }

    private fun replaceNavKey(action: NavigationEvent.ReplaceNavKey) {
        val newKey = action.newKey
        // replace reports whether the old key was swapped. When it returns false, the new key is
        // pushed with the one-argument navigate, so the new screen opens either way.
        if (!backStackManager.replace(action.oldKey, newKey)) {
            Logger.w(
                TAG,
                "ReplaceNavKey fallback navigate: old=${action.oldKey::class.simpleName}, new=${newKey::class.simpleName}"
            )
            backStackManager.navigate(newKey)
        }
    }

    companion object {
        private const val TAG = "AppNavigator"
    }
}
