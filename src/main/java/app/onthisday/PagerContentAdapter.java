/*
 * Adapts a list of items to the four-argument shape Compose uses for pager page content
 * (PagerScope, page index, Composer, int) and forwards them, with the list, to either the
 * on-this-day photo page or the meme creator multi-image page.
 */
package app.onthisday;

import androidx.compose.foundation.pager.PagerScope;
import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function4;

import meme.creator.MemeCreatorScreenKt;

public final class PagerContentAdapter implements Function4 {
    /**
     * 0 selects the photo page; any other value selects the multi-image page.
     */
    public final int branch;
    public final List items;

    public PagerContentAdapter(List list, int i) {
        this.branch = i;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int i = this.branch;
        PagerScope pagerScope = (PagerScope) obj;
        // The page index being rendered, passed through with no bounds check against items here.
        int iIntValue = ((Integer) obj2).intValue();
        Composer composer = (Composer) obj3;
        int iIntValue2 = ((Integer) obj4).intValue();
        switch (i) {
            case 0:
                return OnThisDayScreenKt.showPhotoPage(this.items, pagerScope, iIntValue, composer, iIntValue2);
            default:
                return MemeCreatorScreenKt.invokeMultiImagePage(this.items, pagerScope, iIntValue, composer, iIntValue2);
        }
    }
}
