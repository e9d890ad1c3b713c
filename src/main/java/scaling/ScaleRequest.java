/*
 * Carries a width, an optional preview size (left null by the one-argument constructor) and a
 * replaceable strategy that starts as DefaultScalingStrategy.
 */
package scaling;

import com.journeyapps.barcodescanner.aop_2;

public class ScaleRequest {
    private static final String TAG = "ai";
    public ScalingStrategy scalingStrategy;
    public final int maxWidth;
    public aop_2 previewSize;

    {
        scalingStrategy = new DefaultScalingStrategy();
    }

    public ScaleRequest(int width) {
        this.maxWidth = width;
    }

    public ScaleRequest(int maxWidth, aop_2 size) {
        this.maxWidth = maxWidth;
        this.previewSize = size;
    }
}
