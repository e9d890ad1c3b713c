/*
 * Draws one album row, with a 60dp rounded cover thumbnail next to the album name and its image
 * count. The folder's state flow is collected as Compose state. A launched effect calls
 * onRequestCover only while the list is not scrolling, so the caller decides when a cover gets
 * loaded. When the flow later emits Loaded with an image, the row recomposes and shows that
 * image's uri. Error, Idle and Loaded without an image all show the same photo drawable. Taps go
 * through debounceClick to onClick.
 */
package mgor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import app.gallery.AlbumFolder
import app.gallery.AlbumLoadState
import app.gallery.Idle
import app.compose2.debounceClick
import app.compose2.debugTestTag

import com.callelor.moment.home.HomeDrawableIds

import kert.AppTheme

@Composable
public fun AlbumFolderItem(
    modifier: Modifier = Modifier,
    folder: AlbumFolder,
    titleColor: Color = AppTheme.colors.textPrimary,
    subtitleColor: Color = AppTheme.colors.textSecondary,
    isScrolling: Boolean = false,
    onClick: () -> Unit,
    onRequestCover: (AlbumFolder) -> Unit
) {
    // The cover flow is read from the folder on every composition, so a new state flow is followed
    val coverFlow = folder.state
    // collectAsState without an initial value takes the flow's current value first, and every
    // later emission recomposes this row with the new state.
    val loadState by coverFlow.collectAsState()

    // The cover is asked for only once the list stops scrolling. The effect restarts when the
    // bucket or the scrolling flag changes, so each stop asks again for the items on screen.
    LaunchedEffect(folder.bucketId, isScrolling) {
        // The request is sent whatever loadState currently holds, including Loaded, so a folder
        // that already has its cover is asked for again after each stop.
        if (!isScrolling) onRequestCover(folder)
    }

    val cellModifier = modifier.fillMaxWidth().debugTestTag("album_category_cell")

    // The click modifier comes before the 16dp by 8dp padding, so the padded margin is also
    // tappable and the hit area spans the full width.
    val rowModifier = cellModifier.debounceClick { onClick() }.padding(16.dp, 8.dp)

    Row(
        rowModifier,
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // clip comes before background so the surface colour fills only the rounded shape;
        // swapping them would paint square corners behind the cover.
        val background = Modifier.size(60.dp).clip(RoundedCornerShape(12.dp)).background(AppTheme.colors.surface)

        Box(
            background,
            Alignment.Center
        ) {
            // Binding the value to a local lets Kotlin smart-cast it, which a delegated property
            // like loadState does not allow, so Loaded's image can be read below.
            when (val coverState = loadState) {
                is AlbumLoadState.Error,
                is Idle -> {
                    // The placeholder drawable also goes through AsyncImage, so it is cropped and
                    // clipped exactly like a real cover.
                    val model = HomeDrawableIds.icon_photo

                    val coverModifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))

                    AsyncImage(
                        model = model,
                        contentDescription = null,
                        modifier = coverModifier,
                        contentScale = ContentScale.Crop
                    )
                }
                is AlbumLoadState.Loaded -> {
                    val image = coverState.image

                    // A Loaded state can still carry a null image, and that case falls back to the
                    // same placeholder as Error and Idle.
                    if (image != null) {
                        val uri = image.uri

                        val coverModifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))

                        // The uri is handed to Coil as the model, and Coil loads it asynchronously
                        // and crops it to the 60dp square.
                        AsyncImage(
                            model = uri,
                            contentDescription = null,
                            modifier = coverModifier,
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        val model = HomeDrawableIds.icon_photo

                        val coverModifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp))

                        AsyncImage(
                            model = model,
                            contentDescription = null,
                            modifier = coverModifier,
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
        // With weight 1 and fill true, the text column takes all the width the 60dp cover leaves
        // over, so long names wrap instead of pushing the row wider.
        val columnModifier = Modifier.weight(1.0F, true).padding(start = 12.dp)

        val verticalArrangement = Arrangement.Top

        val start = Alignment.Start

        Column(
            columnModifier,
            verticalArrangement,
            start
        ) {
            val albumName = folder.name

            val fontSize = 15.sp

            val fontWeight = FontWeight.W500

            Text(
                text = albumName,
                color = titleColor,
                fontSize = fontSize,
                fontWeight = fontWeight
            )
            // The count is shown as a bare number with no unit, so a count of 12 renders as "12".
            val imageCount = folder.imageCount.toString()

            val countFontSize = 13.sp

            val countFontWeight = FontWeight.W400

            Text(
                text = imageCount,
                color = subtitleColor,
                fontSize = countFontSize,
                fontWeight = countFontWeight
            )
        }
    }
}

@Preview
@Composable
public fun AlbumFolderItemPreview() {
    // The preview folder has empty strings and a count of 0, so it renders an empty title, the
    // text "0" and the cover chosen by the folder's initial state.
    AlbumFolderItem(
        folder = AlbumFolder("", "", 0, ""),
        onClick = {},
        onRequestCover = {}
    )
}
