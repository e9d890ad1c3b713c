/*
 * Runs the home screen's start-up work in a fixed order. It first hands the shared story player
 * controller to the dialog manager, then asks for notification permission at most once per view
 * model and initialises two controllers. It requests media-location access only when storage
 * reading is already granted, then starts the draft pop-up loader in the view model's scope
 * without waiting for it. After a 500 ms pause it starts processing the push banner queue.
 */
package ndwi

import android.os.Build
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsDialogController
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import app.attribution.AttributionCallbacks
import kqus.BoolItem
import app.dialog3.DialogManager
import app.dialog3.StoryPlayerController
import app.clipboard.PromoLinkManager
import app.compose5.TopBannerDialogHandler2
import kotlinx.coroutines.delay
import androidx.lifecycle.viewModelScope
import app.draft2.DraftCompletionPopUpLambda
import kotlinx.coroutines.launch

suspend fun HomeStartupLambda(homeViewModel: HomeMainViewModel) {
    val playerController = StoryPlayerController.getInstance()
    // This is done first, so the draft pop-ups queued below reach a dialog manager that already
    // holds the player controller.
    DialogManager.setPlayerController(playerController)

    if (!homeViewModel.hasHandledNotificationRequest) {
        // The flag is set before the checks, so the block never runs again for this view model,
        // even when no request is made.
        homeViewModel.hasHandledNotificationRequest = true
        ConfigHelper.setRequestedFeedNotification()
        // The request needs Android 13 or later, a missing permission and a false boolean item,
        // which defaults to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !PermissionProxy.hasPermissions(PermissionType.NOTIFICATION) &&
            !BoolItem("PERMISSION_NOTIFICATIONS_GROUP", false).getValue()
        ) {
            PermissionUtil.requestNotification(mapOf("popup_source" to "onboarding_complete"))
        }
    }

    RecommendFriendsDialogController.initialize()
    PromoLinkManager.initialize()

    val hasReadStorage = PermissionProxy.hasPermissions(PermissionType.READ_STORAGE)
    // Media location is asked for only once read storage has been granted.
    if (hasReadStorage && !PermissionProxy.hasPermissions(PermissionType.ACCESS_MEDIA_LOCATION)) {
        val requiredMediaLocationPermission = arrayOf(PermissionType.ACCESS_MEDIA_LOCATION)
        PermissionProxy.requestPermissions(requiredMediaLocationPermission, AttributionCallbacks())
    }

    // Finished drafts' completion pop-ups that the server holds are queued for the dialog manager.
    homeViewModel.viewModelScope.launch { DraftCompletionPopUpLambda(homeViewModel).invoke() }

    // Once the start-up dialogs have settled, pushes that arrive while the app is open are shown
    // as top banners (the handler starts listening for pushes on first use).
    delay(500)
    TopBannerDialogHandler2.processPushMessageQueue()
}
