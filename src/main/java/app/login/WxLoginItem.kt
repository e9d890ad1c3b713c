/*
 * Supplies the Wx login option: LoginType.WX, its icon, a label from string resources and colours
 * from AppTheme. Text and icon share loginWechatContent, so changing that colour changes both,
 * while the button uses loginWechatButton.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import kert.AppTheme

object WxLoginItem :
    LoginTypeItem(loginType = LoginType.WX, iconRes = HomeDrawableIds.home_icon_login_wx) {
    @Composable
    override fun getLoginName() = stringResource(R.string.home_login_wechat_type)

    @Composable
    override fun getTextColor() = AppTheme.colors.loginWechatContent

    @Composable
    override fun getIconColor() = AppTheme.colors.loginWechatContent

    @Composable
    override fun getBtnColor() = AppTheme.colors.loginWechatButton

}
