/*
 * Init callback handed to the tracker config, holding a reference to the InsightInitTask that
 * created it.
 */
package apm.insight.bridge;

import tracking.InitCallback;

public class InsightInitListener implements InitCallback {
    public final InsightInitTask task;

    public InsightInitListener(InsightInitTask task) {
        this.task = task;
    }
}
