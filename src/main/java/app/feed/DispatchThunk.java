/*
 * Packs a SearchViewModel and an integer selector into one no-argument function object, so one
 * class can stand for several search-screen actions. invoke picks the helper by kind and returns
 * that helper's result unchanged.
 */
package app.feed;

import kotlin.jvm.functions.Function0;

public final class DispatchThunk implements Function0 {
    public final int kind;
    public final SearchViewModel source;

    public DispatchThunk(SearchViewModel source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 map to fixed SearchScreenKt helpers. Any other value, negatives included,
        // falls through to getRoleSearchHint.
        switch (kind) {
            case 0:
                return SearchScreenKt.selectContentTab(source);
            case 1:
                return SearchScreenKt.resetRoleLoading(source);
            case 2:
                return SearchScreenKt.selectRoleTab(source);
            case 3:
                return SearchScreenKt.selectUserTab(source);
            case 4:
                return SearchScreenKt.startUserRefresh(source);
            default:
                return SearchViewModel.getRoleSearchHint(source);
        }
    }
}
