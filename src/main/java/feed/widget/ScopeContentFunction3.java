/*
 * Function3 content lambda that receives a scope, a Composer and an Integer change mask, and
 * carries a title, an expanded flag and a dismiss callback. The constructor decides the branch.
 * The one taking the callback first sets kind 0 and renders the inspiration bar panel with an
 * InspirationBarContentState as the scope. The one taking the title first sets kind 1 and renders
 * the loading overlay inside a BoxScope.
 */
package feed.widget;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import navigation.overlay.LoadingOverlayKt;

public final class ScopeContentFunction3 implements Function3 {
    public final int kind;
    public final String title;
    public final boolean expanded;
    public final Function0 onDismiss;

    public ScopeContentFunction3(Function0 onDismiss, boolean expanded, String title) {
        this.kind = 0;
        this.onDismiss = onDismiss;
        this.expanded = expanded;
        this.title = title;
    }

    /**
     * Same three values as the other constructor but in reverse order; this order sets kind 1.
     */
    public ScopeContentFunction3(String title, boolean expanded, Function0 onDismiss) {
        this.kind = 1;
        this.title = title;
        this.expanded = expanded;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                // For kind 0 the first argument must be an InspirationBarContentState, not a
                // layout scope; passing a BoxScope here throws ClassCastException.
                InspirationBarContentState state = (InspirationBarContentState) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return InspirationBarKt.updateInspirationBarPanel(this.onDismiss, this.expanded, this.title, state, composer, changed);
            }
            default: {
                // The kind 1 branch expects a BoxScope instead; the three fields go to the overlay
                // in title, expanded, onDismiss order.
                BoxScope scope = (BoxScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return LoadingOverlayKt.renderLoadingOverlayScope(this.title, this.expanded, this.onDismiss, scope, composer, changed);
            }
        }
    }
}
