package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import app.compose.stability.BackStackManager
import app.compose.stability.NavigationState
import app.content.type.SelroToInitParam
import app.content.type.MemeCreatorInitParam
import app.content.type.MemeInitParam
import app.creator.entry.SelroToScreen
import app.feed.SearchScreen
import app.globalchat.GlobalChatParamFactory
import app.lazylist.TopicScreen
import app.selnetra.StoryTemplateItem
import app.meme.viewmodel.MemeScreen
import app.state.model.InspirationAggregationInitParam
import app.state.model.LoginInitParam
import app.state.model.TopicInitParam
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.home.page.data.ImageData
import errorreporting.StringFormatter
import friends.FriendsScreen
import meme.creator.MemeCreatorScreen
import topic.detail.TopicDetailScreen

@Composable
fun NavDisplayHost(
    backStackManager: BackStackManager,
    viewModelStoreOwner: ViewModelStoreOwner,
    navigationState: NavigationState,
    navigator: AppNavigator,
    modifier: Modifier = Modifier,
) {
    // The decorator list is built here for the entries and again for NavDisplay2, on every
    // recomposition of this host.
    NavDisplay2(
        backStack = toEntries(
            navigationState.activeBackStack,
            createEntryDecorators(backStackManager, viewModelStoreOwner),
            retryEntryProvider(navigationState, navigator, backStackManager)
        ),
        modifier = modifier,
        onBack = {
            navigator.dispatch(NavEvent.HandleBack)
        },
        entryDecorators = createEntryDecorators(backStackManager, viewModelStoreOwner),
        transitionSpec = { HOST_SLIDE_IN() },
        popTransitionSpec = { HOST_SLIDE_OUT() },
    )
}

@Composable
private fun searchScreenEntry(
    navigator: AppNavigator,
    key: SearchKey,
) {
    // remember keeps the callback identity stable across recompositions until navigator changes.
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



private fun navigateToLogin(navigator: AppNavigator, loginInitParam: LoginInitParam) {
    navigator.dispatch(NavEvent.NavigateToLogin(loginInitParam))
}

@Composable
private fun memeScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: MemeKey,
) {
    val instanceId = key.instanceId

    // The init param is looked up by the key's instanceId in navigationState. The key itself does
    // not carry it.
    val memeInitParam = navigationState.getParam<MemeInitParam>(instanceId)

    if (memeInitParam != null) {
        // memeInitParam is a key here, so the lambda never dispatches with a stale param after
        // navigationState hands out a different object.
        val onDone = remember(navigator, memeInitParam) {
            { item: StoryTemplateItem -> navigateToMemeCreator(navigator, memeInitParam, item) }
        }
        MemeScreen(
            initParam = memeInitParam,
            onDone = onDone
        )
    } else {
        // The entry removes its own key during composition when navigationState holds no
        // MemeInitParam for its instanceId, so it draws nothing for that frame.
        backStackManager.remove(key)
    }
}

private fun navigateToMemeCreator(
    navigator: AppNavigator,
    memeInitParam: MemeInitParam,
    item: StoryTemplateItem,
) {
    var customEntranceInfo = memeInitParam.customEntranceInfo
    // The creator id and timestamp are stamped only when reporting is requested. copy leaves
    // memeInitParam's own customEntranceInfo unchanged.
    if (customEntranceInfo.shouldReportEnterCreator) {
        customEntranceInfo = customEntranceInfo.copy(
            enterCreatorId = StringFormatter.format("toString(...)"),
            enterCreatorTimestamp = System.currentTimeMillis()
        )
    }
    navigator.dispatch(
        NavEvent.NavigateToMemeCreator(
            MemeCreatorInitParam(
                entranceLabel = "meme",
                customEntranceInfo = customEntranceInfo,
                storyTemplateItem = item
            )
        )
    )
}

@Composable
private fun memeCreatorScreenEntry(
    navigationState: NavigationState,
    backStackManager: BackStackManager,
    key: MemeCreatorKey,
) {
    val instanceId = key.instanceId
    // The same missing-param rule as the meme entry applies: with no MemeCreatorInitParam, the key
    // is dropped from the back stack.
    val memeCreatorInitParam = navigationState.getParam<MemeCreatorInitParam>(instanceId)

    if (memeCreatorInitParam != null) {
        MemeCreatorScreen(initParam = memeCreatorInitParam)
    } else {
        backStackManager.remove(key)
    }
}

@Composable
private fun friendsScreenEntry(
    navigator: AppNavigator,
    key: FriendsKey,
) {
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
    navigator.dispatch(NavEvent.NavigateToSearch(source))
}

private fun navigateToFriendsHome(navigator: AppNavigator) {
    navigator.dispatch(NavEvent.NavigateToHome("friends"))
}

@Composable
private fun topicScreenEntry(
    navigator: AppNavigator,
    key: TopicKey,
) {
    val onSelect = remember(navigator) {
        { topicItem: TopicItem ->
            navigateToTopicDetail(navigator, topicItem)
        }
    }
    val onBack = remember(navigator) {
        { params: InspirationAggregationInitParam ->
            navigateToStoryListFromTopic(navigator, params)
        }
    }
    TopicScreen(
        initParam = key,
        onSelect = onSelect,
        onBack = onBack
    )
}

private fun navigateToTopicDetail(navigator: AppNavigator, topicItem: TopicItem) {
    navigator.dispatch(NavEvent.NavigateToTopicDetail(TopicInitParam("topic", topicItem)))
}

private fun navigateToStoryListFromTopic(navigator: AppNavigator, params: InspirationAggregationInitParam) {
    navigator.dispatch(NavEvent.NavigationToStoryList(params))
}

@Composable
private fun topicDetailScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: TopicDetailKey,
) {
    val instanceId = key.instanceId

    val topic = navigationState.getParam<TopicInitParam>(instanceId)

    if (topic != null) {
        // This is keyed only on navigator because the lambda captures neither topic nor key.
        val onDone = remember(navigator) {
            { params: InspirationAggregationInitParam ->
                navigateToStoryListFromTopicDetail(navigator, params)
            }
        }
        TopicDetailScreen(
            topic = topic,
            onDone = onDone
        )
    } else {
        backStackManager.remove(key)
    }
}

private fun navigateToStoryListFromTopicDetail(navigator: AppNavigator, params: InspirationAggregationInitParam) {
    navigator.dispatch(NavEvent.NavigationToStoryList(params))
}

@Composable
private fun selroToScreenEntry(
    navigationState: NavigationState,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: SelroToKey,
) {
    val instanceId = key.instanceId
    val selroToInitParam = navigationState.getParam<SelroToInitParam>(instanceId)

    if (selroToInitParam != null) {
        // Hands out the pre-selected style id once, then clears it
        val takeStyleId = remember(selroToInitParam) { { consumePreSelectedStyleId(selroToInitParam) } }
        // takeStyleId is shared by the first and second actions. Whichever of them fires first
        // gets the pre-selected style id, and the other gets null.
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
        val onThirdAction = remember(navigator, selroToInitParam) {
            { navigateToTextToImage(navigator, selroToInitParam) }
        }
        val onBack = remember(navigator) {
            { imageData: ImageData -> navigateBackToSelroTo(navigator, imageData) }
        }

        SelroToScreen(
            initParam = selroToInitParam,
            onSelect = onFirstAction,
            onSelect2 = onSecondAction,
            onTextToImage = onThirdAction,
            onBack = onBack,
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
    val customEntranceInfo = selroToInitParam.customEntranceInfo
    navigator.dispatch(
        NavEvent.NavigateToGlobalZenroBex(
            GlobalChatParamFactory.fromImageData(
                entranceSource = "creator_entry",
                customEntranceInfo = customEntranceInfo.copy(shouldReportEnterCreator = false),
                imageData = imageData,
                styleID = function(),
                topicIdList = selroToInitParam.topicIds,
            )
        )
    )
}
