/*
 * Shows a blocking upgrade prompt from UpgradeData: a full-screen dimmed dialog holds a centred
 * vertical dialog with a title, body text and one confirm button. Blank server text falls back to
 * default string resources. Both dismiss callbacks are empty lambdas, so only onUpdateClick hands
 * control back to the caller.
 */
package app.home.version

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.upgrade.UpgradeData
import com.callelor.moment.home.R
import compose.widget.FullScreenDialog
import compose.widget.StandardDialogButton
import compose.widget.StandardVerticalDialog
import kert.AppTheme

@Composable
fun ForceUpdateDialog(
    upgradeData: UpgradeData,
    onUpdateClick: () -> Unit
) {
    // dimAmount 0.8f darkens what lies behind; the empty onDismissRequest means a back press or
    // outside tap starts no caller action.
    FullScreenDialog(false, false, false, dimAmount = 0.8f, onDismissRequest = { }) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // takeIf turns both null and empty into null so the elvis picks the default; a title
            // of "" shows home_upgrade_title_default, while " " is kept as is because
            // isNullOrEmpty does not trim.
            val title = upgradeData.title.takeIf { !it.isNullOrEmpty() }
                ?: stringResource(R.string.home_upgrade_title_default)

            StandardVerticalDialog(
                title = title,
                content = {
                    val content = upgradeData.content.takeIf { !it.isNullOrEmpty() }
                        ?: stringResource(R.string.home_upgrade_content_default)

                    Text(
                        text = content,
                        color = AppTheme.colors.contentText,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 20.sp
                    )
                },
                primaryButton = StandardDialogButton.confirm(
                    text = stringResource(R.string.home_upgrade_now),
                    onClick = onUpdateClick
                ),
                onDismiss = { }
            )
        }
    }
}

@Preview
@Composable
fun ForceUpdateDialogPreview() {
    // Uses non-empty sample text, so the preview never shows the default strings.
    ForceUpdateDialog(
        upgradeData = UpgradeData(
            title = "升级新版本",
            content = "版本重要更新，请升级到新版本获得顺畅体验。"
        ),
        onUpdateClick = { }
    )
}
