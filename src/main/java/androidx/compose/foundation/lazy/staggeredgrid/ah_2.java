/*
 * Captures the arguments of one of two deferred actions and runs it when given a single argument.
 * Kind 0 holds a measure context, an item list, a reverse flag, an id and a measure scope, and on
 * invoke passes them with a Placeable.PlacementScope to LazyStaggeredGridMeasureKt.aalz. Kind 1
 * holds a Context, a ResolveInfo, a flag, a CharSequence and an id, and passes them with a
 * TextContextMenuSession to ProcessText_androidKt.a.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import android.content.Context;
import android.content.pm.ResolveInfo;

import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope;
import androidx.compose.foundation.text.contextmenu.ProcessText_androidKt;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.ui.layout.Placeable;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ah_2 implements Function1 {
    public final int kind;
    /**
     * scope, items and measureScope are Object because their types differ by kind; invoke casts
     * them by kind, and every kind other than 0 takes the text path.
     */
    public final Object scope;
    public final Object items;
    public final boolean reverse;
    public final Object measureScope;
    public final long id;

    public ah_2(Context context, ResolveInfo resolveInfo, boolean reverse, CharSequence text, long id) {
        this.kind = 1;
        this.scope = context;
        this.items = resolveInfo;
        this.reverse = reverse;
        this.measureScope = text;
        this.id = id;
    }

    public ah_2(LazyStaggeredGridMeasureContext measureContext, ArrayList items, boolean reverse, long id, LazyLayoutMeasureScope measureScope) {
        this.kind = 0;
        this.scope = measureContext;
        this.items = items;
        this.reverse = reverse;
        this.id = id;
        this.measureScope = measureScope;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LazyStaggeredGridMeasureKt.aalz((LazyStaggeredGridMeasureContext) this.scope, (ArrayList) this.items, this.reverse, this.id, (LazyLayoutMeasureScope) this.measureScope, (Placeable.PlacementScope) obj);
            default:
                return ProcessText_androidKt.a((Context) this.scope, (ResolveInfo) this.items, this.reverse, (CharSequence) this.measureScope, this.id, (TextContextMenuSession) obj);
        }
    }
}
