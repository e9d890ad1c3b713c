/*
 * Compose pieces for the global chat song icon: a random candidate icon, a static drawable icon
 * that can sit centered in a larger box, and an animated input icon loaded through Coil.
 */
package app.globalchat

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import feature.config.IconResources

/**
 * The random pick is kept while this call stays in the composition, so recomposition does not swap
 * icons.
 */
@Composable
fun rememberRandomSongIconRes(): Int = remember { IconResources.getRandomCandidateIconRes() }

@Composable
fun ScaledMakeSameSongIcon(
    resId: Int,
    sizeDp: Dp,
    modifier: Modifier = Modifier,
) {
    // The inner icon takes two thirds of the box size.
    val iconSize = sizeDp * 2 / 3
    // The box sets the outer size and centers the smaller icon; for example, a 48 dp box holds a
    // 32 dp icon.
    Box(
        modifier = modifier.size(sizeDp),
        contentAlignment = Alignment.Center,
    ) {
        MakeSameSongIcon(resId, Modifier.size(iconSize))
    }
}

/**
 * Draws drawable iconRes with Image and no content description. Modifier defaults to Modifier
 * and contentScale to Fit.
 */
@Composable
fun MakeSameSongIcon(
    iconRes: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
    )
}

@Composable
fun GlobalChatInputSongAnimation(
    size: Dp,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The request is rebuilt only when the context changes, and the animation resource is read
    // only at that time.
    val request = remember(context) {
        ImageRequest.Builder(context)
            .data(IconResources.getInputAnimationRes())
            .build()
    }
    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}
