/*
 * Stores thirteen values in loosely typed Object, boolean and function fields, so that one
 * Function2 class can defer two very different composable calls made with a Composer and an int.
 * Each constructor fixes kind and fills every field. invoke then casts the fields back to the
 * types that constructor accepted before forwarding them: kind 0 goes to roleLibraryPagerContent,
 * and any other kind goes to a publish-settings dialog lambda. Field names are positions, not
 * meanings, and one field holds unrelated types across the two constructors, so a field can be
 * cast correctly only when kind is known.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.zendario.keys.ShareChannel;
import mers.PermissionType2;
import mers.PublishSettingsDialogKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable callback holding captured values and forwarding them to a composable chosen by {@code kind};
 * the meaning of each captured value depends on the constructor used.
 */
public final class PagerContentFunction implements Function2 {
    /**
     * The first constructor sets 0 and the second sets 1; invoke treats 0 as the pager content and
     * any other value as the dialog.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * This is the only primitive field and reaches the targets as it is: fifth argument for the
     * pager, third for the dialog.
     */
    public final boolean fifth;
    public final Object sixth;
    public final Function1 seventh;
    public final Function0 eighth;
    public final Object ninth;
    public final Object tenth;
    public final Object eleventh;
    public final Function1 twelfth;
    public final Object thirteenth;

    public PagerContentFunction(ColumnScopeInstance first, ItemBoundsHolder second, PagerState third, List fourth,
            boolean fifth, RoleLibraryState sixth, Function1 seventh, Function0 eighth, Function0 ninth,
            Function2 tenth, Function2 eleventh, Function1 twelfth, State thirteenth) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
        this.twelfth = twelfth;
        this.thirteenth = thirteenth;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                // Arguments go out in field order, first through thirteenth, matching the first
                // constructor's parameter order, with the Composer and int appended.
                return RoleTabPageKt.roleLibraryPagerContent((ColumnScope) this.first, (ItemBoundsHolder) this.second,
                        (PagerState) this.third, (List) this.fourth, this.fifth, (RoleLibraryState) this.sixth,
                        this.seventh, this.eighth, (Function0) this.ninth, (Function2) this.tenth,
                        (Function2) this.eleventh, this.twelfth, (State) this.thirteenth, composer, intValue);
            }
            default: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                // Since kind is final and only the second constructor sets a non-zero value, the
                // casts in this branch always meet the types that constructor stored. The argument
                // order mirrors that constructor's parameter list: eighth first, then first and
                // fifth.
                return PublishSettingsDialogKt.publishSettingsDialogContent$lambda$12$lambda$7$lambda$6(this.eighth,
                        (MutableState) this.first, this.fifth, (PermissionType2) this.second, (String) this.third,
                        (String) this.fourth, (String) this.sixth, (String) this.ninth, (String) this.tenth,
                        (Map) this.eleventh, this.seventh, (ShareChannel) this.thirteenth, this.twelfth, composer,
                        intValue);
            }
        }
    }

    /**
     * Sets kind to 1 and fills the fields in the dialog's argument order; for example, third holds
     * a String here but a PagerState in the first constructor.
     */
    public PagerContentFunction(Function0 eighth, MutableState first, boolean fifth, PermissionType2 second,
            String third, String fourth, String sixth, String ninth, String tenth, Map eleventh, Function1 seventh,
            ShareChannel thirteenth, Function1 twelfth) {
        this.kind = 1;
        this.eighth = eighth;
        this.first = first;
        this.fifth = fifth;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.sixth = sixth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
        this.seventh = seventh;
        this.thirteenth = thirteenth;
        this.twelfth = twelfth;
    }
}
