package app.navigation2

/**
 * 按导航事件类型分发到 [AppNavigator] 的对应导航操作。
 */
class NavigationEventHandler(
    private val event: Navigation,
    private val navigator: AppNavigator
) {
    /**
     * Handles only the event passed to the constructor, so each event needs its own handler
     * instance.
     */
    suspend fun handle() {
        // Read once up front, because the RemoveNavKey, onboarding and login-boarding branches
        // change this stack directly instead of calling an AppNavigator helper.
        val backStack = navigator.backStack

        // The first matching branch wins, and RootDestination is checked before any Navigation
        // subtype, so an event that is also a RootDestination always goes back.
        when (event) {
            is RootDestination -> {
                // Goes back through AppNavigator rather than removing a specific key from
                // backStack here.
                AppNavigator.navigateBack(navigator)
            }

            is Navigation.RemoveNavKey -> backStack.remove(event.key)
            is Navigation.ReplaceNavKey -> AppNavigator.replaceNavKey(navigator, event)
            is Navigation.ReplaceBraraFenWithGlobalChat ->
                AppNavigator.replaceBraraFenWithGlobalChat(navigator, event.initParam)

            is Navigation.NavigateToHome -> AppNavigator.navigateToHome(navigator, event.source)
            is Navigation.NavigateToFriends -> AppNavigator.navigateToFriends(navigator, event.source)
            is Navigation.NavigateToSelroTo -> AppNavigator.navigateToSelroTo(navigator, event)
            is Navigation.NavigateToTopicTab -> AppNavigator.navigateToTopic(navigator, event.source)
            is Navigation.NavigateToTopicDetail -> AppNavigator.navigateToTopicDetail(navigator, event.initParam)

            is Navigation.NavigateToMe -> AppNavigator.navigateToMe(navigator, event.source)
            is Navigation.NavigateToLogin -> navigator.navigateToLogin(event.initParam)
            is Navigation.NavigateToCharacterList ->
                AppNavigator.navigateToCharacterList(navigator, event.initParam)

            is Navigation.NavigateToGlobalZenroBex ->
                AppNavigator.navigateToGlobalZenroBex(navigator, event.initParam)

            is Navigation.NavigateToStoryboardEdit -> AppNavigator.navigateToStoryboardEdit(navigator, event.initParam)

            is Navigation.NavigateToFenbeLixApplication -> AppNavigator.navigateToFenbeLixApplication(
                navigator,
                event.initParam
            )

            is Navigation.NavigateToFenbeLixIntro -> AppNavigator.navigateToFenbeLixIntro(
                navigator,
                event.initParam
            )

            is Navigation.NavigateToUserProfile -> AppNavigator.navigateToUserProfile(navigator, event.initParam)
            is Navigation.NavigateToSingleFeed -> AppNavigator.navigateToSingleFeed(navigator, event.initParam)


            is Navigation.NavigateToSettings -> AppNavigator.navigateToSettings(navigator, event.source)
            is Navigation.NavigateToAbout -> AppNavigator.navigateToAbout(navigator, event.source)
            is Navigation.NavigateToFeedback -> AppNavigator.navigateToFeedback(navigator, event.source)
            is Navigation.NavigateToAccountSettings ->
                AppNavigator.navigateToAccountSettings(navigator, event.source)

            is Navigation.NavigateToOnThisDay ->
                AppNavigator.navigateToOnThisDay(navigator, event.initParam)

            is Navigation.NavigateToAccountDelete ->
                AppNavigator.navigateToAccountDelete(navigator, event.source)

            is Navigation.NavigateToBusinessCooperation ->
                AppNavigator.navigateToBusinessCooperation(navigator, event.source)

            is Navigation.NavigateToJoinUs ->
                AppNavigator.navigateToJoinUs(navigator, event.source)

            is Navigation.NavigateToDraft ->
                AppNavigator.navigateToDraft(navigator, event.source)

            is Navigation.NavigateToNotification ->
                AppNavigator.navigateToNotificationCenter(navigator, event.source)

            is Navigation.NavigateToSearch ->
                AppNavigator.navigateToSearch(navigator, event.source)

            is Navigation.NavigateToMeme -> AppNavigator.navigateToMeme(navigator, event.initParam)
            is Navigation.NavigateToMemeCreator ->
                AppNavigator.navigateToMemeCreator(navigator, event.initParam)
            is Navigation.NavigateToCustomStyle ->
                AppNavigator.navigateToCustomStyle(navigator, event.initParam)
            is Navigation.NavigateToCustomStyleDetail ->
                AppNavigator.navigateToCustomStyleDetail(navigator, event.initParam)
            is Navigation.NavigateToQuateVikPanel ->
                AppNavigator.navigateToQuateVikPanel(navigator, event.initParam)
            is Navigation.NavigateToAlbumPicker ->
                AppNavigator.navigateToAlbumPicker(navigator, event.initParam)
            is Navigation.NavigateToAvatarPreview ->
                AppNavigator.navigateToAvatarPreview(navigator, event.source, event.avatarUrl, event.profileType)
            is Navigation.NavigateToAvatarCrop ->
                AppNavigator.navigateToAvatarCrop(navigator, event.initParam)
            is Navigation.NavigateToEvleVo ->
                AppNavigator.navigateToEvleVo(navigator, event.param)

            is Navigation.NavigateToWebView ->
                AppNavigator.navigateToWebView(navigator, event.source, event.url, event.title)

            is Navigation.HandleLoginSuccess -> AppNavigator.handleLoginSuccess(navigator, event.targetKey)
            is Navigation.NavigationToStoryList -> AppNavigator.handleNavigationToStoryList(navigator, event.initParam)
            is Navigation.NavigateToFollowList -> AppNavigator.handleNavigateToFollowList(navigator, event.source, event.userId,event.tab)
            is Navigation.NavigateToOnboarding -> {
                // Pushes an OnboardingKey built from the source alone, passing true in the same
                // way as the login-boarding push below.
                backStack.navigate(OnboardingKey(event.source), true)
            }

            is Navigation.NavigateToBraroTia -> {
                // Every field of the event is copied into the key, so the login-boarding page gets
                // its target key, welcome text, entry source and start step from this event alone.
                backStack.navigate(
                    BraroTiaKey(event.source, event.targetKey, event.welcomeText, event.onboardingEntrySource, event.startStep),
                    true
                )
            }

            is Navigation.HandleCreatorSlideOutToHome -> AppNavigator.handleCreatorSlideOutToHome(navigator, event.source)
        }
    }
}
