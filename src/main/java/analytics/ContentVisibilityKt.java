/*
 * Supplies a ContentVisibilityTracker to Compose code and keeps it in the composer's remembered
 * slot, so the same tracker survives recompositions.
 */
package analytics;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

public abstract class ContentVisibilityKt {

    /**
     * <p> 在 @Composable 中使用 —— 绑定到 composition，参数变化时重新创建。
     */
    @FunctionKeyMeta(
            startOffset = 670,
            endOffset = 838,
            key = -1683618360
    )
    @Composable
    public static final ContentVisibilityTracker rememberContentVisibilityTracker(Object key, Composer composer, int $changed, int $default) {
        // Bit 0 of $default marks key as omitted, so it defaults to null.
        if (($default & 1) != 0) {
            key = null;
        }
        // The trace start and trace end are both emitted only while a trace is running, and they
        // are paired around the body.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1683618360, $changed, -1, "com.callelor.moment.common.applog.rememberContentVisibilityTracker (ContentVisibilityTracker.kt:29)");
        }
        // The key change is checked first, so a new key replaces the tracker; the empty-slot check
        // covers the first composition. For example, keys A then A reuse one tracker, while A then
        // B create a second one.
        boolean changed = composer.changed(key);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new ContentVisibilityTracker();
            composer.updateRememberedValue(remembered);
        }
        ContentVisibilityTracker contentVisibilityTracker = (ContentVisibilityTracker) remembered;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return contentVisibilityTracker;
    }
}
