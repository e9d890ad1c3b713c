/*
 * Turns a click on a role summary into exactly one outcome, based on what RoleLibraryState reports
 * for that item at the moment of the click. The state is asked fresh on every invoke, so the
 * callback follows changes made after it was built. Depending on the answer, it runs the select or
 * deselect callback with the item and its tab, runs the reject callback, or does nothing, and it
 * always returns Unit.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SelectionStateAction implements Function0 {
    public final RoleLibraryState state;
    public final RoleSummary item;
    public final Function2 onSelected;
    public final RoleTab owner;
    public final Function2 onDeselected;
    public final Function0 onRejected;

    public SelectionStateAction(RoleLibraryState roleLibraryState, RoleSummary roleSummary, Function2 function2, RoleTab roleTab, Function2 function22, Function0 onRejected) {
        this.state = roleLibraryState;
        this.item = roleSummary;
        this.onSelected = function2;
        this.owner = roleTab;
        this.onDeselected = function22;
        this.onRejected = onRejected;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SelectionState selectionState = this.state.selectionStateOf(this.item);
        // Dispatch uses SelectionState's declaration order directly. Ordinal 0 runs onSelected, 1
        // runs onDeselected, 2 runs onRejected and 3 does nothing, so reordering the enum's
        // constants changes which callback fires.
        int i = selectionState.ordinal();
        switch (i) {
            case 0:
                this.onSelected.invoke(this.item, this.owner);
                break;
            case 1:
                this.onDeselected.invoke(this.item, this.owner);
                break;
            case 2:
                this.onRejected.invoke();
                break;
            // Ordinal 3 is a deliberate no-op: no callback runs, yet the click still returns
            // normally.
            case 3:
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
