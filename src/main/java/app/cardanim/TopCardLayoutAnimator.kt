package app.cardanim

import app.wellevex.ImageInsets
import app.zendario.keys.TopCardLayoutParams

/**
 * Moves the top image card of the add-story content. Each card frame is an [ImageInsets] in the
 * form ZendaRioUtil.calculateTopCardLayoutParams writes: width in left, height in top and the top
 * margin in right. Only the big card frame, the one the add-story content draws, moves; the other
 * frames are kept.
 */
object TopCardLayoutAnimator {

    /** Entry: the card grows from the camera frame it was taken in to the big card (progress 0 to 1). */
    fun enterLayoutParams(
        enterFrame: ImageInsets,
        layoutParams: TopCardLayoutParams,
        progress: Float,
    ): TopCardLayoutParams =
        layoutParams.copy(bigTopCardLayoutParams = lerp(enterFrame, layoutParams.bigTopCardLayoutParams, progress))

    /** Keyboard: the big card shrinks to the small card as the keyboard comes up (progress 0 to 1). */
    fun keyboardLayoutParams(
        layoutParams: TopCardLayoutParams,
        keyboardProgress: Float,
    ): TopCardLayoutParams =
        layoutParams.copy(
            bigTopCardLayoutParams = lerp(
                layoutParams.bigTopCardLayoutParams,
                layoutParams.smallTopCardLayoutParams,
                keyboardProgress,
            ),
        )

    private fun lerp(start: ImageInsets, end: ImageInsets, progress: Float): ImageInsets {
        val fraction = progress.coerceIn(0f, 1f)
        return ImageInsets().apply {
            left = start.left + (end.left - start.left) * fraction
            top = start.top + (end.top - start.top) * fraction
            right = start.right + (end.right - start.right) * fraction
        }
    }
}
