package feed.widget

import androidx.compose.ui.geometry.Offset
import kotlin.random.Random

/**
 * The data model for tracking a single heart animation.
 */
data class HeartAnimation(
    val id: String,
    val position: Offset,
    val targetPosition: Offset? = null,
    val isVisible: Boolean = true,
    val iconResId: Int,
    val wasLikedBefore: Boolean,
    val zIndex: Float,
    // Randomized values, fixed per instance
    val riseRotation: Float = -(15f + Random.nextFloat() * 5f),
    val driftRotation: Float = (Random.nextFloat() * 60f) - 30f,
    val offsetX: Float = (Random.nextFloat() * 40f) - 20f, // Horizontal variance (-20 to +20)
    val offsetY: Float = (Random.nextFloat() * 40f) - 60f
)
