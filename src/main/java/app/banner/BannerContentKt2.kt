/*
 * Draws a rounded banner card across the width, with an optional leading icon, a title with an
 * optional one-line body, and an optional cropped cover image on the right. onSlideClose goes to
 * slideUpClose and onClick to debounceClick on the whole row. Each optional part is dropped, along
 * with its spacing, when its value is null, and a blank body counts as missing.
 */
package app.banner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import app.swipe.anim.slideUpClose

import app.shadow.commonShadow

import app.compose2.debounceClick

import kert.AppTheme

@Composable
fun TopBannerContent(
    icon: Any?,
    title: String?,
    body: String?,
    coverUrl: Any?,
    onSlideClose: () -> Unit,
    onClick: () -> Unit
) {
    val containerShape = RoundedCornerShape(24.dp)

    // Modifier order matters here: the outer 12dp horizontal padding comes first, so the shadow,
    // background and click area sit inside it. The inner padding comes last, so it spaces the
    // content from the card edge.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .slideUpClose(
                onCloseCallBack = onSlideClose
            )
            .commonShadow(
                24.dp,
                AppTheme.colors.shadow,
                0.dp,
                16.dp
            )
            .background(
                AppTheme.colors.cardBackground,
                containerShape
            )
            .debounceClick(
                onClick = onClick
            ).padding(
                start = 12.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = 16.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // When icon is null, both the icon and its 12dp gap are omitted, so the text starts right
        // at the 12dp inner start padding.
        if (icon != null) {
            BannerLeadingIcon(icon)

            Spacer(Modifier.width(12.dp))
        }

        Column(
            Modifier
                .wrapContentHeight()
                .weight(1f),
            Arrangement.Top,
            Alignment.Start
        ) {

            // A null title still renders an empty Text, so the title line always exists.
            val mTitle = title ?: ""
            // A blank body is treated as absent
            val mBody = if (body != null && body.isBlank()) {
                null
            } else {
                body
            }

            Text(
                mTitle,
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                overflow = TextOverflow.Ellipsis,
                maxLines = mBody?.let { 1 } ?: Int.MAX_VALUE
            )

            if (mBody != null) {
                Spacer(Modifier.height(1.dp))

                Text(
                    mBody,
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // The cover is a fixed 32x48dp crop with a 12dp gap before it and 2dp after it, which adds
        // to the 16dp end padding.
        if (coverUrl != null) {
            Spacer(Modifier.width(12.dp))

            AsyncImage(
                coverUrl,
                null,
                Modifier
                    .width(32.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop,
            )

            Spacer(Modifier.width(2.dp))
        }
    }
}
