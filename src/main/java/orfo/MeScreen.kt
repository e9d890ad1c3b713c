/*
 * Renders the user's own profile tab and the overlays opened from it. It takes the shared Me view
 * model and the "mine" profile view model from MainViewModelProvider, collects their UI and points
 * state, and refreshes points and profile data once each time the screen enters composition.
 * UserProfileScreen receives the navigation callbacks. Its edit and points clicks write flags into
 * meViewModel's mutable UI state, and those MeUiState flags then decide which of the edit,
 * recharge and points detail overlays are composed.
 */
package orfo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import app.points.detail.PointsDetailOverlay
import app.profile.edit.AvatarViewModel
import app.profile.edit.ProfileEditOverlay
import app.account.ResultListener
import app.state.model.AlbumPickerInitParam
import app.state.model.AvatarCropInitParam
import app.state.model.UserInitParam
import app.ui.compose.MainTabScreen
import points.recharge.PointRechargeOverLay
import profile.UserProfileScreen
import profile.ProfileOwnerType
import profile.UserProfileViewModel
import recharge.PointRechargeInitParam
import kotlinx.coroutines.flow.update

@Composable
fun MeScreen(
    source: String,
    onSettingsClick: () -> Unit,
    onMessagesClick: () -> Unit = {},
    onNavigationToUserFeed: (UserProfileViewModel, Int) -> Unit,
    navigateToCalleRix: () -> Unit,
    navigateToNotification: () -> Unit,
    navigateToAvatarPreview: (String, ProfileOwnerType) -> Unit,
    navigateToAvatarCrop: (AvatarCropInitParam) -> Unit,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit,
    navigateToFollowList: (uid: String, fragmentTag: String) -> Unit,
    navigateToDraft: () -> Unit = {},
) {
    // remember keeps the same provider result across recompositions, so the view model is fetched
    // once per entry into composition and not on every redraw.
    val meViewModel = remember { MainViewModelProvider.getMeViewModel() }
    val pointsViewModel = meViewModel.pointsViewModel  // 便于访问
    // collectAsState turns the flow into Compose state, so a change to any overlay flag recomposes
    // this screen and adds or removes the matching overlay.
    val meUiState by meViewModel.uiState.collectAsState()
    val pointsUiState by pointsViewModel.pointsState.collectAsState()
    val userProfileViewModel = remember { MainViewModelProvider.getMineProfileViewModel() }
    // Keyed on Unit, so it runs once when the screen enters composition, not on recomposition;
    // leaving and returning to the tab refreshes again.
    LaunchedEffect(Unit) {
        pointsViewModel.refreshPoints()
    }
    val context = LocalContext.current
    // The initial value is read only on first composition; after that only the listener below
    // changes it.
    var isLoggedIn by remember { mutableStateOf(AccountHelper.isLoggedIn()) }
    // Registered on entry and removed in onDispose, so AccountHelper stops calling into this
    // screen once it leaves composition.
    DisposableEffect(Unit) {
        // 同步登录状态
        val listener = object : ResultListener {
            // Asks AccountHelper for the login state again instead of deriving it from userId or
            // isGuest.
            override fun onResult(userId: String, isGuest: Boolean) {
                isLoggedIn = AccountHelper.isLoggedIn()
            }

            override fun onDismiss() {
                isLoggedIn = false
            }
        }
        AccountHelper.addResultListener(listener)
        onDispose {
            AccountHelper.removeResultListener(listener)
        }
    }
    LaunchedEffect(Unit) {
        userProfileViewModel.loadUserData(isRefresh = true)
    }
    MainTabScreen {
            UserProfileScreen(
                initParam = remember {
                    UserInitParam(
                        source = source,
                        userId = AccountHelper.currentUserId()
                    )
                },
                // The own page offers no stats or story-list entry here (as in the user profile
                // entry of the nav host).
                onNavigateToStats = {},
                onNavigateToStoryList = {},
                onNavigateToGroupDetail = onNavigationToUserFeed,
                shouldShowTabFeed = true,
                onNavigateToAvatarPreview = navigateToAvatarPreview,
                onNavigateToFollowList = navigateToFollowList,
                // Follow errors cannot occur on the own page, which has no follow button.
                onNavigateToLogin = {},
                onSettingsClick = onSettingsClick,
                onNotificationClick = navigateToNotification,
                // The panel starts from the shown profile (nickname, avatars, stickers).
                onEditProfileClick = {
                    userProfileViewModel.userProfileFlow.value?.let {
                        // The elvis branch runs whenever the let yields null, for example when no
                        // profile has loaded yet; it then only sets showProfileEditOverlay so the
                        // panel still opens.
                        ProfileUpdater(pointsViewModel, meViewModel).updateProfile(it, userProfileViewModel.profileEdit.value.currentUserStickers)
                    } ?: meViewModel.mutableUiState.update { it.copy(showProfileEditOverlay = true) }
                },
                navigateToAlbumPicker = navigateToAlbumPicker,
                pointsUiState = pointsUiState,
                onPointsClick = { meViewModel.mutableUiState.update { it.copy(showPointsDetailDialog = true) } },
                onDraftClick = navigateToDraft,
                // The Me tab shows the shared "mine" view model that its refresh, edit and push
                // updates go to.
                viewModel = userProfileViewModel,
            )
            // Each overlay is composed only while its flag is true, and its callbacks are what
            // clear the flag again.
            if (meUiState.showProfileEditOverlay) {
                // This remember sits inside the if, so it is dropped when the overlay closes and
                // read again the next time it opens.
                val avatarEditViewModel = remember { meViewModel.profileEditViewModel }
                ProfileEditOverlay(
                    viewModel = avatarEditViewModel,
                    onDismiss = { meViewModel.dismissProfileEditOverlay() },
                    onModifySuccess = { userProfile ->
                        userProfileViewModel.updateUserProfile(userProfile)
                        meViewModel.dismissProfileEditOverlay()
                    },
                )
            }

            // Closing and finishing are handed to meViewModel methods rather than updating the
            // flag here.
            if (meUiState.showReChargeDialog) {
                PointRechargeOverLay(
                    pointsViewModel = pointsViewModel,
                    initParam = PointRechargeInitParam(fromPage = "mine"),
                    onCloseOverLay = { meViewModel.setErrorPage(false) },
                    onRechargeFinish = { meViewModel.onRechargeSuccess() }
                )
            }

            // Opened by onPointsClick and closed by onClose; both use update with copy, so the
            // other flags keep their values.
            if (meUiState.showPointsDetailDialog) {
                PointsDetailOverlay(
                    globalViewModel = pointsViewModel,
                    initParam = PointRechargeInitParam(fromPage = "mine"),
                    onClose = {
                        meViewModel.mutableUiState.update { it.copy(showPointsDetailDialog = false) }
                    }
                )
            }
    }
}
