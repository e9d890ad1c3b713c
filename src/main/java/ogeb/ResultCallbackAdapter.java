/*
 * Turns a Function2 callback into a one-argument builder for the about screen. kind 0 fills a
 * SettingItemList through settingsGroup, and any other kind fills a SettingsScope through
 * settingsLayoutContent.
 */
package ogeb;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import feed.compose.SettingItemList;
import feed.compose.SettingsScope;

public final class ResultCallbackAdapter implements Function1 {
    public final int kind;
    public final Function2 callback;

    public ResultCallbackAdapter(int kind, Function2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p0) {
        // Passing a receiver of the other type throws ClassCastException.
        switch (kind) {
            case 0:
                return AboutScreenKt.settingsGroup(callback, (SettingItemList) p0);
            default:
                return AboutScreenKt.settingsLayoutContent(callback, (SettingsScope) p0);
        }
    }
}
