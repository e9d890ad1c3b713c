/*
 * Computes one frame of the prompt dismiss animation from elapsed milliseconds. valuesAt clamps
 * the time to the 420 ms timeline and eases separate progress values for the text, the surface and
 * the glow. It packs the interpolated values into a FenbeLixIntroPromptDismissFrame whose last
 * flag says whether the timeline is still running.
 */
package animation;

import androidx.compose.animation.core.CubicBezierEasing;

import app.dispatch.StringFormatter;

import kotlin.ranges.RangesKt;

public final class PromptTimeline {
    public static final int $stable = 0;
    private static final float GLOW_PEAK_FRACTION = 0.42f;
    public static final int SEND_BOUNCE_DOWN_DURATION_MS = 230;
    public static final int SEND_BOUNCE_DURATION_MS = 420;
    public static final int SEND_BOUNCE_UP_DURATION_MS = 190;
    public static final int SURFACE_DURATION_MS = 300;
    public static final int TEXT_DURATION_MS = 300;
    public static final int TOTAL_DURATION_MS = 420;
    public static final PromptTimeline INSTANCE = new PromptTimeline();
    private static final CubicBezierEasing standardEasing = new CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f);
    private static final CubicBezierEasing glowEasing = new CubicBezierEasing(0.33f, 0.0f, 0.2f, 1.0f);

    public static FenbeLixIntroPromptDismissFrame valuesAt(float timeMs) {
        FenbeLixIntroPromptDismissFrame promptDismissFrame;
        // Negative times act as 0 and anything past 420 ms acts as 420, so the final frame repeats
        // and its running flag turns false.
        float clampedMs = RangesKt.coerceIn(timeMs, 0.0f, TOTAL_DURATION_MS);
        // Text and surface finish at 300 ms, because the time is divided by 300 and capped at 1,
        // which leaves them done for the last 120 ms. For example, 210 ms gives 0.7 before easing
        // and 360 ms gives 1.
        float textProgress = standardEasing.transform(RangesKt.coerceIn(clampedMs / TEXT_DURATION_MS, 0.0f, 1.0f));
        float surfaceProgress = standardEasing.transform(RangesKt.coerceIn(clampedMs / SURFACE_DURATION_MS, 0.0f, 1.0f));
        float peakFraction = GLOW_PEAK_FRACTION;
        float timelineFraction = clampedMs / TOTAL_DURATION_MS;
        // The glow rises until the peak fraction of the timeline, then fades while its radius keeps growing.
        if (timelineFraction <= peakFraction) {
            float glowRiseProgress = glowEasing.transform(RangesKt.coerceIn(timelineFraction / peakFraction, 0.0f, 1.0f));
            promptDismissFrame = new FenbeLixIntroPromptDismissFrame(lerp(1.0f, 0.0f, textProgress), lerp(0.0f, 8.0f, textProgress), lerp(0.0f, 0.9f, glowRiseProgress), lerp(6.0f, 9.0f, glowRiseProgress), 1.0f, lerp(1.0f, 0.0f, surfaceProgress), lerp(0.0f, 5.0f, surfaceProgress), clampedMs < TOTAL_DURATION_MS);
        } else {
            // Rescales the remaining 58 percent of the timeline to 0..1. At 210 ms the fraction is
            // 0.5, giving (0.5 - 0.42) / 0.58 ≈ 0.14 before easing; glow alpha then falls from 0.9
            // while the radius grows from 9 toward 15.
            float glowFadeProgress = glowEasing.transform(RangesKt.coerceIn((timelineFraction - peakFraction) / (1.0f - peakFraction), 0.0f, 1.0f));
            promptDismissFrame = new FenbeLixIntroPromptDismissFrame(lerp(1.0f, 0.0f, textProgress), lerp(0.0f, 8.0f, textProgress), lerp(0.9f, 0.0f, glowFadeProgress), lerp(9.0f, 15.0f, glowFadeProgress), 1.0f, lerp(1.0f, 0.0f, surfaceProgress), lerp(0.0f, 5.0f, surfaceProgress), clampedMs < TOTAL_DURATION_MS);
        }
        return promptDismissFrame;
    }

    public static float lerp(float start, float stop, float amount) {
        return StringFormatter.interpolate(stop, start, amount, start);
    }
}
