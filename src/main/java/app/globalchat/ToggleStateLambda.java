/*
 * Forwards a two-argument callback with the captured view model and toggle state. Kind 0 reads an
 * Integer index and a Boolean and calls onToggleIndexChanged; any other kind reads a String key
 * and a Boolean and calls onVisibilityChanged.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback taking an index or key plus a boolean, passed with the view model and a captured state.
 */
public final class ToggleStateLambda implements Function2 {
    public final GlobalZenroBexViewModel2 viewModel;
    public final MutableState toggleState;
    /**
     * Only 0 is matched; any other value treats the first argument as a String key rather than an
     * index.
     */
    public final int kind;

    public ToggleStateLambda(GlobalZenroBexViewModel2 viewModel, MutableState toggleState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.toggleState = toggleState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                MutableState toggleState1 = this.toggleState;
                int index = (Integer) p1;
                // Both the Integer and the Boolean are unboxed, so a null argument throws
                // NullPointerException before onToggleIndexChanged is called.
                boolean enabled = (Boolean) p2;
                return GlobalZenroBexScreenKt.onToggleIndexChanged(this.viewModel, toggleState1, index, enabled);
            default:
                MutableState toggleState2 = this.toggleState;
                String key = (String) p1;
                boolean visible = (Boolean) p2;
                return GlobalZenroBexScreenKt.onVisibilityChanged(this.viewModel, toggleState2, key, visible);
        }
    }
}
