/*
 * Builds the account settings page in Compose and routes its taps to a shared
 * AccountSettingsViewModel plus the global UserSettingsManager. Switch states are read from the
 * user settings flow, while the view model's state only decides whether the confirm-disable dialog
 * is shown. The toggle handlers re-read the flow's current value, so the value the switch reports
 * is ignored. Busy flags on the view model make repeated taps no-ops while an update is running.
 * Optional rows appear only when their feature or server config checks pass.
 */
package settings.account

import analytics.PageRecorder
import analytics.rememberPageTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.usersettings2.UserSettingsManager
import app.compose2.debugTestTag
import app.config.ConfigManager
import app.config.getConfigBoolean
import app.config3.ServerConfig
import kert.AppTheme
import drawable.CommonIcons
import app.compose.BackDispatcherLocal
import app.navigation2.AccountSettingsKey
import app.navigation2.AppNavigator
import app.navigation2.LocalAppNavigator
import app.navigation2.NavigationEvent
import app.onthisday.config.OnThisDayConfig
import app.screen.AppThemeScreen
import com.callelor.moment.home.R
import compose.widget.CommonDialog
import compose.widget.TitleBar
import feature.config.FeatureConfigs
import feed.compose.SettingItem
import feed.compose.SettingSwitchItem
import kotlinx.coroutines.launch

/**
 * AccountSettingsScreen - 账号设置页面
 *
 * 功能：
 * - 个性化推荐开关
 * - 账号注销（危险操作）
 */
@Preview
@Composable
fun AccountSettingsScreen(
    key: AccountSettingsKey? = null,
    onClose: () -> Unit = {},
) {
    // Page tracking
    val pageTracker = key?.let {
        // A tracker exists only when a key is passed; with the default null key, pageTracker stays
        // null and openMusicUpload skips the click event.
        rememberPageTracker(
            pageName = "account_settings",
            source = it.source
        )
    }
    val viewModel = viewModel<AccountSettingsViewModel>()
    // Only showDisableRecommendDialog is read from this state; the switches take their checked
    // values from userSettings below.
    val state by viewModel.state.collectAsState()
    val backDispatcher = BackDispatcherLocal.current
    val navigator = LocalAppNavigator.current
    val userSettings by UserSettingsManager.userSettingsDataFlow.collectAsState()
    
    // 设置关闭回调
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition and stores the onClose
        // passed at that time; a later, different onClose does not replace it.
        viewModel.pendingAction = onClose
    }
    
    AppThemeScreen {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // 顶部栏
            TitleBar(
                title = stringResource(R.string.home_account_settings_title),
                icon = CommonIcons.commonBackIcon,
                onIconClick = { backDispatcher?.onBackPressedDispatcher?.onBackPressed() }
            )
            
            // 内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(18.dp)
            ) {
                // 个性化推荐开关（带确认弹窗）
                SettingSwitchItem(
                    icon = 0,
                    title = stringResource(R.string.home_account_personalized_title),
                    checked = userSettings.smartRecommend,
                    onCheckedChange = {
                        onPersonalizedToggle(viewModel)
                    },
                    modifier = Modifier
                        .debugTestTag("account_recommendation_switch")
                        .height(56.dp)
                        .background(
                            color = AppTheme.colors.cardBackground,
                            shape = RoundedCornerShape(20.dp)
                        )
                )

                // Plain caption under the recommendation switch; it has no click handling and only
                // spacing and theme color.
                Text(
                    text = stringResource(R.string.home_account_personalized_desc),
                    modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 16.dp),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500
                )

                // The on-this-day switch shows only when the creation tab redesign is off and the
                // on-this-day feature is on; if either check fails, its spacer is omitted too.
                if (!FeatureConfigs.isCreationTabRedesignEnabled() && OnThisDayConfig.isOnThisDayEnabled()) {
                    Spacer(Modifier.height(24.dp))

                    SettingSwitchItem(
                        icon = 0,
                        title = "相册回忆",
                        checked = userSettings.onThisDayEnabled,
                        onCheckedChange = {
                            onThisDayToggle(
                                viewModel = viewModel,
                            )
                        },
                        modifier = Modifier
                            .height(56.dp)
                            .background(
                                color = AppTheme.colors.cardBackground,
                                shape = RoundedCornerShape(20.dp)
                            )
                    )
                }
                
                // Server config flag from the "ui" group; when false, the upload row and its
                // spacer are skipped entirely.
                if (ConfigManager.getConfigBoolean(
                        groupKey = "ui",
                        subKey = "ugc_music_upload_entrance_enabled"
                    )
                ) {
                    Spacer(Modifier.height(24.dp))

                    // Read once here so the same localized string serves as the row title and the
                    // web view title.
                    val musicUploadTitle = stringResource(R.string.home_settings_upload_music)
                    SettingItem(
                        icon = 0,
                        title = musicUploadTitle,
                        modifier = Modifier
                            .debugTestTag("account_upload_bgm")
                            .height(56.dp)
                            .background(
                                color = AppTheme.colors.cardBackground,
                                shape = RoundedCornerShape(20.dp)
                            ),
                        onClick = {
                            openMusicUpload(pageTracker, navigator, musicUploadTitle)
                        }
                    )
                }

                Spacer(Modifier.height(24.dp))

                // 账号注销
                SettingItem(
                    icon = 0,
                    title = stringResource(R.string.home_account_delete_title),
                    textColor = AppTheme.colors.textDanger,
                    showArrow = false,
                    modifier = Modifier
                        .debugTestTag("account_delete_button")
                        .height(56.dp)
                        .background(
                            color = AppTheme.colors.cardBackground,
                            shape = RoundedCornerShape(20.dp)
                        ),
                    onClick = {
                        viewModel.pendingAction?.invoke()
                    }
                )
            }
        }
        
        // 个性化推荐关闭确认弹窗
        if (state.showDisableRecommendDialog) {
            // Cancel only hides the dialog, leaving the setting on; confirm hides it and writes
            // the off value through closePersonalized.
            CommonDialog(
                title = stringResource(R.string.home_account_personalized_close_title),
                text = AnnotatedString(stringResource(R.string.home_account_personalized_close_desc)),
                cancelText = stringResource(R.string.home_account_personalized_keep),
                cancelColor = AppTheme.colors.textPrimary,
                confirmText = stringResource(R.string.home_account_personalized_close),
                confirmColor = AppTheme.colors.textDanger,
                onCancel = {
                    dismissDisableDialog(viewModel)
                },
                onConfirm = {
                    closePersonalized(viewModel)
                }
            )
        }
    }
}

/**
 * Turning the setting on happens in one step, but turning it off only opens the dialog, and the
 * real change waits for closePersonalized.
 */
private fun onPersonalizedToggle(viewModel: AccountSettingsViewModel) {
    // While an update is running, taps are ignored, so the switch keeps showing the settings flow
    // value.
    if (viewModel.isUpdatingPersonalized) {
        return
    }
    // Reads the live flow value instead of the composed snapshot, so the choice follows the latest
    // stored state even if recomposition lags.
    val currentChecked = UserSettingsManager.userSettingsDataFlow.value.smartRecommend
    if (currentChecked) {
        // 当前是开启状态，关闭时需要二次弹窗确认
        viewModel.setState {
            it.copy(showDisableRecommendDialog = true)
        }
    } else {
        // 当前是关闭状态，开启时直接更新
        viewModel.updatePersonalizedSetting(true, false)
    }
}

/**
 * Runs from the dialog's confirm button.
 */
private fun closePersonalized(viewModel: AccountSettingsViewModel) {
    // Checked before hiding the dialog, so a confirm during an update that is still running leaves
    // the dialog open and changes nothing.
    if (viewModel.isUpdatingPersonalized) {
        return
    }
    viewModel.setState {
        it.copy(showDisableRecommendDialog = false)
    }
    val currentChecked = UserSettingsManager.userSettingsDataFlow.value.smartRecommend
    // In both callers the second argument is the value read before the change: true here, since
    // the dialog only opens when the setting was on, and false in onPersonalizedToggle.
    viewModel.updatePersonalizedSetting(false, currentChecked)
}

/**
 * Hides the dialog without touching the setting or any busy flag.
 */
private fun dismissDisableDialog(viewModel: AccountSettingsViewModel) {
    viewModel.setState {
        it.copy(showDisableRecommendDialog = false)
    }
}

private fun openMusicUpload(
    pageTracker: PageRecorder?,
    navigator: AppNavigator,
    title: String,
) {
    // No-op when the screen was opened without a key, since the tracker is then null.
    pageTracker?.trackPageClick("upload_ugc_music")
    // Joins the server's web base with the route, so a base of B gives B/bgm; a trailing slash on
    // the base would give a double slash.
    val url = ServerConfig.getWebPageBaseUrl() + "/" + MUSIC_UPLOAD_ROUTE
    navigator.dispatch(
        NavigationEvent.NavigateToWebView(
            source = "account_settings",
            url = url,
            title = title
        )
    )
}

/**
 * Unlike the recommendation switch, this toggles in both directions with no confirmation step.
 */
private fun onThisDayToggle(
    viewModel: AccountSettingsViewModel,
) {
    if (viewModel.isUpdatingOnThisDay) return
    val currentChecked = UserSettingsManager.userSettingsDataFlow.value.onThisDayEnabled
    // For example, a stored true gives nextChecked false, while currentChecked stays true as the
    // value to restore.
    val nextChecked = !currentChecked
    // Set before the settings write, so a second tap arriving before the coroutine starts is
    // rejected at the check above.
    viewModel.isUpdatingOnThisDay = true
    UserSettingsManager.updateUserSettings { it.copy(onThisDayEnabled = nextChecked) }
    viewModel.viewModelScope.launch {
        // The setting is written before the request runs, so the switch flips at once; on failure
        // it is set back to the value read before the tap. The busy flag is cleared after either
        // outcome.
        UpdateOnThisDayLambda(viewModel, nextChecked, currentChecked).invoke()
    }
}

/**
 * Path segment added after the server's web base URL in openMusicUpload.
 */
private const val MUSIC_UPLOAD_ROUTE = "bgm"
