/*
 * Shows one photo inside a rounded card with a background color, or a localized "no photo" text
 * when no data is given. The crop layout comes from getCropType on the image's renderInfo and
 * picks one of three AsyncImage setups: a full-width 16:9 crop, a crop that fills the box, or a
 * fit that fills the box. All three build the same Coil request. Bitmap-type images bypass the
 * memory and disk caches. Other images get cache keys built from the path and, when given, the
 * target size.
 */
package mers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.size.Precision
import coil3.size.Scale
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import kert.AppTheme
import app.wellevex.getCropType
import app.wellevex.getDownloadModel
import app.wellevex.ScrollDirection

@Composable
fun EnhancedPhotoCard(
  modifier: Modifier = Modifier,
  data: ImageData?,
  cornerRadius: Dp,
  color: Color = AppTheme.colors.background,
  size: IntSize? = null
) {
  // Read once during composition so that all three request builders can share it.
  val context = LocalContext.current

  // With null data the placeholder keeps the same clip and background as the real card, and the
  // early return keeps the code below from touching data.
  if (data == null) {
    Box(
      modifier = modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(color),
      contentAlignment = Alignment.Center
    ) {
      Text(
        text = stringResource(R.string.home_ai_no_photo),
        color = AppTheme.colors.onBackground,
        fontWeight = FontWeight.W500
      )
    }
    return
  }

  // The result is kept across recompositions and recomputed only when data.path changes, so a new
  // renderInfo under an unchanged path keeps the old crop type.
  val cropType = remember(data.path) {
    getCropType(data.renderInfo)
  }

  // Controls caching in every branch: bitmap images get both caches disabled and no custom size or
  // keys.
  val isBitmap = data.type == ImageType.TYPE_BITMAP

  Box(
    modifier = modifier
      .clip(RoundedCornerShape(cornerRadius))
      .background(color),
    contentAlignment = Alignment.Center
  ) {
    // HORIZONTAL and VERTICAL crop to the box, and any other value falls through to Fit.
    when (cropType) {
      ScrollDirection.HORIZONTAL -> {
        // The aspect ratio 1f / 0.5625f is about 1.778, so a card 360dp wide gets a 202.5dp-tall
        // image.
        AsyncImage(
          model = ImageRequest.Builder(context)
            .data(data.getDownloadModel())
            .apply {
              scale(Scale.FILL)
              precision(Precision.EXACT)
              memoryCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)
              diskCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)

              // Custom keys are set only for cacheable images, since bitmap requests never reach
              // either cache.
              if (!isBitmap) {
                // With a size, the image is decoded at exactly that size, and the size is part of
                // the key. For example, path a.jpg at 1080x608 gives a.jpg_pager_1080x608, so each
                // size is cached separately.
                if (size != null) {
                  size(coil3.size.Size(size.width, size.height))
                  memoryCacheKey("${data.path}_pager_${size.width}x${size.height}")
                  diskCacheKey("${data.path}_pager_${size.width}x${size.height}")
                } else {
                  // Without a size, every request for this path shares the key a.jpg_pager.
                  memoryCacheKey("${data.path}_pager")
                  diskCacheKey("${data.path}_pager")
                }
              }
            }
            .build(),

          contentDescription = null,
          modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f / 0.5625f), // 16:9
          contentScale = ContentScale.Crop
        )
      }

      ScrollDirection.VERTICAL -> {
        // Same request as the horizontal branch, but the image fills the whole box instead of a
        // fixed 16:9 strip.
        AsyncImage(
          model = ImageRequest.Builder(context)
            .data(data.getDownloadModel())
            .apply {
              scale(Scale.FILL)
              precision(Precision.EXACT)
              memoryCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)
              diskCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)

              if (!isBitmap) {
                if (size != null) {
                  size(coil3.size.Size(size.width, size.height))
                  memoryCacheKey("${data.path}_pager_${size.width}x${size.height}")
                  diskCacheKey("${data.path}_pager_${size.width}x${size.height}")
                } else {
                  memoryCacheKey("${data.path}_pager")
                  diskCacheKey("${data.path}_pager")
                }
              }
            }
            .build(),

          contentDescription = null,
          modifier = Modifier
            .fillMaxSize(),
          contentScale = ContentScale.Crop
        )
      }

      else -> {
        // Fallback to general scaling
        AsyncImage(
          model = ImageRequest.Builder(context)
            .data(data.getDownloadModel())
            .apply {
              // The request still asks for FILL scaling, while ContentScale.Fit below keeps the
              // whole image visible inside the box.
              scale(Scale.FILL)
              precision(Precision.EXACT)
              memoryCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)
              diskCachePolicy(if (isBitmap) CachePolicy.DISABLED else CachePolicy.ENABLED)

              if (!isBitmap) {
                if (size != null) {
                  size(coil3.size.Size(size.width, size.height))
                  memoryCacheKey("${data.path}_pager_${size.width}x${size.height}")
                  diskCacheKey("${data.path}_pager_${size.width}x${size.height}")
                } else {
                  memoryCacheKey("${data.path}_pager")
                  diskCacheKey("${data.path}_pager")
                }
              }
            }
            .build(),

          contentDescription = null,
          modifier = Modifier.fillMaxSize(),
          contentScale = ContentScale.Fit
        )
      }
    }
  }
}
