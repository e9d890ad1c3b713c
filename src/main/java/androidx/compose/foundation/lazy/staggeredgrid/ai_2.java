/*
 * Maps a kind number to one of thirty one-argument functions, so one class serves many functions
 * that hold no captured state. Each call passes the argument, cast where needed, to its target and
 * returns the target's result. The targets span a staggered grid state helper, selection and text
 * field helpers, carousel and pull-to-refresh pieces, snapshot and retained value registries, and
 * text saver functions.
 */
package androidx.compose.foundation.lazy.staggeredgrid;

import androidx.compose.animation.core.AnimationVector2D;
import androidx.compose.foundation.selection.SelectableGroupKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.SelectionMagnifierKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.material3.carousel.CarouselKt;
import androidx.compose.material3.carousel.CarouselPagerState;
import androidx.compose.material3.carousel.CarouselState;
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults;
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry;
import androidx.compose.runtime.snapshots.GlobalSnapshot;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.MultiParagraphKt;
import androidx.compose.ui.text.ParagraphInfo;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.input.TextFieldValue;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ai_2 implements Function1 {
    /**
     * The only field, so instances with the same kind behave identically; kind 29 or any value
     * outside 0 to 28, including negatives, reaches SaversKt.aw.
     */
    public final int kind;

    public ai_2(int i) {
        this.kind = i;
    }

    /**
     * Most cases cast the argument before the call, so a wrong type throws ClassCastException
     * here. Kinds 14, 15 and 19 and above pass it through as Object and leave any type check to
     * the target.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LazyStaggeredGridState.aalz((List) obj);
            case 1:
                return SelectableGroupKt.a((SemanticsPropertyReceiver) obj);
            case 2:
                return TextFieldSelectionState.aay((Rect) obj);
            case 3:
                return SelectionMagnifierKt.aalz((Offset) obj);
            case 4:
                return SelectionMagnifierKt.aay((AnimationVector2D) obj);
            // Kinds 5 and 13 cast to the boxed Long and Float without unboxing, so a null argument
            // reaches the target instead of throwing here.
            case 5:
                return SelectionRegistrarImpl.aaod((Long) obj);
            case 6:
                return TextFieldSelectionManager.a((TextFieldValue) obj);
            case 7:
                return CarouselKt.aed((SemanticsPropertyReceiver) obj);
            case 8:
                return CarouselKt.ah((SemanticsPropertyReceiver) obj);
            case 9:
                return CarouselKt.acuf((Placeable.PlacementScope) obj);
            case 10:
                return CarouselPagerState.aed((List) obj);
            case 11:
                return CarouselState.a((List) obj);
            case 12:
                return PullToRefreshDefaults.aaod((ContentDrawScope) obj);
            case 13:
                return PullToRefreshStateImpl.aalz((Float) obj);
            case 14:
                return RetainedValuesStoreRegistry.a(obj);
            case 15:
                return GlobalSnapshot.a(obj);
            case 16:
                return SnapshotKt.a((SnapshotIdSet) obj);
            case 17:
                return AnnotatedStringKt.ab((AnnotatedString.Annotation) obj);
            case 18:
                return MultiParagraphKt.a((ParagraphInfo) obj);
            // Kinds 19 to 28 and the default each call a different SaversKt function with the raw
            // argument, eleven in all.
            case 19:
                return SaversKt.aop(obj);
            case 20:
                return SaversKt.ah(obj);
            case 21:
                return SaversKt.atk(obj);
            case 22:
                return SaversKt.bp(obj);
            case 23:
                return SaversKt.as(obj);
            case 24:
                return SaversKt.apn(obj);
            case 25:
                return SaversKt.bl(obj);
            case 26:
                return SaversKt.ao(obj);
            case 27:
                return SaversKt.awt(obj);
            case 28:
                return SaversKt.aed(obj);
            default:
                return SaversKt.aw(obj);
        }
    }
}
