/*
 * Supplies the phone login option: LoginType.PHONE, its icon, a label from string resources and
 * colours from AppTheme. Text and icon share loginPhoneContent, so changing that colour changes
 * both, while the button uses loginPhoneButton.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import kert.AppTheme

object PhoneLoginItem :
    LoginTypeItem(loginType = LoginType.PHONE, iconRes = HomeDrawableIds.home_icon_login_phone) {
    @Composable
    override fun getLoginName() = stringResource(R.string.home_login_phone_type)

    @Composable
    override fun getTextColor() = AppTheme.colors.loginPhoneContent

    @Composable
    override fun getIconColor() = AppTheme.colors.loginPhoneContent

    @Composable
    override fun getBtnColor() = AppTheme.colors.loginPhoneButton

}
