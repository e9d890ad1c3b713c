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
    public static final ContentVisibilityTracker rememberContentVisibilityTracker(Object obj, Composer composer, int i, int i2) {
        // Bit 0 of i2 marks obj as omitted, so it defaults to null.
        if ((i2 & 1) != 0) {
            obj = null;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1683618360, i, -1, "com.callelor.moment.common.applog.rememberContentVisibilityTracker (ContentVisibilityTracker.kt:29)");
        }
        boolean changed = composer.changed(obj);
        Object remembered = composer.rememberedValue();
        // A changed key discards the old tracker and its visible items. A fresh tracker is also
        // created on first composition.
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new ContentVisibilityTracker();
            composer.updateRememberedValue(remembered);
        }
        ContentVisibilityTracker contentVisibilityTracker = (ContentVisibilityTracker) remembered;
        // Ends the trace only when one was started above, keeping start and end paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return contentVisibilityTracker;
    }
}
