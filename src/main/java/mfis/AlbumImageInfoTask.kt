/*
 * Builds one ImageData for a single picked album image and hands it to the view model. run works
 * out the aspect ratio from the stored dimensions, reads EXIF and extracts contrast colors on the
 * IO dispatcher, then submits a one-element list through submitSelectedImages.
 */
package mfis

import app.wellevex.ImageSource
import android.content.Context
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import com.callelor.moment.home.page.data.ImageType
import app.image.ExifUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.AlbumImageFile

class AlbumImageInfoTask(private val selectedImage: AlbumImageFile,
    private val viewModel: AlbumPickerViewModel,
    private val context: Context,) {

    suspend fun run() {
            // A missing or non-positive width or height falls back to 1, so a 4000x0 entry gives
            // 4000 / 1 = 4000, and an entry with neither dimension gives 1.0.
            val aspect = (selectedImage.width?.toFloat()?.takeIf { it > 0 } ?: 1.0F) /
                    (selectedImage.height?.toFloat()?.takeIf { it > 0 } ?: 1.0F)
            val exifData = withContext(Dispatchers.IO) {
                ExifUtils.extractExifFromFile(selectedImage.file.path)
            }
            val colors = withContext(Dispatchers.IO) {
                context.extractAndroidColorsFromAlbumImage(selectedImage)
            }
            // primaryColor is the first extracted color, or null when extraction returned an empty
            // list.
            val imageData = ImageData(
                type = ImageType.TYPE_ALBUM,
                mediaPath = selectedImage.file.path,
                mediaKey = "",
                renderInfo = ImageRenderInfo(
                    aspectRatio = aspect,
                    contrastColors = colors,
                    primaryColor = colors.firstOrNull()
                ),
                exifData = exifData,
                source = ImageSource.TYPE_ALBUM.value
            )
            viewModel.submitSelectedImages(listOf(imageData))
        }
    }
