/*
 * Lazily supplies one of a PageRecorder's parameter maps, chosen by index.
 */
package analytics;

import kotlin.jvm.functions.Function0;

public final class ScreenCaptureSupplier implements Function0 {
    public final int index;

    public final PageRecorder host;

    public ScreenCaptureSupplier(PageRecorder host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        // Index 0 gives exit params and 1 gives screen capture params; any other index, such as 2,
        // falls through to enter params.
        switch (index) {
            case 0: return PageRecorder.exitParams(host);
            case 1: return PageRecorder.screenCaptureParams(host);
            default:
                return PageRecorder.enterParams(host);
        }
    }
}
