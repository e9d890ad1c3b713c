package app.compose.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage

/**
 * A project's cover, cropped to the modifier's size with rounded corners of [imageShape].
 * A null url leaves the rounded box empty.
 */
@Composable
fun FeedbackCoverImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    imageShape: Dp,
) {
    Box(modifier = modifier.clip(RoundedCornerShape(imageShape))) {
        if (imageUrl != null) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
