/*
 * Shows an image loaded from any Coil model, cropped to fill a circle and framed by a 0.5dp
 * circular border in the surface color. The caller's modifier sets the avatar's size and position.
 */
package app.comment.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kert.AppTheme

@Composable
fun CommentAvatarView(
    model : Any?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // The border sits before the clip in the chain, so its stroke is drawn before the clip, which
    // only affects what follows it.
    Box (
        modifier = modifier
            .border(0.5.dp, AppTheme.colors.surface, shape = CircleShape)
            .clip(CircleShape)
        ,
        contentAlignment = Alignment.Center
    ){
        // The background color fills the circle wherever the image is still loading or
        // transparent. The image's own clip keeps that fill circular.
        AsyncImage(
            model = model,
            contentDescription = contentDescription,
            contentScale = ContentScale.Crop,
            filterQuality = FilterQuality.Medium,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .clip(CircleShape),
        )
    }
}
