/*
 * Wraps three list-building callbacks in one Function1, and the kind tag set by the constructor
 * chooses which one runs. Kind 0 fills a LazyListScope through
 * ReasonFeedbackKt.populateReasonList. Kind 1 hands a FenbeLixLoadEvent to
 * FenbeLixFeedCardKt.updateFeedCardSection. Kind 2 fills a LazyListScope through
 * TraverseOverlays.roleRowItems. The Object-typed fields are shared by all kinds, so what each
 * holds depends on which constructor ran, and invoke casts them back to that constructor's types.
 */
package app.compose.widgets;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.relocation.BringIntoViewRequester;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import app.fenbelix.FenbeLixFeedCardKt;
import fenbelix.FenbeLixLoadEvent;
import app.fenbelix.FenbeLixViewModel2;

import traverse.TraverseOverlays;

public final class CollectionBuilderFunction1 implements Function1 {
    /**
     * Set only by the constructors, to 0, 1 or 2, and never changed afterwards, so each instance
     * always takes the same branch of invoke.
     */
    public final int kind;
    /**
     * Holds a List for kinds 0 and 2 and a Map for kind 1.
     */
    public final Object items;
    /**
     * Holds a String for kind 0, a Function1 for kind 1 and a List for kind 2.
     */
    public final Object label;
    /**
     * Holds a SnapshotStateList for kind 0, a Function4 for kind 1 and a List for kind 2.
     */
    public final Object listState;
    public final boolean expanded;
    /**
     * Holds a MutableState for kinds 0 and 1 and a Function1 for kind 2.
     */
    public final Object selection;
    /**
     * Holds a MutableState for kinds 0 and 1 and a Function1 for kind 2.
     */
    public final Object headerState;
    public final boolean enabled;
    /**
     * Holds a BringIntoViewRequester for kind 0, a FenbeLixViewModel2 for kind 1 and a Function0
     * for kind 2.
     */
    public final Object requester;

    /**
     * Builds kind 0. The arguments arrive in a different order from the fields, but each one lands
     * in the field that invoke reads back for populateReasonList.
     */
    public CollectionBuilderFunction1(boolean z, List list, String str, SnapshotStateList snapshotStateList, boolean z2, MutableState mutableState, BringIntoViewRequester bringIntoViewRequester, MutableState mutableState2) {
        this.kind = 0;
        this.expanded = z;
        this.items = list;
        this.label = str;
        this.listState = snapshotStateList;
        this.enabled = z2;
        this.selection = mutableState;
        this.requester = bringIntoViewRequester;
        this.headerState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each branch casts the shared fields back to its own types, so the casts are only sound
        // because the kind matches the constructor that stored them.
        switch (this.kind) {
            case 0:
                List list = (List) this.items;
                String str = (String) this.label;
                SnapshotStateList snapshotStateList = (SnapshotStateList) this.listState;
                MutableState mutableState = (MutableState) this.selection;
                BringIntoViewRequester bringIntoViewRequester = (BringIntoViewRequester) this.requester;
                MutableState mutableState2 = (MutableState) this.headerState;
                LazyListScope LazyColumn = (LazyListScope) obj;
                // The arguments follow populateReasonList's parameter order, with the LazyColumn
                // scope last, and its return value is passed straight back to the caller.
                return ReasonFeedbackKt.populateReasonList(this.expanded, list, str, snapshotStateList, this.enabled, mutableState, bringIntoViewRequester, mutableState2, LazyColumn);
            case 1:
                Map map = (Map) this.items;
                Function1 function1 = (Function1) this.label;
                Function4 function4 = (Function4) this.listState;
                FenbeLixViewModel2 fenbeLixViewModel2 = (FenbeLixViewModel2) this.requester;
                MutableState mutableState3 = (MutableState) this.selection;
                MutableState mutableState4 = (MutableState) this.headerState;
                // Unlike the other kinds, this branch receives an FenbeLixLoadEvent rather
                // than a LazyListScope.
                FenbeLixLoadEvent event = (FenbeLixLoadEvent) obj;
                return FenbeLixFeedCardKt.updateFeedCardSection(map, function1, function4, this.expanded, this.enabled, fenbeLixViewModel2, mutableState3, mutableState4, event);
            // Only kind 2 reaches this branch, because the constructors set no other value.
            default:
                List list2 = (List) this.items;
                List list3 = (List) this.label;
                List list4 = (List) this.listState;
                Function1 function12 = (Function1) this.selection;
                Function1 function13 = (Function1) this.headerState;
                Function0 function0 = (Function0) this.requester;
                LazyListScope LazyColumn2 = (LazyListScope) obj;
                return TraverseOverlays.roleRowItems(list2, list3, list4, this.expanded, function12, function13, this.enabled, function0, LazyColumn2);
        }
    }

    /**
     * Builds kind 1 from the map, the two callbacks, the view model and the two states used by
     * updateFeedCardSection.
     */
    public CollectionBuilderFunction1(Map map, Function1 function1, Function4 function4, boolean z, boolean z2, FenbeLixViewModel2 fenbeLixViewModel2, MutableState mutableState, MutableState mutableState2) {
        this.kind = 1;
        this.items = map;
        this.label = function1;
        this.listState = function4;
        this.expanded = z;
        this.enabled = z2;
        this.requester = fenbeLixViewModel2;
        this.selection = mutableState;
        this.headerState = mutableState2;
    }

    /**
     * Builds kind 2, which stores three lists, two Function1 callbacks and a Function0 for
     * roleRowItems.
     */
    public CollectionBuilderFunction1(List list, List list2, List list3, boolean z, Function1 function1, Function1 function12, boolean z2, Function0 function0) {
        this.kind = 2;
        this.items = list;
        this.label = list2;
        this.listState = list3;
        this.expanded = z;
        this.selection = function1;
        this.headerState = function12;
        this.enabled = z2;
        this.requester = function0;
    }
}
