/*
 * Lets a role act as Box content. The invoke method takes the BoxScope, composer and changed bits.
 * Kind 0 draws the label overlay and any other kind draws the end-card overlay.
 */
package traverse;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

import feed.widget.CharacterTraverseEndCardKt;

public final class BoxContent implements Function3 {
    // selects which overlay is drawn for the role
    public final int kind;
    public final TraverseRole role;

    public BoxContent(TraverseRole role, int kind) {
        this.kind = kind;
        this.role = role;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        int kind = this.kind;
        BoxScope boxScope = (BoxScope) p1;
        Composer composer = (Composer) p2;
        // All three casts run before the switch, so a wrong argument type fails whatever kind is
        // set.
        int changed = ((Integer) p3).intValue();
        switch (kind) {
            case 0:
                return TraverseOverlays.roleCardLabelOverlay(this.role, boxScope, composer, changed);
            default:
                return CharacterTraverseEndCardKt.traverseRoleCardOverlay(this.role, boxScope, composer, changed);
        }
    }
}
