/*
 * Contract that pairs a measure step over a bxi_2 action with its PrefetchKey.
 */
package app.layout.measure;

import androidx.constraintlayout.compose.bxi_2;

import app.prefetch.PrefetchKey;

public interface LayoutMeasurer {
    Object measure(bxi_2 action);

    PrefetchKey getKey();
}
