/*
 * Scores a candidate size against a target, with a higher score meaning a closer match, and frames
 * the whole target.
 */
package scaling;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.aop_2;

public class FitScalingStrategy extends ScalingStrategy {
    private static final String TAG = "aizi";

    /**
     * Folds a ratio onto 1 or above, so 0.5 and 2 both give 2; a zero input gives infinity.
     */
    private static float absRatio(float f) {
        if (f < 1.0f) {
            return 1.0f / f;
        }
        return f;
    }

    // 尺寸越接近目标、宽高比越一致，得分越高；宽高比偏差按三次方惩罚
    @Override
    public final float computeScale(aop_2 size, aop_2 target) {
        int width = size.a;
        int height = size.aalz;
        if (width <= 0 || height <= 0) {
            return 0.0f;
        }
        int targetWidth = target.a;
        int targetHeight = target.aalz;
        // Example: 1280x720 against 1920x1080 gives 1/1.5/1.5 ≈ 0.444. The two aspect ratios are
        // equal, so the aspect factor is 1 and the score stays 0.444.
        float scaleScore = 1.0f / absRatio((width * 1.0f) / targetWidth) / absRatio((height * 1.0f) / targetHeight);
        float aspectRatio = absRatio(((width * 1.0f) / height) / ((targetWidth * 1.0f) / targetHeight));
        return 1.0f / aspectRatio / aspectRatio / aspectRatio * scaleScore;
    }

    @Override
    public final Rect computeFramingRect(aop_2 size, aop_2 target) {
        return new Rect(0, 0, target.a, target.aalz);
    }
}
