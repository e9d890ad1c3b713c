package brarotia.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import feature.config.IconResources

/**
 * Composable mascot: a centered box of the given size holding the mascot image at two thirds of
 * that size. The default size is 120 dp, which makes the image 80 dp.
 */
@Composable
fun BoardingMascot(modifier: Modifier = Modifier, size: Dp = 120.dp) {
    // The image takes two thirds of the box
    val imageSize = size * 2 / 3f
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // The image gets no content description and is sized to fit inside imageSize.
        Image(
            painter = painterResource(IconResources.getMakeSameCardIconRes()),
            contentDescription = null,
            modifier = Modifier.size(imageSize),
            contentScale = ContentScale.Fit,
        )
    }
}
