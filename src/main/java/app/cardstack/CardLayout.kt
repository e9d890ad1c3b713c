/*
 * Turns the pose lists in CardPose into per-card visual states for a given CardStackMode, scaling
 * each pose from a 390-by-844 reference to the real screen size. Callers ask buildCards for the
 * cards of a mode, buildStageOffsets for per-card offsets and stageEase for the easing curve
 * toward a target mode. Draw order comes from ranking the dispersed poses with a comparator. That
 * ranking is cached lazily and read by both the stacked and the dispersed states.
 */
package app.cardstack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import app.animation2.Easing2

object CardLayout {
    /**
     * Lists all 20 card indices, each exactly once, and a card's position here sets its row and
     * column in the stacked offsets.
     */
    private val BURST_ORDER = intArrayOf(
        4, 2, 5, 1, 6,
        3, 7, 0, 8, 9,
        10, 11, 12, 13, 14,
        15, 16, 17, 18, 19,
    )

    /**
     * Filled on the first read through stableZAt and reused on every later call.
     */
    @get:JvmName("lazyStableZMap")
    private val stableZMap: List<Float> by lazy { computeStableZMap() }

    /**
     * Builds a fresh ranking on each call instead of reading the cached one.
     */
    fun getStableZMap(): List<Float> = computeStableZMap()

    fun buildCards(
        stage: CardStackMode,
        screenWidth: Float,
        screenHeight: Float,
    ): ArrayList<CardVisualState> {
        // HIDDEN still maps over hiddenPoses, so the card count follows that list even though
        // hidden cards ignore each pose's center and angles.
        val poses = when (stage) {
            CardStackMode.HIDDEN -> CardPose.hiddenPoses
            CardStackMode.STACKED -> CardPose.stackedPoses
            CardStackMode.DISPERSED -> CardPose.dispersedPoses
        }

        return ArrayList(poses.mapIndexed { index, pose ->
            val center = pose.scaledRelativeCenter(screenWidth, screenHeight)
            val stageCenter = centerOffset(screenWidth, screenHeight)
            val poseScale = screenWidth / 390f
            // Width and height scale separately, so card proportions follow the screen's aspect
            // ratio rather than the reference one.
            val scaledCardSize = Size(
                width = pose.size.width * poseScale,
                height = pose.size.height * (screenHeight / 844f),
            )

            when (stage) {
                CardStackMode.HIDDEN -> {
                    // Every hidden card sits at the stage center at 22 percent of its scaled size,
                    // fully transparent, with no tilt and z position 0.
                    val hiddenSize = Size(
                        width = scaledCardSize.width * 0.22f,
                        height = scaledCardSize.height * 0.22f,
                    )
                    CardVisualState(
                        center = stageCenter,
                        size = hiddenSize,
                        xTilt = 0f,
                        yTilt = 0f,
                        zRotation = 0f,
                        scale = 0.22f,
                        alpha = 0f,
                        overlayAlpha = 0f,
                        zPosition = 0f,
                    )
                }

                CardStackMode.STACKED -> {
                    // A lower pose z gives a darker overlay. A z of 24 or more gives 0.05, a z of
                    // -21 gives elevation 0.5 and overlay 0.20, and a z of -66 or less gives 0.35.
                    val stackedElevation = ((24f - pose.z) / 90f).coerceIn(0f, 1f)
                    CardVisualState(
                        center = center,
                        size = scaledCardSize,
                        xTilt = pose.xTilt,
                        yTilt = pose.yTilt,
                        zRotation = pose.zRotation,
                        scale = pose.scale,
                        alpha = 1f,
                        overlayAlpha = 0.05f + stackedElevation * 0.30f,
                        zPosition = stableZAt(index),
                    )
                }

                CardStackMode.DISPERSED -> {
                    // Only indices 0 to 7 stay visible, and later cards are fully transparent. No
                    // card in this mode gets an overlay.
                    CardVisualState(
                        center = center,
                        size = scaledCardSize,
                        xTilt = pose.xTilt,
                        yTilt = pose.yTilt,
                        zRotation = pose.zRotation,
                        scale = pose.scale,
                        alpha = if (index < 8) 1f else 0f,
                        overlayAlpha = 0f,
                        zPosition = stableZAt(index),
                    )
                }
            }
        })
    }

    fun buildStageOffsets(
        screenWidth: Float,
        stage: CardStackMode,
    ): List<Float> {
        return if (stage == CardStackMode.STACKED) {
            val offsets = FloatArray(20)
            // For example, burstIndex 7 is row 1, column 2, so card 0 gets 2 * 18 + 80 = 116.
            BURST_ORDER.forEachIndexed { burstIndex, cardIndex ->
                val row = burstIndex / 5
                val column = burstIndex % 5
                offsets[cardIndex] = column * 18f + row * 80f
            }
            offsets.toList()
        } else {
            // Outside the stacked mode, card i is pushed i screen widths along, so card 3 sits at
            // 3 * screenWidth.
            List(20) { it * screenWidth }
        }
    }

    fun centerOffset(
        screenWidth: Float,
        screenHeight: Float,
    ): Offset {
        // The vertical center is shifted 8 units down from the exact middle of the screen.
        return Offset(
            x = screenWidth / 2f,
            y = screenHeight / 2f + 8f,
        )
    }

    /**
     * The curve depends only on the destination mode, whatever mode the transition starts from.
     */
    fun stageEase(t: Float, to: CardStackMode): Float = when (to) {
        CardStackMode.HIDDEN -> Easing2.easeOut(t)
        CardStackMode.STACKED -> Easing2.backEaseOut(t)
        CardStackMode.DISPERSED -> Easing2.easeInOut(t)
    }

    fun stableZAt(index: Int): Float {
        val stableMap = stableZMap
        // An index past the ranked poses falls back to z 0.
        return if (index < stableMap.size) stableMap[index] else 0f
    }

    // Cards earlier in the sorted order receive a higher z index.
    private fun computeStableZMap(): List<Float> {
        val sorted = CardPose.dispersedPoses
            .withIndex()
            .sortedWith(CardPose.DESCENDING_FUNNEL_COMPARATOR)
        val result = FloatArray(CardPose.dispersedPoses.size)
        // Rank 0 gets the largest value, equal to the pose count, and the last rank gets 1, so
        // every ranked card has a distinct positive z.
        sorted.forEachIndexed { rank, indexed ->
            result[indexed.index] = (sorted.size - rank).toFloat()
        }
        return result.toList()
    }
}
