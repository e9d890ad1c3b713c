/*
 * Adapts two settings-screen composable items to a three-argument function that takes a Modifier,
 * a Composer and an Integer of change flags. kind 0 renders the business item and any other kind
 * the join-us item, both given the same PageRecorder and content callback.
 */
package ogeb;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import analytics.PageRecorder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposableAdapter implements Function3 {
    public final int kind;
    public final Function0 content;
    public final PageRecorder tracker;

    public ComposableAdapter(PageRecorder tracker, Function0 content, int kind) {
        this.kind = kind;
        this.tracker = tracker;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        int kind = this.kind;
        Modifier modifier = (Modifier) p0;
        Composer composer = (Composer) p1;
        // Unboxing throws NullPointerException if the third argument is null.
        int changed = ((Integer) p2).intValue();
        switch (kind) {
            case 0:
                return SettingScreenKt.SettingsBusinessItem(tracker, content, modifier, composer, changed);
            default:
                return SettingScreenKt.SettingsJoinUsItem(tracker, content, modifier, composer, changed);
        }
    }
}
