/*
 * Provides cancel and go-create label content for a style confirm dialog, with strings taken from
 * the common and home resource sets. Both labels share 15sp text, W500 weight and 22sp line
 * height, and differ only in colour, secondary versus accent. They are RowScope lambdas, so a
 * Row-based slot must invoke them.
 */
package app.dispatch3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import kert.AppTheme

/**
 * Each lambda is held as a val on this object, so it is built once and shared by every caller.
 */
object StyleConfirmDialogLambdas {
    
    /**
     * 取消按钮的Composable内容
     */
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringResIds.common_cancel),
            color = AppTheme.colors.secondaryText,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 22.sp
        )
    }
    
    /**
     * 前往创建按钮的Composable内容
     */
    val goCreateButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(HomeStringResIds.home_profile_go_create),
            color = AppTheme.colors.accentText,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            lineHeight = 22.sp
        )
    }
}
