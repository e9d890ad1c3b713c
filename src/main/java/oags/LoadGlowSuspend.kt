package oags

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import app.animation2.AnimationConstants
import app.geometry.BackdropShadow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.max

// =================================================================================================
// ASSET ORCHESTRATION (BACKGROUND DECODE → UI COMMIT)
// =================================================================================================

/**
 * Decodes the card images and builds the glow and shadow bitmaps on [Dispatchers.IO], then
 * publishes the results into the shared state on [Dispatchers.Main].
 */
    class LoadGlowSuspend(
        private val resIds: List<Int>,
        private val glowColor: Color,
        private val density: Density,
        private val context: Context,
        private val bitmapSink: SnapshotStateList<ImageBitmap>,
        private val frameSink: SnapshotStateList<Any>,
        private val offsetState: MutableState<Float>,
        private val alphaState: MutableState<Float>
    ) {
        /**
         * Decoding and bitmap drawing stay on IO; every change to the shared state lists is
         * switched to Main.
         */
        suspend fun load() = withContext(Dispatchers.IO) {
            // --- THE BACKGROUND PHASE: Disk & CPU Work ---

            // Decode the card images in two chunks (the first eight, then the rest),
            // publishing each chunk on the main thread.
            val chunk1 = resIds.take(8).map { BitmapFactory.decodeResource(context.resources, it).asImageBitmap() }
            // The first eight images are published before the rest are decoded, so they become
            // available sooner. With fewer than eight ids the second chunk is empty and adds
            // nothing.
            withContext(Dispatchers.Main) { bitmapSink.addAll(chunk1) }

            val chunk2 = resIds.drop(8).map { BitmapFactory.decodeResource(context.resources, it).asImageBitmap() }
            withContext(Dispatchers.Main) { bitmapSink.addAll(chunk2) }

            // 1. Glow Layer: a blurred oval, padded on every side by the blur offset
            val penRect = AnimationConstants.frame5BackdropPenRect
            val glowPenRectWidth = penRect.right - penRect.left
            val glowPenRectHeight = penRect.bottom - penRect.top
            val blurOffset = ceil(175f).toInt()
            // Square side. Example: a 400 x 300 pen rect gives 175 * 2 + 400 = 750.
            val glowSize = blurOffset * 2 + max(glowPenRectWidth, glowPenRectHeight).toInt()
            val glowBitmap = Bitmap.createBitmap(glowSize, glowSize, Bitmap.Config.ARGB_8888)
            Canvas(glowBitmap).apply {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = glowColor.toArgb()
                    maskFilter = BlurMaskFilter(218.75f, BlurMaskFilter.Blur.NORMAL)
                }
                // Inset by blurOffset on every side, leaving a margin for the blur to spread into;
                // the square bounds make the oval a circle.
                drawOval(
                    RectF(
                        blurOffset.toFloat(),
                        blurOffset.toFloat(),
                        (glowSize - blurOffset).toFloat(),
                        (glowSize - blurOffset).toFloat()
                    ),
                    paint
                )
            }

            // 2. Blob shadows: one per fluid blob rect, sized by the card inner size
            val measuredFrames = AnimationConstants.frame9CardInnerSize
            val flippedPinRects = AnimationConstants.fluidBlobRects
            // idx also indexes fluidBlobColors, fluidBlobCornerRadii and fluidBlobBlurRadii, so
            // each must be at least as long as fluidBlobRects.
            val blurShadows = flippedPinRects.mapIndexed { idx, rect ->
                val width = (measuredFrames.width * (rect.right - rect.left)).toInt().coerceAtLeast(1)
                val height = (measuredFrames.height * (rect.bottom - rect.top)).toInt().coerceAtLeast(1)
                val color = AnimationConstants.fluidBlobColors[idx].copy(alpha = 1.0f) // Opaque for Shadow generation
                val corner = AnimationConstants.fluidBlobCornerRadii[idx]
                val blur = AnimationConstants.fluidBlobBlurRadii[idx]
                BackdropShadow.createShadowBitmap(color, width, height, corner, blur)
            }

            // 3. Diffuse Shadow (358 x 90 dp)
            val shadowLayerWidth = (density.density * 358).toInt()
            val shadowLayerHeight = (density.density * 90).toInt()
            val diffuseShadowBitmap = BackdropShadow.createShadowBitmap(
                glowColor.copy(alpha = 0.4f),
                shadowLayerWidth,
                shadowLayerHeight,
                density.density * 38.0f,
                density.density * 24.0f
            )

            // --- THE UI PHASE: Commit Results ---
            withContext(Dispatchers.Main) {
                // Insertion order fixes the indices: glow first, then one shadow per blob rect,
                // then the diffuse shadow last.
                frameSink.add(glowBitmap.asImageBitmap())
                frameSink.addAll(blurShadows.map { it.asImageBitmap() })
                frameSink.add(diffuseShadowBitmap.asImageBitmap())
                // Start the glow animation once the bitmaps are in place.
                offsetState.value = 0f
                alphaState.value = 1f
            }
        }
    }
