/*
 * One Function3 class serves two composable call sites, and the variant fixed by the chosen
 * constructor decides whether invoke renders the entry screen content or a grid image item. Each
 * constructor packs its captured arguments into the same six shared fields, so a field's type
 * depends on the variant and invoke casts it back.
 */
package app.entry;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import compose.ImageGridContent;
import app.screen.StabilityMarker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class GridItemLambda implements Function3 {
    /**
     * Only the constructors set this, to 0 or 1; invoke checks for 0 alone, so anything else takes
     * the grid path.
     */
    public final int variant;
    public final Object value;
    public final boolean enabled;
    public final boolean checked;
    public final Object holder;
    public final Object action;

    // Variant 0 (MutableState + AppEntryViewModel)
    public GridItemLambda(boolean isEnabled, MutableState enabledState, AppEntryViewModel viewModel, MutableState currentAgreement, boolean isChecked) {
        this.variant = 0;
        this.enabled = isEnabled;
        this.value = enabledState;
        this.action = viewModel;
        this.holder = currentAgreement;
        this.checked = isChecked;
    }

    // Variant 1 (String values and Function0)
    public GridItemLambda(String item, boolean uriHash, boolean listState, String openDrawer, Function0 callback) {
        this.variant = 1;
        this.value = item;
        // The second and third arguments land in enabled and checked, and invoke passes these as
        // the two booleans to renderGridItem.
        this.enabled = uriHash;
        this.checked = listState;
        this.holder = openDrawer;
        this.action = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer composer;
        MutableState mutableState;
        switch (this.variant) {
            case 0:
                mutableState = (MutableState) this.value;
                AppEntryViewModel appEntryViewModel = (AppEntryViewModel) this.action;
                MutableState mutableState2 = (MutableState) this.holder;
                StabilityMarker stabilityMarker = (StabilityMarker) obj;
                composer = (Composer) obj2;
                // obj3 must be a non-null Integer or unboxing throws, and obj and obj2 must match
                // their casts or a ClassCastException follows.
                int i = (Integer) obj3;
                return AppEntryScreenKt.ScreenContent(enabled, mutableState, appEntryViewModel, mutableState2, checked, stabilityMarker, composer, i);
            default:
                String str = (String) this.value;
                String str2 = (String) this.holder;
                Function0 function0 = (Function0) this.action;
                LazyGridItemScope lazyGridItemScope = (LazyGridItemScope) obj;
                composer = (Composer) obj2;
                int intValue = (Integer) obj3;
                return ImageGridContent.renderGridItem(str, enabled, checked, str2, function0, lazyGridItemScope, composer, intValue);
        }
    }
}
