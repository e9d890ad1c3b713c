/*
 * Turns one navigation event into the matching navigation action. The event and the AppNavigator
 * are fixed at construction, and handle() runs a single when over the event's type, where the
 * first matching branch wins. Most branches pass the event's fields, together with the navigator,
 * to a static AppNavigator helper. Login goes through an instance method on the navigator, while
 * removal, onboarding and the BraroTia entry edit the back stack directly. Calling handle() again
 * on the same instance dispatches the same event again.
 */
package app.navigation2

/**
 * 按导航事件类型分发到 [AppNavigator] 的对应导航操作。
 */
class NavigationEventHandler(
    private val event: NavigationEvent,
    private val navigator: AppNavigator
) {
    /**
     * Dispatches on the runtime type of the event captured at construction. Most branches forward
     * either the event's source or its initParam. ReplaceNavKey and NavigateToSelroTo hand over
     * the whole event, so the helper reads its fields itself. When adding a branch, keep the
     * argument order matched to the helper's signature, since several helpers take more than one
     * value from the event.
     */
    suspend fun handle() {
        // Fetched once before dispatch. Only the RemoveNavKey, onboarding and BraroTia branches
        // use it; the other branches pass the navigator instead.
        val backStack = navigator.backStack

        // The first matching branch wins, and RootDestination is checked before any NavigationEvent
        // subtype, so an event that is also a RootDestination always goes back.
        when (event) {
            is RootDestination -> {
                // navigateBack receives only the navigator, so no field of the event reaches the
                // back navigation. The event's type alone selects this branch.
                AppNavigator.navigateBack(navigator)
            }

            is NavigationEvent.RemoveNavKey -> backStack.remove(event.key)
            is NavigationEvent.ReplaceNavKey -> AppNavigator.replaceNavKey(navigator, event)
            is NavigationEvent.ReplaceBraraFenWithGlobalChat ->
                AppNavigator.replaceBraraFenWithGlobalChat(navigator, event.initParam)

            is NavigationEvent.NavigateToHome -> AppNavigator.navigateToHome(navigator, event.source)
            is NavigationEvent.NavigateToFriends -> AppNavigator.navigateToFriends(navigator, event.source)
            is NavigationEvent.NavigateToSelroTo -> AppNavigator.navigateToSelroTo(navigator, event)
            is NavigationEvent.NavigateToTopicTab -> AppNavigator.navigateToTopic(navigator, event.source)
            is NavigationEvent.NavigateToTopicDetail -> AppNavigator.navigateToTopicDetail(navigator, event.initParam)

            is NavigationEvent.NavigateToMe -> AppNavigator.navigateToMe(navigator, event.source)
            is NavigationEvent.NavigateToLogin -> navigator.navigateToLogin(event.initParam)
            is NavigationEvent.NavigateToCharacterList ->
                AppNavigator.navigateToCharacterList(navigator, event.initParam)

            is NavigationEvent.NavigateToGlobalZenroBex ->
                AppNavigator.navigateToGlobalZenroBex(navigator, event.initParam)

            is NavigationEvent.NavigateToStoryboardEdit -> AppNavigator.navigateToStoryboardEdit(navigator, event.initParam)

            is NavigationEvent.NavigateToFenbeLixApplication -> AppNavigator.navigateToFenbeLixApplication(
                navigator,
                event.initParam
            )

            is NavigationEvent.NavigateToFenbeLixIntro -> AppNavigator.navigateToFenbeLixIntro(
                navigator,
                event.initParam
            )

            is NavigationEvent.NavigateToUserProfile -> AppNavigator.navigateToUserProfile(navigator, event.initParam)
            is NavigationEvent.NavigateToSingleFeed -> AppNavigator.navigateToSingleFeed(navigator, event.initParam)


            is NavigationEvent.NavigateToSettings -> AppNavigator.navigateToSettings(navigator, event.source)
            is NavigationEvent.NavigateToAbout -> AppNavigator.navigateToAbout(navigator, event.source)
            is NavigationEvent.NavigateToFeedback -> AppNavigator.navigateToFeedback(navigator, event.source)
            is NavigationEvent.NavigateToAccountSettings ->
                AppNavigator.navigateToAccountSettings(navigator, event.source)

            is NavigationEvent.NavigateToOnThisDay ->
                AppNavigator.navigateToOnThisDay(navigator, event.initParam)

            is NavigationEvent.NavigateToAccountDelete ->
                AppNavigator.navigateToAccountDelete(navigator, event.source)

            is NavigationEvent.NavigateToBusinessCooperation ->
                AppNavigator.navigateToBusinessCooperation(navigator, event.source)

            is NavigationEvent.NavigateToJoinUs ->
                AppNavigator.navigateToJoinUs(navigator, event.source)

            is NavigationEvent.NavigateToDraft ->
                AppNavigator.navigateToDraft(navigator, event.source)

            is NavigationEvent.NavigateToNotification ->
                AppNavigator.navigateToNotificationCenter(navigator, event.source)

            is NavigationEvent.NavigateToSearch ->
                AppNavigator.navigateToSearch(navigator, event.source)

            is NavigationEvent.NavigateToMeme -> AppNavigator.navigateToMeme(navigator, event.initParam)
            is NavigationEvent.NavigateToMemeCreator ->
                AppNavigator.navigateToMemeCreator(navigator, event.initParam)
            is NavigationEvent.NavigateToCustomStyle ->
                AppNavigator.navigateToCustomStyle(navigator, event.initParam)
            is NavigationEvent.NavigateToCustomStyleDetail ->
                AppNavigator.navigateToCustomStyleDetail(navigator, event.initParam)
            is NavigationEvent.NavigateToQuateVikPanel ->
                AppNavigator.navigateToQuateVikPanel(navigator, event.initParam)
            is NavigationEvent.NavigateToAlbumPicker ->
                AppNavigator.navigateToAlbumPicker(navigator, event.initParam)
            is NavigationEvent.NavigateToAvatarPreview ->
                AppNavigator.navigateToAvatarPreview(navigator, event.source, event.avatarUrl, event.profileType)
            is NavigationEvent.NavigateToAvatarCrop ->
                AppNavigator.navigateToAvatarCrop(navigator, event.initParam)
            is NavigationEvent.NavigateToEvleVo ->
                AppNavigator.navigateToEvleVo(navigator, event.param)

            is NavigationEvent.NavigateToWebView ->
                AppNavigator.navigateToWebView(navigator, event.source, event.url, event.title)

            is NavigationEvent.HandleLoginSuccess -> AppNavigator.handleLoginSuccess(navigator, event.targetKey)
            is NavigationEvent.NavigationToStoryList -> AppNavigator.handleNavigationToStoryList(navigator, event.initParam)
            is NavigationEvent.NavigateToFollowList -> AppNavigator.handleNavigateToFollowList(navigator, event.source, event.userId,event.tab)
            is NavigationEvent.NavigateToOnboarding -> {
                // Builds the onboarding key from the event's source alone and pushes it straight
                // onto the back stack, bypassing AppNavigator. The second argument is passed as
                // true here and for the BraroTia key below.
                backStack.navigate(OnboardingKey(event.source), true)
            }

            is NavigationEvent.NavigateToBraroTia -> {
                // Forwards all five event fields into the key in constructor order. A change to
                // either the event's fields or the key's parameter list must update this call to
                // match.
                backStack.navigate(
                    BraroTiaKey(event.source, event.targetKey, event.welcomeText, event.onboardingEntrySource, event.startStep),
                    true
                )
            }

            is NavigationEvent.HandleCreatorSlideOutToHome -> AppNavigator.handleCreatorSlideOutToHome(navigator, event.source)
        }
    }
}
