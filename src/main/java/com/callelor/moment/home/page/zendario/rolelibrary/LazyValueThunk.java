/*
 * Pairs a dispatch function with a RoleLibraryState in a Function0 so that both can be handed
 * along later without arguments. invoke passes both, dispatch first, to
 * requestRoleCreation$lambda$0 when kind is 0 and to dispatchClearSearchAction$lambda$16
 * otherwise.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Calls a function with the dispatch callback and the role library state, chosen by {@code kind}.
 */
public final class LazyValueThunk implements Function0 {
    /**
     * Any non-zero kind, negatives included, takes the clear-search branch.
     */
    public final int kind;
    public final Function1 dispatch;
    public final RoleLibraryState state;

    public LazyValueThunk(Function1 dispatch, RoleLibraryState state, int kind) {
        this.kind = kind;
        this.dispatch = dispatch;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoleTabPageKt.requestRoleCreation$lambda$0(this.dispatch, this.state);
            default:
                return RoleLibraryScreenKt.dispatchClearSearchAction$lambda$16(this.dispatch, this.state);
        }
    }
}
