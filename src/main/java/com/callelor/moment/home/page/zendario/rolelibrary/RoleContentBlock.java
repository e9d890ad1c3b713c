/*
 * Turns a set of captured arguments into a composable call taking a Composer and an int, so it can
 * be handed over as a Function2 content lambda. Branch 0 draws a role tab's content from the
 * library page and session states; branch 1 draws a story image card. Both pass along the same
 * captured flags plus the int given to invoke, and return the composable's result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import feed.card.StoryImageCardKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RoleContentBlock implements Function2 {
    public final int branch;
    public final Object first;
    public final boolean enabled;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Function1 onSelect;
    public final Function1 onDeselect;
    public final Function0 onClick;
    public final Function2 sixth;
    public final int flags;

    /**
     * Fixes branch 0. The first Function2 goes to sixth and the second to fifth, and invoke passes
     * sixth before fifth, matching this parameter order.
     */
    public RoleContentBlock(RoleTab roleTab, RoleLibraryPageState roleLibraryPageState, boolean z, RoleLibrarySessionState roleLibrarySessionState, RoleLibraryState roleLibraryState, Function1 onSelect, Function0 onClick, Function2 sixth, Function2 function2, Function1 onDeselect, int flags) {
        this.branch = 0;
        this.first = roleTab;
        this.second = roleLibraryPageState;
        this.enabled = z;
        this.third = roleLibrarySessionState;
        this.fourth = roleLibraryState;
        this.onSelect = onSelect;
        this.onClick = onClick;
        this.sixth = sixth;
        this.fifth = function2;
        this.onDeselect = onDeselect;
        this.flags = flags;
    }

    /**
     * Fixes branch 1; the fields follow the parameters of StoryImageCard one for one, with both
     * lists in second and fifth and the two strings in third and fourth.
     */
    public RoleContentBlock(Modifier modifier, boolean z, List list, String str, String str2, List list2, Function1 onSelect, Function1 onDeselect, Function0 onClick, Function2 sixth, int flags) {
        this.branch = 1;
        this.first = modifier;
        this.enabled = z;
        this.second = list;
        this.third = str;
        this.fourth = str2;
        this.fifth = list2;
        this.onSelect = onSelect;
        this.onDeselect = onDeselect;
        this.onClick = onClick;
        this.sixth = sixth;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        switch (this.branch) {
            case 0:
                // obj2 is unboxed to an int, so a null second argument throws NullPointerException
                // before the composable runs; obj is cast to the Composer.
                intValue = (Integer) obj2;
                return RoleLibraryPage.RoleTabContent((RoleTab) this.first, (RoleLibraryPageState) this.second, this.enabled, (RoleLibrarySessionState) this.third, (RoleLibraryState) this.fourth, this.onSelect, this.onClick, this.sixth, (Function2) this.fifth, this.onDeselect, this.flags, (Composer) obj, intValue);
            default:
                intValue = (Integer) obj2;
                // enabled, onSelect, onDeselect, onClick, sixth and flags fill the same parameter
                // slots in both branches; only the Object fields change meaning with branch.
                return StoryImageCardKt.StoryImageCard((Modifier) this.first, this.enabled, (List) this.second, (String) this.third, (String) this.fourth, (List) this.fifth, this.onSelect, this.onDeselect, this.onClick, this.sixth, this.flags, (Composer) obj, intValue);
        }
    }
}
