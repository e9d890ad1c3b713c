/*
 * Shows a centered card that asks the user to grant a permission, with a bold title, a smaller
 * description and a pill-shaped button that pairs an icon with a label. The caller supplies all
 * text, the drawable resource id and the click callback. The card keeps no state of its own and
 * hands button taps to onButtonClick through debounceClick. A private preview draws the card in
 * the top-left corner of a full-size box.
 */
package compose.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import app.compose2.roundedBackground

@Composable
fun PermissionCard(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    buttonTitle: String,
    iconRes: Int,
    onButtonClick: () -> Unit = {}
) {
    // The caller's modifier applies only to this outer Box, which centers the column in whatever
    // space it is given; every inner element starts from a fresh Modifier.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(text = title, color = AppTheme.colors.primary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                text = description, modifier = Modifier.padding(top = 4.dp),
                color = AppTheme.colors.secondaryText, fontSize = 13.sp
            )
            // Modifier order matters here: the padding comes first, so the 20dp gap lies outside
            // both the click area and the rounded background. Both of those cover exactly
            // 200x44dp, so the row takes 64dp of height in total. The cornerRadius of 22 is half
            // of the 44dp height.
            Row(modifier = Modifier
                .padding(top = 20.dp)
                .width(200.dp)
                .height(44.dp)
                .debugTestTag("permission_grant_button")
                .debounceClick(enabled = true, onClick = onButtonClick)
                .roundedBackground(cornerRadius = 22, color = AppTheme.colors.primary),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services read only the button label next to it.
                Image(
                    painter = painterResource(iconRes), contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterVertically)
                )
                Text(
                    text = buttonTitle,
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .align(Alignment.CenterVertically),
                    color = AppTheme.colors.onPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Preview-only wrapper that fills sample text and a click action that does nothing.
 */
@Composable
@Preview
private fun PermissionCardPreview() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        PermissionCard(
            title = "拍照",
            description = "开启以下权限即可进入拍摄",
            buttonTitle = "开启相机",
            iconRes = 0,
            onButtonClick = {}
        )
    }
}
