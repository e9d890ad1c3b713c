/*
 * Builds a settings page from a title bar, a sectioned list of setting rows, a version and
 * beianNumber footer, and a logout confirmation dialog. All navigation goes out through the
 * callback parameters, and the screen itself only signs out and records clicks. The single local
 * flag showLogoutDialog links the logout row to the dialog: the row sets it, and each exit from
 * the dialog clears it. The footer fills the space left below the list and pins its two texts to
 * its bottom edge.
 */
package ogeb

import app.account.AccountHelper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import app.config3.AppFlavorConfig
import drawable.CommonIcons
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.navigation2.SettingKey
import app.theme2.SettingViewModel
import feed.compose.SettingItem
import feed.compose.SettingsLayout
import kert.AppTheme
import app.screen.AppThemeScreen
import analytics.rememberPageTracker
import compose.widget.StandardDialogButton
import compose.widget.StandardHorizontalDialog
import compose.widget.TitleBar

/**
 * Every parameter has a default so the preview can render with no arguments; there settingKey is
 * null, so no page tracker is created and every callback is a no-op.
 */
@Preview
@Composable
fun SettingScreen(
    settingKey: SettingKey? = null,
    onAboutClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onBusinessClick: () -> Unit = {},
    onJoinUsClick: () -> Unit = {},
    onAccountClick: () -> Unit = {},
    onSignedOutClick: () -> Unit = {},
) {
    // The view model comes from the nearest ViewModelStoreOwner, so the same instance is returned
    // on every recomposition rather than a new one.
    val viewModel = viewModel<SettingViewModel>()
    val uiState by viewModel.uiState.collectAsState()
    // A tracker exists only when a settingKey is given; with null, the safe calls in the business
    // and join-us rows skip tracking but still run their callbacks.
    val callbackRecorder = settingKey?.let {
        rememberPageTracker("settings", it.source)
    }
    // remember keeps the flag across recompositions but not across configuration changes, so a
    // rotation closes an open logout dialog.
    var showLogoutDialog by remember { mutableStateOf(value = false) }
    // The dispatcher may be absent; both steps of the back call are safe calls, so the back icon
    // then does nothing instead of crashing.
    val backDispatcher = BackDispatcherLocal.current
    AppThemeScreen {
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The back icon hands off to the platform back dispatcher rather than to a callback,
            // so back handling stays with whatever is registered there.
            TitleBar(
                title = stringResource(id = R.string.home_settings_title),
                icon = CommonIcons.commonBackIcon,
                onIconClick = {
                    backDispatcher?.onBackPressedDispatcher?.onBackPressed()
                },
            )
            // Rows are declared through a builder: two standalone rows, then two groups of two
            // rows each. Each row lambda receives a modifier from the layout and must pass it on
            // to SettingItem.
            SettingsLayout(
                modifier = Modifier
                    .debugTestTag("settings_list_view")
                    .fillMaxWidth()
                    .padding(18.dp),
            ) {
                // The about title is formatted with the app name, so the resource string must have
                // a matching placeholder.
                addItem { modifier ->
                    SettingItem(
                        modifier = modifier,
                        icon = R.drawable.icon_setting_about,
                        title = stringResource(id = R.string.home_settings_about, ConfigHelper.getAppName()),
                        onClick = { onAboutClick() },
                        tag = "settings_about_cell",
                    )
                }
                addItem { modifier ->
                    SettingItem(
                        modifier = modifier,
                        icon = R.drawable.icon_setting_report,
                        title = stringResource(id = R.string.home_settings_feedback),
                        onClick = { onFeedbackClick() },
                        tag = "settings_feedback_cell",
                    )
                }
                // Only the rows in this group record a click. Tracking runs before the callback,
                // so the event is logged even if the callback navigates away at once.
                addGroup {
                    addItem { modifier ->
                        SettingItem(
                            modifier = modifier,
                            icon = R.drawable.icon_setting_cooperation,
                            title = stringResource(id = R.string.home_settings_business),
                            onClick = {
                                callbackRecorder?.trackPageClick("business_cooperation")
                                onBusinessClick()
                            },
                            tag = "settings_business_cell",
                        )
                    }
                    addItem { modifier ->
                        SettingItem(
                            modifier = modifier,
                            icon = R.drawable.icon_setting_join_us,
                            title = stringResource(id = R.string.home_settings_join_us),
                            onClick = {
                                callbackRecorder?.trackPageClick("join_us")
                                onJoinUsClick()
                            },
                            tag = "settings_join_us_cell",
                        )
                    }
                }
                addGroup {
                    addItem { modifier ->
                        SettingItem(
                            modifier = modifier,
                            icon = R.drawable.icon_setting_me,
                            title = stringResource(id = R.string.home_settings_account),
                            onClick = { onAccountClick() },
                            tag = "settings_account_cell",
                        )
                    }
                    // This row does not sign out. It only opens the confirmation dialog, and
                    // showArrow = false marks it as an action rather than a page to open.
                    addItem { modifier ->
                        SettingItem(
                            modifier = modifier,
                            icon = R.drawable.icon_setting_exit,
                            title = stringResource(id = R.string.home_settings_logout),
                            showArrow = false,
                            onClick = {
                                showLogoutDialog = true
                            },
                            tag = "settings_logout_cell",
                        )
                    }
                }
            }
            // weight(1f) gives the footer all the vertical space left below the list in the
            // Column, so its bottom-anchored texts end up 32dp above the bottom edge.
            ConstraintLayout(
                modifier = Modifier
                    .padding(bottom = 32.dp)
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                val (versionText, beianText) = createRefs()
                // The version string takes three arguments in this order: name, code as text and
                // build number. The resource placeholders must follow the same order.
                Text(
                    text = stringResource(
                        id = R.string.home_settings_current_version,
                        ConfigHelper.getAppVersionName(),
                        ConfigHelper.getAppVersionCode().toString(),
                        ConfigHelper.getJenkinsBuildNum(),
                    ),
                    modifier = Modifier
                        .debugTestTag("settings_version_label")
                        .constrainAs(versionText) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // The version text is anchored to the top of the beianNumber text and
                            // not to the parent, so it always sits directly above it, however tall
                            // that text is.
                            bottom.linkTo(beianText.top)
                        },
                    color = AppTheme.colors.secondaryText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
                // The flavor text is read once and kept for the lifetime of the composition
                val beianNumber = remember { AppFlavorConfig.flavorData.beianNumber }
                Text(
                    text = beianNumber,
                    modifier = Modifier
                        .constrainAs(beianText) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // Only this text is tied to the parent bottom; the version text's
                            // position follows from it.
                            bottom.linkTo(parent.bottom)
                        }
                        .debounceClick { },
                    color = AppTheme.colors.primaryText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The dialog is composed only while the flag is true, inside AppThemeScreen but outside
        // the Column, so it is not laid out with the list.
        if (showLogoutDialog) {
            // Confirm calls AccountHelper.signOut first, then clears the flag, then calls
            // onSignedOutClick. Cancel and onDismissRequest only clear the flag. The test tags are
            // added through copy on the button values that the factories return.
            StandardHorizontalDialog(
                title = stringResource(id = R.string.home_settings_logout_confirm),
                primaryButton = StandardDialogButton.confirm(
                    text = stringResource(id = R.string.home_settings_logout_action),
                    onClick = {
                        AccountHelper.signOut()
                        showLogoutDialog = false
                        onSignedOutClick()
                    }
                ).copy(testTag = "settings_logout_confirm_button"),
                secondaryButton = StandardDialogButton.cancel(
                    text = stringResource(id = CommonR.string.common_cancel),
                    onClick = {
                        showLogoutDialog = false
                    }
                ).copy(testTag = "settings_logout_cancel_button"),
                onDismissRequest = {
                    showLogoutDialog = false
                }
            )
        }
    }
}
