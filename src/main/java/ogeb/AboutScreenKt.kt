/*
 * Renders an about page as a themed, full-screen column with a title bar above one settings group
 * of five link rows. Each row's click passes an empty title and a URL to the caller's openUrl
 * callback, so opening the page happens outside this composable. With its defaults it needs no
 * arguments, which lets the preview render it. Back-icon taps go to the back dispatcher read from
 * the composition local.
 */
package ogeb

import analytics.rememberPageTracker
import app.compose.BackDispatcherLocal
import app.navigation2.AboutKey
import app.screen.AppThemeScreen
import app.webview.WebUrlUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import compose.widget.TitleBar
import drawable.CommonIcons
import feed.compose.SettingItem
import feed.compose.SettingsLayout
import app.compose2.debugTestTag

/**
 * 关于页：列出用户协议、隐私政策等条目，点击后通过 [openUrl] 打开对应链接。
 * 传入 [key] 时会登记页面追踪。
 */
@Composable
@Preview
fun AboutScreen(
    key: AboutKey? = null,
    openUrl: (title: String, url: String) -> Unit = { _, _ -> },
) {

    // Page tracking is registered only when a key is passed, so the default null key used by the
    // preview records nothing.
    if (key != null) {
        rememberPageTracker("about", key.source)
    }


    // Read during composition, because the click lambda below cannot read composition locals; the
    // lambda uses this captured value.
    val backD = BackDispatcherLocal.current

    AppThemeScreen {
        Column(
            modifier = Modifier.systemBarsPadding().fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val topBarTitle = stringResource(R.string.home_settings_about, ConfigHelper.getAppName())

            // The safe-call chain makes the back icon do nothing when no dispatcher or no
            // onBackPressedDispatcher is present.
            TitleBar(
                title = topBarTitle,
                icon = CommonIcons.commonBackIcon,
                onIconClick = { backD?.onBackPressedDispatcher?.onBackPressed() })

            // The list is inset by 18dp on every side and carries its own tag; each row below has
            // a distinct tag as well.
            SettingsLayout(modifier = Modifier
                .debugTestTag("about_list_view")
                .fillMaxWidth()
                .padding(18.dp), spacing = 20.dp) {

                addGroup {

                    // The first two rows take their full URLs from WebUrlUtils getters, and the
                    // rows below build theirs differently.
                    addItem { modifier ->
                        SettingItem(
                            modifier, 0, title = "用户协议",
                            tag = "about_user_agreement_cell",
                            onClick = {
                                openUrl("", WebUrlUtils.getUserAgreementUrl())
                            }
                        )
                    }

                    addItem { modifier ->
                        SettingItem(
                            modifier, 0, title = "隐私政策",
                            tag = "about_privacy_policy_cell",
                            onClick = {
                                openUrl("", WebUrlUtils.getPrivacyPolicyUrl())
                            }
                        )
                    }

                    addItem { modifier ->
                        SettingItem(
                            modifier, 0, title = "使用须知",
                            tag = "about_usage_notice_cell",
                            onClick = {
                                openUrl("", "https://${WebUrlUtils.getServerHost()}/terms-of-use.html")
                            }
                        )
                    }

                    addItem { modifier ->
                        SettingItem(
                            modifier, 0, title = "应用权限",
                            tag = "about_app_permissions_cell",
                            onClick = {
                                openUrl("", "https://${WebUrlUtils.getServerHost()}/app-permissions.html")
                            }
                        )
                    }

                    addItem { modifier ->
                        SettingItem(
                            modifier, 0, title = "社区公约",
                            tag = "about_community_convention_cell",
                            onClick = {
                                openUrl("", "https://${WebUrlUtils.getServerHost()}/community-guidelines.html")
                            }
                        )
                    }
                }

            }
        }
    }
}
