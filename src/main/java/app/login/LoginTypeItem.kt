/*
 * Describes one login option: the LoginType and icon resource are fixed at construction, while the
 * label and colours come from composable getters, so they can only be read inside composition.
 */
package app.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.callelor.moment.common.bean.login.LoginType

sealed class LoginTypeItem(val loginType: LoginType, val iconRes: Int) {
    @Composable
    abstract fun getLoginName(): String

    @Composable
    abstract fun getTextColor(): Color

    @Composable
    abstract fun getIconColor(): Color

    @Composable
    abstract fun getBtnColor(): Color
}
