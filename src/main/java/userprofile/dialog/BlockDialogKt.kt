/*
 * Shows a confirmation card, centred inside a full-screen dialog, that asks whether to block a
 * user. The title is built from a string resource with the user name filled in. Below it come a
 * description and two equal buttons: cancel calls onDismiss, the same callback used for the
 * dialog's dismiss request, and confirm calls onConfirm. The composable keeps no visibility state
 * of its own, so the caller chooses when to stop composing it.
 */
package userprofile.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.callelor.moment.home.R

import app.compose2.debounceClick
import app.compose2.debugTestTag

import compose.widget.FullScreenDialog

import kert.AppTheme

/**
 * userId is accepted but never read in this body; only userName reaches the text.
 */
@Composable
fun BlockDialog(
    userId: String,
    userName: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The dialog's outside-dismiss request and the cancel button both route to onDismiss, so the
    // caller handles the two paths the same way.
    FullScreenDialog(true, true, true, onDismissRequest = onDismiss) {
        // Filling the whole dialog area and aligning to Center keeps the fixed-width card in the
        // middle of the screen.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Padding is applied before width, so the 72dp margins are taken from the available
            // space first. On a 360dp-wide screen the card becomes min(280, 360 - 144) = 216dp,
            // not 280dp.
            Card(
                modifier = Modifier
                    .padding(horizontal = 72.dp)
                    .width(280.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = AppTheme.colors.surface,
                ),
            ) {
                // Children stack top to bottom: title, description, hairline divider, then the
                // 48dp button row.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Title
                    Text(
                        text = stringResource(R.string.home_block_user_title, userName),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                    )

                    // Description
                    Text(
                        text = stringResource(R.string.home_block_user_desc),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 24.dp),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Center,
                    )

                    // This 0.5dp line spans the card's full width and separates the text block
                    // from the buttons.
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 0.5.dp,
                        color = AppTheme.colors.divider,
                    )

                    // The Row measures the unweighted 0.5dp divider first and splits the rest
                    // between the two weight(1f) boxes. A 280dp card gives each button (280 - 0.5)
                    // / 2 = 139.75dp. Each box fills the 48dp height, so the whole cell is the
                    // click target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Cancel button
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxSize()
                                .debugTestTag("dialog_cancel_button")
                                .debounceClick { onDismiss() },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The box aligns content to TopStart, but align(Center) here overrides
                            // that, so the label sits in the middle of its half.
                            Text(
                                text = stringResource(R.string.home_block_cancel),
                                modifier = Modifier.align(Alignment.Center),
                                color = AppTheme.colors.secondaryText,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W500,
                            )
                        }

                        // Vertical divider
                        Box(
                            modifier = Modifier
                                .width(0.5.dp)
                                .fillMaxSize()
                                .background(AppTheme.colors.divider)
                        )

                        // Confirm button
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxSize()
                                .debugTestTag("profile_block_confirm_button")
                                .debounceClick { onConfirm() },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The confirm label uses the accent colour, while the cancel label
                            // uses secondaryText, which sets the two actions apart visually.
                            Text(
                                text = stringResource(R.string.home_block_confirm),
                                modifier = Modifier.align(Alignment.Center),
                                color = AppTheme.colors.accent,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W500,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * This preview renders the dialog with fixed sample values and no-op callbacks for the design
 * tools.
 */
@Preview
@Composable
fun BlockDialogPreview() {
    // The sample userName fills the title's format argument, so the preview shows the formatted
    // title.
    BlockDialog(
        userId = "test_user_id",
        userName = "测试用户",
        onConfirm = {},
        onDismiss = {},
    )
}
