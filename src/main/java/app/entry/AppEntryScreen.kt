package app.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import app.deeplink.toBrowser
import ko.LifecycleHelper
import lacp.AppLogger
import ndwi.MainScreen
import app.manager.AppManager
import oags.OnboardingEntry
import oags.isOnboardingEnabled
import privacy.PrivacyOverlay
import privacy.PrivacyUpdateOverlay
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.splash.SplashScreen
import kert.AppTheme
import app.core.AppInstanceHolder
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.flow.update
import rive.ui.RiveWorkerProvider

private const val TAG = "AppEntryScreen"

/**
 * App Entry Screen
 * 
 * This is the main entry point for the app's UI.
 * It manages the privacy agreement overlay and onboarding overlay.
 * The RiveWorkerProvider is injected at this point so all Compose Screens below it can access it.
 * 
 * Handles privacy agreement flow internally:
 * - Shows SplashScreen behind PrivacyOverlay (as background)
 * - Shows Onboarding entry after user agrees
 * - Shows MainScreen after onboarding completes or is skipped
 * 
 * Also shows the privacy policy update overlay when needed.
 * 
 * @param viewModel AppEntryViewModel for managing privacy and onboarding state
 */
@Composable
fun AppEntryScreen(
    viewModel: AppEntryViewModel,
) {
    val uiState by viewModel.uiState.collectAsState()
    val isPrivacyAgreed = uiState.isPrivacyAgreed
    val shouldShowPrivacyUpdateOverlay = uiState.shouldShowPrivacyUpdateOverlay
    // Only set to true inside the first agreement callback. On later launches, where agreement is
    // already stored, it stays false and the entry goes straight to MainScreen. rememberSaveable
    // keeps onboarding on screen across configuration changes.
    var showOnboarding by rememberSaveable { mutableStateOf(false) }
    // Passed to MainScreen; switched on from the onboarding branch
    var isMainReady by rememberSaveable { mutableStateOf(false) }

    AppTheme {
        RiveWorkerProvider {
            AppThemeScreen(
                themeConfig = darkThemeConfig(),
            ) {
                // The three branches are exclusive. Privacy agreement takes precedence, then
                // onboarding, then MainScreen. Splash and PrivacyOverlay are shown only until
                // agreement is recorded in uiState.
                if (!isPrivacyAgreed) {
                    // Show SplashScreen as background with PrivacyOverlay on top
                    SplashScreen()
                    // Report that the splash screen has been drawn
                    LaunchedEffect(Unit) { AppInstanceHolder.reportSplashDrawn() }
                    PrivacyOverlay(
                        onAgreeClicked = {
                            AppLogger.logD("PrivacyDialog: User agreed", TAG)
                            
                            // Check if onboarding should be shown
                            showOnboarding = isOnboardingEnabled()
                            
                            ConfigHelper.setPrivacyAgree()
                            
                            // 标记本次隐私政策版本已处理过，后续不再弹 PrivacyUpdateOverlay
                            ConfigHelper.markCurrentPrivacyUpdateAcknowledged()
                            
                            // Update UI state
                            viewModel.mutableState.update {
                                // Clears the update overlay in the same update as the agreement.
                                // Without this, a first-time agreement could show
                                // PrivacyUpdateOverlay over MainScreen, even though the current
                                // version was just marked acknowledged above.
                                it.copy(
                                    isPrivacyAgreed = true,
                                    shouldShowPrivacyUpdateOverlay = false
                                )
                            }
                            
                            LifecycleHelper.onPrivacyAgreed()
                        },
                        onDisagreeClicked = {
                            AppLogger.logD("PrivacyDialog: User disagreed, exiting app", TAG)
                            AppManager.exitApp()
                        },
                        onLinkClick = { url ->
                            AppLogger.logD("PrivacyDialog: agreement link clicked, url=$url", TAG)
                            BaseApplication.getInstance().toBrowser(url)
                        }
                    )
                } else if (showOnboarding) {
                    // Keyed on Unit, so this runs once each time the onboarding branch enters
                    // composition. isMainReady is true only if onboarding was shown in this
                    // session. If onboarding is disabled or privacy was agreed earlier, MainScreen
                    // receives false.
                    LaunchedEffect(Unit) {
                        isMainReady = true
                    }
                    OnboardingEntry(
                        onFinish = {
                            showOnboarding = false
                        }
                    )
                } else {
                    // Onboarding complete or skipped - show MainScreen
                    MainScreen(isMainReady, shouldShowPrivacyUpdateOverlay)
                    
                    // Show privacy update overlay if needed (on top of MainScreen)
                    if (shouldShowPrivacyUpdateOverlay) {
                        // Declared after MainScreen so it draws on top of it. Declining exits the
                        // app, the same way declining the first privacy dialog does.
                        PrivacyUpdateOverlay(
                            onAgreeClicked = {
                                AppLogger.logD("PrivacyUpdateDialog: User agreed", TAG)
                                
                                // Mark as acknowledged and update UI
                                viewModel.acknowledgePrivacyUpdate()
                            },
                            onNotNowClicked = {
                                AppLogger.logD("PrivacyUpdateDialog: User disagreed, exiting app", TAG)
                                AppManager.exitApp()
                            },
                            onLinkClick = { url ->
                                AppLogger.logD("PrivacyUpdateDialog: agreement link clicked, url=$url", TAG)
                                BaseApplication.getInstance().toBrowser(url)
                            }
                        )
                    }
                }
            }
        }
    }
}
