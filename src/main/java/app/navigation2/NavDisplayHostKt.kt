package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.account.AccountHelper
import app.avatarcrop.AvatarCropScreen
import app.avatarcrop.AvatarPreviewScreen
import app.compose.stability.BackStackManager
import app.compose.stability.InitParamStore
import app.content.type.createCustomEntranceInfo
import app.globalchat.GlobalChatParamFactory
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
import lacp.AppLogger
import lacp.logWTF
import profile.ProfileType
import profile.UserProfileScreen
import profile.UserProfileViewModel

// Navigation host entries for the launch, draft, user profile, avatar preview and avatar crop
// screens, together with the navigation callbacks those entries pass along.
@Composable
private fun launchScreenEntry(
    navigator: AppNavigator,
    navKey: LaunchKey
) {
    // Each callback is remembered per navigator, so LaunchScreen receives the same lambda
    // instances across recompositions until the navigator changes.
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
        onLaunchAction = onLaunchAction,
        onLaunchBack = onLaunchBack,
        onLaunchSkip = onLaunchSkip
    )
}

/**
 * The same source string fills both entrance and source. The boolean flag only chooses between the
 * ONBOARDING and DEFAULT flow types.
 */
private fun navigateToLogin(navigator: AppNavigator, source: String, isOnboardingMode: Boolean) {
    navigator.dispatch(
        NavigationAction.NavigateToLogin(
            LoginInitParam(
                entrance = source,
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
    navigator.dispatch(NavigationAction.NavigateToHome(source = source))
}

private fun navigateToSelroTo(navigator: AppNavigator, source: String) {
    navigator.dispatch(
        NavigationAction.NavigateToSelroTo(
            source = source,
            customEntranceInfo = createCustomEntranceInfo(source)
        )
    )
}

@Composable
private fun renderDraftEntry(navigator: AppNavigator, key: DraftKey) {
    val onDraftSelect: (DraftItem) -> Unit = remember(navigator) {
        { draftItem: DraftItem -> navigateToGlobalZenroBex(navigator, draftItem) }
    }
    DraftScreen(
        navKey = key,
        onDraftSelect = onDraftSelect
    )
}

/**
 * "draft" is used both as the source and as the key for the custom entrance info.
 */
private fun navigateToGlobalZenroBex(navigator: AppNavigator, draftItem: DraftItem) {
    navigator.dispatch(
        NavigationAction.NavigateToGlobalZenroBex(
            param = GlobalChatParamFactory.fromDraftItem(
                source = "draft",
                customEntranceInfo = createCustomEntranceInfo(
                    "draft"
                ),
                draftItem = draftItem
            )
        )
    )
}

@Composable
private fun renderUserProfileEntry(
    initParamStore: InitParamStore,
    navigator: AppNavigator,
    backStackManager: BackStackManager,
    key: UserProfileKey,
) {
    val instanceId = key.instanceId
    // The store's current value is read once per composition. If several UserInitParam entries
    // share this instanceId, only the first one is used.
    val params = initParamStore.initParams.value
    val param = params.filterIsInstance<UserInitParam>()
        .firstOrNull { it.instanceId == instanceId }

    if (param != null) {
        // The feed tab is shown only when the profile belongs to someone other than the signed-in
        // account.
        val isOtherUser = !AccountHelper.isCurrentUser(param.userId)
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
                { avatarUrl: String, profileType: ProfileType ->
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
    // The entrance tag tells a user's own profile apart from another user's profile.
    val entrance = if (AccountHelper.isCurrentUser(param.userId)) "mine_inner" else "profile_inner"
    val initParam = InspirationAggregationInitParam(
        "profile",
        "group_detail",
        entrance,
        index,
        viewModel = viewModel
    )
    navigator.dispatch(NavigationAction.NavigateToInspirationAggregation(initParam))
}

private fun navigateToAvatarPreview(
    navigator: AppNavigator,
    url: String,
    profileType: ProfileType
) {
    navigator.dispatch(
        NavigationAction.NavigateToAvatarPreview(
            source = "profile",
            avatarUrl = url,
            profileType = profileType
        )
    )
}

private fun navigateToFollowList(navigator: AppNavigator, userId: String, tab: String) {
    navigator.dispatch(
        NavigationAction.NavigateToFollowList(
            entrance = "profile",
            userId = userId,
            tab = tab
        )
    )
}

/**
 * The entrance is always "profile" and the caller's value becomes the source. flowType is left at
 * whatever LoginInitParam defaults to.
 */
private fun navigateToLoginFromProfile(navigator: AppNavigator, loginEntrance: String) {
    navigator.dispatch(
        NavigationAction.NavigateToLogin(
            LoginInitParam(
                entrance = "profile",
                source = loginEntrance
            )
        )
    )
}

@Composable
private fun renderAvatarPreview(navigator: AppNavigator, key: AvatarPreviewKey) {
    // The key carries the avatar URL percent-encoded, so it is decoded as UTF-8 before the screen
    // receives it.
    val avatarUrl = URLDecoder.decode(key.avatarUrl, "UTF-8")
    // valueOf throws for any name that is not a ProfileType constant. Such a value is logged and
    // replaced with TYPY_OTHER, so the preview still opens.
    val profileType = try {
        ProfileType.valueOf(key.profileType)
    } catch (e: Exception) {
        e.logWTF
        ProfileType.TYPY_OTHER
    }
    val source = key.source
    val onNavigateToCrop = remember(navigator) {
        { imageData: ImageData -> navigateToAvatarCrop(navigator, imageData) }
    }
    val onNavigateToAlbumPicker = remember(navigator) {
        { param: AlbumPickerInitParam -> navigateToInitParam(navigator, param) }
    }
    AvatarPreviewScreen(
        entrance = source,
        avatarUrl = avatarUrl,
        profileType = profileType,
        onNavigateToCrop = onNavigateToCrop,
        onNavigateToAlbumPicker = onNavigateToAlbumPicker,
    )
}

private fun navigateToAvatarCrop(navigator: AppNavigator, imageData: ImageData) {
    // The image path and type are logged before the crop screen is requested.
    AppLogger.info(
        "NavDisplayHost",
        "AvatarPreview -> Crop launch path=${imageData.path}, type=${imageData.type}"
    )
    navigator.dispatch(
        NavigationAction.NavigateToAvatarCrop(
            initParam = AvatarCropInitParam(
                entrance = "avatar_preview",
                imageData = imageData
            )
        )
    )
}

private fun navigateToInitParam(navigator: AppNavigator, param: AlbumPickerInitParam) {
    navigator.dispatch(NavigationAction.InitParamNavigation(initParam = param))
}

@Composable
private fun renderAvatarCrop(
    initParamStore: InitParamStore,
    backStackManager: BackStackManager,
    navigator: AppNavigator,
    key: AvatarCropKey
) {
    val instanceId = key.instanceId
    val params = initParamStore.initParams.value
    // This follows the same lookup rule as the profile entry: the first AvatarCropInitParam with a
    // matching instanceId wins.
    val param = params.filterIsInstance<AvatarCropInitParam>()
        .firstOrNull { it.instanceId == instanceId }
    if (param != null) {
        // The callback captures both the back stack and the navigator, so both are remember keys.
        val onBackPressed = remember(backStackManager, navigator) {
            { goBackToMe(backStackManager, navigator) }
        }
        AvatarCropScreen(
            navKey = key,
            initParam = param,
            onBackPressed = onBackPressed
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
    // The current entry is popped first, and only then is the Me navigation dispatched.
    backStackManager.goBack()
    navigator.dispatch(NavigationAction.NavigateToMe(source = "avatar_crop"))
}
