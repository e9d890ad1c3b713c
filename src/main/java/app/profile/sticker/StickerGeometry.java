/*
 * Holds fixed layout and tuning constants for sticker placement, plus static helpers for
 * collision. A candidate point becomes a collision ellipse, two ellipses are tested for overlap,
 * and a Random yields normally distributed noise. INSTANCE is a singleton handle that holds no
 * state.
 */
package app.profile.sticker;

import kotlin.random.Random;

public final class StickerGeometry {

    public static final int $stable = 0;
    private static final float OC_STICKER_COLLISION_HEIGHT = 66.0F;
    private static final float OC_STICKER_COLLISION_WIDTH = 72.0F;
    private static final float OC_STICKER_MAX_ROTATION = 15.0F;
    private static final float OC_STICKER_NORMAL_MEAN = 0.72F;
    private static final float OC_STICKER_NORMAL_STD = 0.26F;
    private static final float OC_STICKER_OUTER_HEIGHT = 583.0F;
    private static final float OC_STICKER_OUTER_WIDTH = 390.0F;
    private static final float OC_STICKER_OVERLAP_ALLOWANCE = 14.0F;
    private static final float OC_STICKER_PROTECTED_HEIGHT = 469.0F;
    private static final float OC_STICKER_PROTECTED_WIDTH = 190.0F;
    private static final float OC_STICKER_PROTECTED_X = 100.0F;
    private static final float OC_STICKER_PROTECTED_Y = 84.0F;
    private static final float OC_STICKER_RANDOMNESS = 0.1F;
    private static final float OC_STICKER_TOP_INSET = 90.0F;
    private static final int OC_STICKER_VISIBLE_COMPACT_THRESHOLD = 6;
    private static final int OC_STICKER_VISIBLE_EXPANSION_COUNT = 10;
    private static final float OC_STICKER_VISIBLE_FOLD_Y = 314.0F;
    public static final StickerGeometry INSTANCE = new StickerGeometry();

    private StickerGeometry() {
    }

    /**
     * Scales the centre offset on each axis by the summed radii and reports overlap when the point
     * lies inside the unit circle, touching included. For example, two 36-by-33 ellipses 60 apart
     * on x give (60/72)² ≈ 0.69, so they overlap.
     */
    public static boolean overlaps(StickerEllipse ellipse, StickerEllipse other) {
        float combinedRadiusX = ellipse.getRadiusX() + other.getRadiusX();
        float combinedRadiusY = ellipse.getRadiusY() + other.getRadiusY();
        float dx = (ellipse.getX() - other.getX()) / combinedRadiusX;
        float dy = (ellipse.getY() - other.getY()) / combinedRadiusY;
        return (dx * dx) + (dy * dy) <= 1.0f;
    }

    public static StickerEllipse createStickerBounds(StickerCandidate candidate) {
        // The centre shifts by half the width on x and half the height on y: candidate (0, 0) gives
        // centre (36, 33) with radii 36 by 33.
        float radius = OC_STICKER_COLLISION_WIDTH / 2.0f;
        return new StickerEllipse(candidate.getX() + radius, candidate.getY() + (OC_STICKER_COLLISION_HEIGHT / 2.0f), OC_STICKER_COLLISION_WIDTH / 2.0f, OC_STICKER_COLLISION_HEIGHT / 2.0f);
    }

    // Box-Muller transform: standard normal sample from two uniform values
    public static float gaussianNoise(Random $this$gaussianNoise) {
        // Clamping to Float.MIN_VALUE keeps u1 above 0, because nextFloat may return 0 and log(0)
        // would make the sample infinite.
        float u1 = Math.max($this$gaussianNoise.nextFloat(), Float.MIN_VALUE);
        float u2 = $this$gaussianNoise.nextFloat();
        // 6.2831855 is 2π. For example, u1 ≈ 0.607 (log ≈ -0.5) and u2 = 0 give sqrt(1)·cos(0) =
        // 1.
        return ((float) Math.sqrt((-2.0f) * ((float) Math.log(u1)))) * ((float) Math.cos(6.2831855f * u2));
    }
}
