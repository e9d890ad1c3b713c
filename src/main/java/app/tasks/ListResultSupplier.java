/*
 * Defers one of ten list-based computations until it is invoked. The constructor captures the list
 * and a kind, and each invoke call reruns the selected function on that same list and returns its
 * result without caching it.
 */
package app.tasks;

import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryKt;

import java.util.List;

import kotlin.jvm.functions.Function0;

import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatTopComponents;
import listing.ListingHelper;
import onthisday.OnThisDayScreenKt;
import app.onthisday.OnThisDayViewModel;
import follow.FollowListScreenKt;

/** Zero-arg lambda that returns a value derived from a captured list; {@code kind} selects the function. */
public final class ListResultSupplier implements Function0 {
    public final int kind;
    public final List items;

    public ListResultSupplier(List $items, int $kind) {
        this.kind = $kind;
        // The reference is stored as passed, so changes made later through it are seen by invoke.
        this.items = $items;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 8 each map to one function; any other kind, negative included, falls through
        // to itemsDetail.
        switch (kind) {
            case 0: return QuateVikPanelState.createFromItems(items);
            case 1: return QuateVikPanelState.createFromItemsAlt(items);
            case 2: return RoleLibraryKt.countTabItems(items);
            case 3: return GlobalChatAddStorySurfaceKt.stateFromItems(items);
            case 4: return GlobalChatTopComponents.listSize(items);
            case 5: return OnThisDayScreenKt.buildOnThisDayGroups(items);
            case 6: return OnThisDayViewModel.handleMultiSelectClick(items);
            case 7: return FollowListScreenKt.pageCount(items);
            case 8: return ListingHelper.itemsSummary(items);
            default: return ListingHelper.itemsDetail(items);
        }
    }
}
