/*
 * Draws a header strip with a 40dp logo beside a column that holds the app-name image and a slogan
 * line. The caller sets only the width and background colour, and all padding, sizes and text
 * styling are fixed here. The slogan is looked up through StringResources while composing. A
 * preview renders the header on black at the window's container width.
 */
package share.save.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.config3.AppFlavorConfig
import kert.AppTheme
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeDrawableIds

@Composable
fun SaveHeader(
    width: Dp,
    color: Color,
) {
    // Background comes before width and padding in the chain, so the colour fills the whole forced
    // width, including the 40dp top padding.
    Row(
        modifier = Modifier
            .background(color)
            .width(width)
            .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Logo
        Image(
            painter = painterResource(HomeDrawableIds.share_logo),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
        // The 8dp start padding spaces the text from the logo, and CenterVertically centres this
        // column against the 40dp logo.
        Column(
            modifier = Modifier.padding(start = 8.dp)
        ) {
            // App Name
            Image(
                painter = painterResource(HomeDrawableIds.icon_share_name),
                contentDescription = null,
                modifier = Modifier.height(18.dp)
            )
            // App Slogan
            AppFlavorConfig.getFlavorData()
            // This lookup runs on every recomposition because it is not remembered.
            val slogan = StringResources.getString(StringResIds.common_flavor_app_slogan)
            Text(
                text = slogan,
                modifier = Modifier.padding(top = 4.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
            )
        }
    }
}

/**
 * The preview passes Color.Black so the header's extent is visible.
 */
@Preview
@Composable
fun SaveHeaderPreview() {
    SaveHeader(
        width = LocalWindowInfo.current.containerSize.width.dp,
        color = Color.Black,
    )
}
