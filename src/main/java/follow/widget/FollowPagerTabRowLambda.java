/*
 * Captures tab titles, a selected index, pager state and a tab text function, so that a pager tab
 * row can be called as a Compose content function. When called, the first argument is cast to
 * Composer and the second is unboxed as change flags. Selector 0 then targets
 * FollowPagerTabRowImpl's block, and any other value targets FollowPagerTabRow's block.
 */
package follow.widget;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FollowPagerTabRowLambda implements Function2 {
    public final int switching_field;
    public final int changed;
    public final PagerState pagerState;
    public final int selectedIndex;
    public final Function1 tabTextProvider;
    public final List tabTitles;

    /**
     * The second int is kept as the change flags passed on every call, and the last int is the
     * selector.
     */
    public FollowPagerTabRowLambda(List list, int i, PagerState pagerState, Function1 function1, int i2, int i3) {
        this.tabTitles = list;
        this.selectedIndex = i;
        this.pagerState = pagerState;
        this.tabTextProvider = function1;
        this.changed = i2;
        this.switching_field = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                return FollowPagerTabRowKt.FollowPagerTabRowImpl$lambda$13$lambda$12(this.tabTitles, this.selectedIndex, this.pagerState, this.tabTextProvider, this.changed, (Composer) obj, ((Number) obj2).intValue());
            default:
                return FollowPagerTabRowKt.FollowPagerTabRow$lambda$11$lambda$10(this.tabTitles, this.selectedIndex, this.pagerState, this.tabTextProvider, this.changed, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
