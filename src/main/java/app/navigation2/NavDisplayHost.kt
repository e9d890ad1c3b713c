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
import app.ui.screens.aeg_2
import navigation.overlay.DefaultProvider
import navigation.overlay.rememberOverlayEntryDecorator
import padx.TransitionSpecs

private const val TAG = "NavDisplayHost"

// Constants for composable content keys
private const val CREATION_TAB_INPUT_CONTENT_KEY_PREFIX = "creation_tab_input:"
private const val GLOBAL_CHAT_CREATOR_CONTENT_KEY_PREFIX = "global_chat_creator:"

@Composable
fun NavDisplayHost() {
    val appNavigator = LocalAppNavigator.current
    val backStackManager = appNavigator.backStack
    val navigationState = appNavigator.navigationState
    // Created once and kept across recompositions. It lives outside any entry's ViewModelStore, so
    // CustomStyleKey screens share this one instance.
    val mainVM: QuateVikSharedViewModel = remember {
        MainViewModelProvider.create()
    }

    // Clean up overlay entries when backStack changes
    LaunchedEffect(backStackManager.backStack.toList()) {
        // The effect is keyed on a copy of the back stack, so it restarts whenever the entries
        // change, not only when the list object is replaced.
        with(navigationState) {
            // The lambda runs inside navigationState's scope. If getChatListProvider() returns
            // null, toTopLevel() is skipped and nothing further happens.
            backStackManager.cleanupOverlayEntriesIfRemoved {
                getChatListProvider()?.toTopLevel()
            }
        }
    }

    // Every entry is wrapped by all three decorators. Each screen therefore gets its own saveable
    // state, its own ViewModelStore and overlay handling.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<Any>(),
        rememberViewModelStoreNavEntryDecorator(),
        rememberOverlayEntryDecorator()
    )

    val contentRegistry = entryProvider<NavKey> {
        entry<LaunchKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            )
        ) { key -> ComposableLaunchScreenEntry(appNavigator) }

        // Register SearchResultKey mapping
        entry<SearchResultKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + aeg_2().apply { a(DefaultProvider) }.a
        ) { searchKey -> ComposableSearchResultScreenEntry(appNavigator) }

        entry<FriendsKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + aeg_2().apply { a(DefaultProvider) }.a
        ) { friendsKey -> ComposableFriendsScreenEntry(appNavigator) }

        // Main tabs
        entry<MainTabsKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + aeg_2().apply { a(DefaultProvider) }.a
        ) { mainTabsKey ->
            ComposableSelroTo(navigationState, appNavigator, backStackManager)
        }

        // Waterflow list
        entry<WaterflowListKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { waterflowListKey ->
            ScopedComposableCharacterListScreen(navigationState, backStackManager)
        }

        // The first argument is the enter transition and the second is the exit one. Here the
        // screen fades in and slides out.
        entry<MeKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + aeg_2().apply { a(DefaultProvider) }.a
        ) { meKey -> ComposableMeEntry(appNavigator) }

        // Entries without metadata fall back to the slide specs set on NavDisplay.
        entry<DraftKey> { draftKey -> ComposableDraftEntry(appNavigator) }

        entry<CustomStyleListKey> { styleListKey ->
            ScopedComposableSelectQuateVikScreen(
                navigationState,
                appNavigator,
                backStackManager
            )
        }

        entry<AvatarPreviewKey> { previewKey -> ComposableAvatarPreviewScreen(appNavigator, previewKey) }
        // Art style detail
        entry<QuateVikDetailKey> { detailKey ->
            ScopedComposableQuateVikDetailEntry(
                navigationState,
                backStackManager,
                appNavigator
            )
        }
        entry<EvleVoKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { cropKey -> ScopedComposableEvleVoScreen(navigationState, backStackManager) }
        entry<StoryListKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { storyKey -> ScopedComposableStoryList(navigationState, backStackManager) }
        entry<SingleFeedKey> { singleFeedKey ->
            ScopedComposableFeedDetailSingleScreen(navigationState, backStackManager)
        }
        entry<SettingKey> { settingKey -> ComposableSettingEntry(appNavigator) }
        entry<BusinessCooperationKey> { businessCooperationKey -> ComposableBusinessCooperationEntry() }
        entry<JoinUsKey> { key -> ComposableJoinUsScreen() }
        entry<ProfileKey> { profileKey -> ComposableProfileEntry(appNavigator) }
        entry<OnThisDayKey> { onThisDayKey -> ScopedComposableOnThisDayScreen(navigationState, backStackManager) }
        entry<AccountDeleteKey> { accountDeleteKey -> ComposableAccountDeleteEntry(appNavigator) }
        // Entries whose keys share topic and workflowId get the same content key, and with it the
        // same saved state. For example, topic "a" with workflowId 7 gives
        // "creation_tab_input:a:7". A different workflowId gives a separate screen state.
        entry<BraraFenKey>(
            clazzContentKey = { key -> "$CREATION_TAB_INPUT_CONTENT_KEY_PREFIX${key.topic}:${key.workflowId}" }
        ) { creationInputKey ->
            ScopedComposableBraraFenScreen(navigationState, backStackManager)
        }
        // The content key depends only on sessionId. Two GlobalZenroBexKey entries with the
        // same sessionId share one saved state.
        entry<GlobalZenroBexKey>(
            clazzContentKey = { key -> "$GLOBAL_CHAT_CREATOR_CONTENT_KEY_PREFIX${key.sessionId}" }
        ) { globalZenroBexKey ->
            ScopedComposableGlobalZenroBexScreen(
                navigationState,
                backStackManager,
                appNavigator
            )
        }

        entry<FeedDetailKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { feedDetailKey ->
            ScopedComposableFeedDetailScreen(navigationState, backStackManager)
        }
        entry<StoryApplicationKey> { storyApplicationKey ->
            ScopedComposableStoryApplicationEntry(
                navigationState,
                backStackManager,
                appNavigator
            )
        }
        entry<StoryIntroKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> ScopedComposableStoryIntroEntry(navigationState, backStackManager) }
        entry<CustomStyleKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key ->
            ScopedComposableCustomStyleEntry(
                navigationState,
                backStackManager,
                mainVM
            )
        }
        entry<QuateVikPanelKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> ScopedComposableQuateVikPanelEntry(navigationState, backStackManager) }
        entry<CustomStyleDetailKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { key -> ScopedComposableCustomStyleDetailEntry(navigationState, backStackManager) }
        entry<AboutKey> { key -> ComposableAboutEntry(appNavigator) }
        entry<FeedbackKey> { key -> ComposableFeedbackEntry(appNavigator) }
        entry<NotificationCenterKey> { notificationCenterKey -> ComposableNotificationCenterEntry() }
        entry<LoginKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { loginKey -> ScopedComposableLoginScreen(navigationState, appNavigator, backStackManager) }
        entry<BraroTiaKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { braroTiaKey -> ComposableBraroTiaEntry() }
        entry<InterestSelectionKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { interestSelectionKey -> ComposableInterestSelectionEntry(appNavigator) }
        entry<WebViewKey> { webViewKey -> ComposableWebViewEntry(appNavigator) }
        entry<AlbumPickerKey>(
            metadata = TransitionSpecs.getSlideTransitions()
        ) { albumPickerKey ->
            ScopedComposableAlbumPickerEntry(navigationState, backStackManager)
        }
        entry<FollowListKey> { followListKey -> ComposableFollowListEntry() }
        // Enter and exit use the same 200 ms crossfade, unlike the shared fade spec used
        // elsewhere.
        entry<SearchKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                enterTransition = fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200)),
                exitTransition = fadeIn(animationSpec = tween(200)) togetherWith fadeOut(animationSpec = tween(200))
            )
        ) { searchKey -> ComposableSearchEntry(appNavigator) }
        entry<MemeKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getFadeTransition(),
                TransitionSpecs.getFadeTransition()
            )
        ) { memeKey -> ScopedComposableMemeEntry(navigationState, backStackManager, appNavigator) }
        entry<MemeCreatorKey> { memeCreatorKey -> ScopedComposableMemeCreator(navigationState, backStackManager) }
        entry<TopicKey>(
            metadata = TransitionSpecs.buildTransitionMap(
                TransitionSpecs.getSlideInTransition(),
                TransitionSpecs.getSlideInTransition()
            ) + aeg_2().apply { a(DefaultProvider) }.a
        ) { topicKey -> ComposableTopicEntry(appNavigator) }
        entry<TopicDetailKey> { topicDetailKey ->
            ScopedComposableTopicDetailEntry(
                navigationState,
                backStackManager,
                appNavigator
            )
        }
    }
    // These specs apply only to entries without their own transition metadata. Push, pop and
    // predictive back all use the same slide transition. Back always pops the top entry of
    // backStackManager.
    NavDisplay(
        backStack = backStackManager.backStack,
        onBack = { backStackManager.pop() },
        entryDecorators = entryDecorators,
        transitionSpec = { TransitionSpecs.getSlideInTransition() },
        popTransitionSpec = { TransitionSpecs.getSlideInTransition() },
        predictivePopTransitionSpec = { TransitionSpecs.getSlideInTransition() },
        entryProvider = contentRegistry,
    )
}
