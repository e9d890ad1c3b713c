/*
 * Groups the image insets for three top-card sizes, each defaulting to a new ImageInsets().
 */
package app.zendario.keys

import app.wellevex.ImageInsets

data class TopCardLayoutParams(
    val bigTopCardLayoutParams: ImageInsets = ImageInsets(),
    val smallTopCardLayoutParams: ImageInsets = ImageInsets(),
    val superBigTopCardLayoutParams: ImageInsets = ImageInsets(),
)
