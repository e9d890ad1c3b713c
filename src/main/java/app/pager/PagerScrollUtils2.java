/*
 * Provides a composable helper that keeps one PagerScrollUtils alive across recompositions by
 * storing it in the composer's remembered-value slot and returning that same instance on later
 * calls.
 */
package app.pager;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

public abstract class PagerScrollUtils2 {
    @Composable
    @FunctionKeyMeta(endOffset = 2713, key = -416190378, startOffset = 2612)
    public static final PagerScrollUtils rememberPagerScrollManager(Composer $composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-416190378, $changed, -1, "com.callelor.moment.common.compose.pager.rememberPagerScrollManager (PagerScrollUtils.kt:86)");
        }
        // On first composition the slot holds the Composer.Companion empty marker, so a new
        // manager is created and stored; afterwards the stored object is returned unchanged.
        Object remembered = $composer.rememberedValue();
        if (remembered == Composer.Companion.getEmpty()) {
            PagerScrollUtils created = new PagerScrollUtils();
            $composer.updateRememberedValue(created);
            remembered = created;
        }

        // The cast is safe only while this call site's slot stores nothing but the manager.
        PagerScrollUtils manager = (PagerScrollUtils) remembered;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return manager;
    }
}
