/*
 * Renders one square album grid cell that shows a media file's thumbnail and, when selected, a
 * round badge in the top-right corner. The thumbnail is loaded by Coil at a square size from
 * thumbnailSize and cached under a key built from the file id. Tapping anywhere on the cell calls
 * onClick, and tapping the badge calls onSelectClick. Both taps are debounced and turned off by
 * clickEnabled. The badge shows a one-based number when an index is given, and an empty outlined
 * circle otherwise.
 */
package selroto.album.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.allowRgb565
import coil3.request.crossfade
import coil3.size.Precision
import coil3.size.Size
import coil3.size.SizeResolver
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.gallery.MediaStoreFile
import app.shadow.commonShadow
import kert.AppTheme

/**
 * index is zero-based and drawn as index + 1, so 0 shows "1". onSelectClick can only fire while
 * selected is true, because the badge exists only then.
 */
@Composable
fun FenviBexImageItem(
    modifier: Modifier = Modifier,
    imageFile: MediaStoreFile,
    thumbnailSize: Int,
    onClick: () -> Unit,
    selected: Boolean = false,
    index: Int? = null,
    onSelectClick: () -> Unit = {},
    clickEnabled: Boolean = true,
) {
    val context = LocalContext.current

    // fillMaxWidth with aspectRatio(1f) sets the height equal to the width. A 120dp-wide column
    // therefore gives a 120x120dp cell.
    val containerModifier = modifier
        .fillMaxWidth()
        .aspectRatio(1f)
        .debugTestTag("album_photo_cell")
        .background(AppTheme.colors.cellBackground)
        .debounceClick(enabled = clickEnabled, onClick = { onClick() })

    // Coil decodes to about thumbnailSize squared, and INEXACT lets the result differ from that
    // size. The memory key and the placeholder key are both "thumb_<id>", so an already cached
    // bitmap for this file appears at once. Crossfade is off, so nothing animates.
    val imageRequest = ImageRequest.Builder(context)
        .data(imageFile.uri)
        .size(SizeResolver(Size(thumbnailSize, thumbnailSize)))
        .precision(Precision.INEXACT)
        .allowRgb565(true)
        .placeholderMemoryCacheKey("thumb_${imageFile.id}")
        .allowHardware(true)
        .crossfade(false)
        .memoryCacheKey("thumb_${imageFile.id}")
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop fills the square and trims the edges of images that are not square.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .debugTestTag("album_photo_image"),
            contentScale = ContentScale.Crop
        )

        if (selected) {
            // Size and click come before padding, and the circle's background is chained after the
            // padding. This gives a 40dp touch area around a drawn circle of 40 − 2×8 = 24dp.
            val selectButtonModifier = Modifier
                .align(Alignment.TopEnd)
                .size(40.dp)
                .debugTestTag("album_photo_select_button")
                .debounceClick(enabled = clickEnabled, onClick = { onSelectClick() })
                .padding(8.dp)

            // With a number, the badge is a filled circle with a shadow. Without one, it is an
            // empty circle with a 2dp outline.
            val selectedModifier = if (index != null) {
                Modifier
                    .commonShadow()
                    .background(AppTheme.colors.badgeBackground, CircleShape)
            } else {
                Modifier
                    .border(2.dp, AppTheme.colors.badgeContent, CircleShape)
                    .background(AppTheme.colors.badgeEmptyBackground, CircleShape)
            }

            Box(
                modifier = selectButtonModifier.then(selectedModifier),
                contentAlignment = Alignment.Center,
            ) {
                // The text shrinks in steps from 13sp down to 6sp, so a three-digit number still
                // fits on one line inside the 24dp circle.
                if (index != null) {
                    Text(
                        text = (index + 1).toString(),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.badgeContent,
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 6.sp,
                            maxFontSize = 13.sp,
                        ),
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
