/*
 * Describes card placements as immutable values and supplies three fixed lists of twenty poses
 * each: a stacked set, a dispersed set and a set of identical centered poses. Each pose keeps its
 * center as a fraction of the canvas, and scaledRelativeCenter turns that fraction into canvas
 * coordinates once the canvas width and height are known. The comparator sorts IndexedValue
 * wrappers rather than bare poses, so a caller keeps each pose's list index while ordering by z.
 */
package app.cardstack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/**
 * Being a data class, two poses with equal fields are equal and share a hash code, and copy can
 * derive a variant. Only relativeCenter is read by the code here, through scaledRelativeCenter,
 * and only z is read, by the comparator; size, the rotation, the two tilts and scale are carried
 * unchanged for callers.
 */
internal data class CardPose(
    val size: Size,
    val relativeCenter: Offset,
    val z: Float,
    val zRotation: Float,
    val xTilt: Float,
    val yTilt: Float,
    val scale: Float,
) {
    /**
     * Multiplies each fraction by the matching canvas dimension, with no clamping and no use of
     * size or scale. For a 400 by 800 canvas, relativeCenter (0.601, 0.199) gives (240.4, 159.2).
     * A fraction outside 0..1 lands off the canvas: x = -0.05 gives -20, and x = 1.119 gives
     * 447.6. A zero width or height puts every pose on the same line.
     */
    fun scaledRelativeCenter(canvasWidth: Float, canvasHeight: Float): Offset {
        return Offset(
            x = canvasWidth * relativeCenter.x,
            y = canvasHeight * relativeCenter.y,
        )
    }

    /**
     * The three lists live in the companion, so they are built once and shared by every caller.
     * They are typed as read-only List.
     */
    companion object {
        /**
         * Arguments are positional in constructor order: size, relativeCenter, z, zRotation,
         * xTilt, yTilt, scale. Sizes stay between 114 by 152 and 118 by 157, scale between 0.99
         * and 1.01, and z between -44 and 22. Most centers fall inside the canvas, but some x
         * values sit just past an edge (-0.05, -0.04, -0.013, 1.013, 1.04, 1.06, 1.119). Under the
         * comparator, index 6 (z 22) ranks first and index 0 (z -44) ranks last.
         */
        val stackedPoses: List<CardPose> = listOf(
            CardPose(Size(116f, 155f), Offset(0.601f, 0.199f), -44f, -0.1f, 0.01f, -0.02f, 0.99f),
            CardPose(Size(118f, 157f), Offset(0.245f, 0.455f), -19f, 0.08f, -0.01f, 0.02f, 1.01f),
            CardPose(Size(114f, 152f), Offset(0.801f, 0.401f), -6f, 0.1f, -0.01f, 0.02f, 0.99f),
            CardPose(Size(117f, 156f), Offset(0.22f, 0.336f), -15f, -0.12f, 0.01f, -0.02f, 1f),
            CardPose(Size(115f, 154f), Offset(0.458f, 0.753f), -12f, -0.03f, 0f, 0.01f, 1f),
            CardPose(Size(116f, 155f), Offset(1.119f, 0.766f), 10f, 0.12f, -0.01f, 0.02f, 1f),
            CardPose(Size(118f, 157f), Offset(0.748f, 0.596f), 22f, -0.09f, 0.01f, -0.02f, 1.01f),
            CardPose(Size(114f, 152f), Offset(0.255f, 0.638f), 13f, 0.07f, -0.01f, 0.01f, 0.99f),
            CardPose(Size(115f, 153f), Offset(-0.04f, 0.265f), -33f, 0.11f, -0.01f, 0.02f, 1f),
            CardPose(Size(117f, 156f), Offset(1.04f, 0.241f), -31f, -0.08f, 0.01f, -0.01f, 1f),
            CardPose(Size(116f, 155f), Offset(-0.05f, 0.812f), -29f, -0.02f, 0f, 0.01f, 1f),
            CardPose(Size(118f, 157f), Offset(1.06f, 0.813f), -26f, 0.09f, -0.01f, 0.01f, 1.01f),
            CardPose(Size(116f, 155f), Offset(0.5f, 0.061f), -37f, 0.02f, 0f, 0.01f, 1f),
            CardPose(Size(118f, 157f), Offset(0.5f, 0.928f), -34f, -0.03f, 0f, 0.01f, 1.01f),
            CardPose(Size(114f, 152f), Offset(-0.013f, 0.522f), -36f, -0.09f, 0.01f, -0.02f, 0.99f),
            CardPose(Size(117f, 156f), Offset(1.013f, 0.502f), -35f, 0.09f, -0.01f, 0.02f, 1f),
            CardPose(Size(115f, 154f), Offset(0.281f, 0.104f), -40f, -0.08f, 0.01f, -0.02f, 1f),
            CardPose(Size(116f, 155f), Offset(0.719f, 0.101f), -38f, 0.08f, -0.01f, 0.02f, 1f),
            CardPose(Size(114f, 152f), Offset(0.246f, 0.909f), -33f, -0.07f, 0.01f, -0.01f, 0.99f),
            CardPose(Size(118f, 157f), Offset(0.754f, 0.906f), -31f, 0.07f, -0.01f, 0.01f, 1.01f),
        )

        /**
         * Compared with the stacked set, sizes vary more (one is square at 144.79), rotations are
         * larger, and more centers sit off the canvas, with x as far out as -0.35 and 1.35 and y
         * as far as -0.24 and 1.22. The first eight entries have scale 1.0. The last twelve have
         * scale 0.90 and z between -62 and -48. Under the comparator, those twelve rank below
         * every one of the first eight except index 0, whose z of -80 is the lowest in the list.
         * The top three are index 6 (z 40), index 7 (z 24) and index 5 (z 18).
         */
        val dispersedPoses: List<CardPose> = listOf(
            CardPose(
                size = Size(143.23f, 190.97f),
                relativeCenter = Offset(0.708f, -0.071f),
                z = -80f,
                zRotation = -0.459f,
                xTilt = 0.03f,
                yTilt = -0.03f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(138.18f, 185.02f),
                relativeCenter = Offset(-0.043f, 0.439f),
                z = -35f,
                zRotation = -0.262f,
                xTilt = 0.04f,
                yTilt = -0.04f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(153.68f, 205.77f),
                relativeCenter = Offset(1.036f, 0.295f),
                z = -10f,
                zRotation = 0.136f,
                xTilt = -0.02f,
                yTilt = 0.04f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(113.14f, 151.49f),
                relativeCenter = Offset(-0.009f, 0.183f),
                z = -28f,
                zRotation = 0.132f,
                xTilt = 0.02f,
                yTilt = -0.03f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(144.79f, 144.79f),
                relativeCenter = Offset(0.437f, 0.971f),
                z = -22f,
                zRotation = -0.286f,
                xTilt = 0.01f,
                yTilt = 0.0f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(169.75f, 226.33f),
                relativeCenter = Offset(1.099f, 0.933f),
                z = 18f,
                zRotation = -0.135f,
                xTilt = -0.03f,
                yTilt = 0.03f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(98.00f, 130.00f),
                relativeCenter = Offset(0.979f, 0.649f),
                z = 40f,
                zRotation = 0.316f,
                xTilt = -0.02f,
                yTilt = 0.04f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(130.54f, 174.06f),
                relativeCenter = Offset(0.034f, 0.763f),
                z = 24f,
                zRotation = -0.303f,
                xTilt = 0.02f,
                yTilt = -0.04f,
                scale = 1.000f,
            ),
            CardPose(
                size = Size(100.00f, 132.00f),
                relativeCenter = Offset(-0.22f, 0.06f),
                z = -60f,
                zRotation = -0.20f,
                xTilt = 0.03f,
                yTilt = -0.03f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(96.00f, 128.00f),
                relativeCenter = Offset(1.22f, 0.08f),
                z = -56f,
                zRotation = 0.22f,
                xTilt = -0.03f,
                yTilt = 0.03f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(102.00f, 136.00f),
                relativeCenter = Offset(-0.24f, 1.03f),
                z = -52f,
                zRotation = -0.18f,
                xTilt = 0.02f,
                yTilt = -0.02f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(102.00f, 136.00f),
                relativeCenter = Offset(1.24f, 1.04f),
                z = -48f,
                zRotation = 0.18f,
                xTilt = -0.02f,
                yTilt = 0.02f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(104.00f, 138.00f),
                relativeCenter = Offset(0.50f, -0.24f),
                z = -62f,
                zRotation = -0.04f,
                xTilt = 0.02f,
                yTilt = -0.01f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(104.00f, 138.00f),
                relativeCenter = Offset(0.50f, 1.22f),
                z = -58f,
                zRotation = 0.04f,
                xTilt = -0.02f,
                yTilt = 0.01f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(106.00f, 142.00f),
                relativeCenter = Offset(-0.35f, 0.52f),
                z = -54f,
                zRotation = -0.16f,
                xTilt = 0.02f,
                yTilt = -0.03f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(106.00f, 142.00f),
                relativeCenter = Offset(1.35f, 0.52f),
                z = -50f,
                zRotation = 0.16f,
                xTilt = -0.02f,
                yTilt = 0.03f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(100.00f, 132.00f),
                relativeCenter = Offset(0.14f, -0.20f),
                z = -60f,
                zRotation = -0.12f,
                xTilt = 0.02f,
                yTilt = -0.02f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(100.00f, 132.00f),
                relativeCenter = Offset(0.86f, -0.18f),
                z = -57f,
                zRotation = 0.12f,
                xTilt = -0.02f,
                yTilt = 0.02f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(102.00f, 136.00f),
                relativeCenter = Offset(0.08f, 1.18f),
                z = -52f,
                zRotation = -0.10f,
                xTilt = 0.02f,
                yTilt = -0.01f,
                scale = 0.90f,
            ),
            CardPose(
                size = Size(102.00f, 136.00f),
                relativeCenter = Offset(0.92f, 1.20f),
                z = -49f,
                zRotation = 0.10f,
                xTilt = -0.02f,
                yTilt = 0.01f,
                scale = 0.90f,
            ),
        )

        /**
         * List(20) calls the builder once per index to make twenty entries. Each one sits at the
         * canvas midpoint with z 0, no rotation or tilt, and scale 1. For a 400 by 800 canvas,
         * every hidden pose maps to (200, 400). Because every z is equal, the comparator ties on
         * all of them, so a stable sort leaves them in their index order.
         */
        internal val hiddenPoses: List<CardPose> = List(20) {
            // Each call builds a separate instance, but data-class equality makes all twenty
            // equal. As a result, indexOf or distinct cannot tell them apart, and any
            // position-based handling has to use the list index.
            CardPose(
                size = Size(100f, 134f),
                relativeCenter = Offset(0.5f, 0.5f),
                z = 0f,
                zRotation = 0f,
                xTilt = 0f,
                yTilt = 0f,
                scale = 1f,
            )
        }

        /**
         * Orders indexed poses by depth, highest z first, so the front-most pose ranks first.
         */
        val DESCENDING_FUNNEL_COMPARATOR: Comparator<IndexedValue<CardPose>> =
            compareByDescending { it.value.z }
    }
}
