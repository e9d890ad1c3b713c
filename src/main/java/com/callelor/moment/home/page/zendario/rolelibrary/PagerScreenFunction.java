/*
 * Defers one of three single-argument callbacks by storing up to ten captured values in Object
 * fields. When invoked, it forwards them, cast back to their real types, together with the invoke
 * argument. Each constructor fixes kind: the first sets 2, the second sets 1 and the third sets 0.
 * invoke uses kind to choose both the target and the cast for each field: a role handler in
 * RoleTabPageKt that takes a RoleMarker, a traverseRoleLibrary callback that takes a
 * RoleLibraryAction, or a story-list pager effect that takes an Integer. The same field carries
 * different types under different constructors, so a field must always be read together with kind.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.common.upload.FileUploader;
import app.feed2.StoryListScreenKt;
import app.feed2.UserFeedViewModel;
import friends.FriendsViewModel;
import home.HomeFeedViewModel;
import app.state.model.InspirationAggregationInitParam;
import app.pager.PagerScrollUtils;
import traverse.TraverseRoleLibraryOverlayKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds up to ten captured values and forwards them with the argument to a function chosen by {@code kind};
 * the meaning of each captured value depends on the constructor used.
 */
public final class PagerScreenFunction implements Function1 {
    /**
     * The pager-effect constructor sets 2, the traverse constructor sets 1, and the role-handler
     * constructor sets 0; any value other than 0 or 1 reaches the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;

    public PagerScreenFunction(PagerScrollUtils first, PagerState second, kotlinx.coroutines.bijq_2 third, MutableState fourth,
            List fifth, State sixth, UserFeedViewModel seventh, HomeFeedViewModel eighth, FriendsViewModel ninth,
            InspirationAggregationInitParam tenth) {
        this.kind = 2;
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
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                // The order follows the third constructor's parameters (third, first, second,
                // sixth, fourth, seventh, eighth, ninth, tenth, fifth), and the RoleMarker
                // argument comes last.
                return RoleTabPageKt.handleRoleAction$lambda$12$lambda$11((kotlinx.coroutines.bijq_2) this.third,
                        (Function0) this.first, (Function1) this.second, (State) this.sixth, (MutableState) this.fourth,
                        (FocusManager) this.seventh, (SoftwareKeyboardController) this.eighth, (WindowInsets) this.ninth,
                        (Density) this.tenth, (State) this.fifth, (RoleMarker) p0);
            case 1:
                // The order follows the second constructor's parameters (first, second, third,
                // sixth, fifth, fourth, seventh, eighth, ninth, tenth); here fourth holds the view
                // model, and eighth and tenth hold strings.
                return TraverseRoleLibraryOverlayKt.traverseRoleLibrary$lambda$10((Function0) this.first,
                        (Function1) this.second, (Function1) this.third, (Function1) this.sixth, (Function1) this.fifth,
                        (RoleLibraryViewModel2) this.fourth, (Function1) this.seventh, (String) this.eighth,
                        (FileUploader) this.ninth, (String) this.tenth, (RoleLibraryAction) p0);
            default:
                // Fields go out first through tenth, in the order the first constructor stored
                // them, with the Integer argument last.
                return StoryListScreenKt.createPagerEffect$lambda$17$lambda$15((PagerScrollUtils) this.first,
                        (PagerState) this.second, (kotlinx.coroutines.bijq_2) this.third, (MutableState) this.fourth,
                        (List) this.fifth, (State) this.sixth, (UserFeedViewModel) this.seventh,
                        (HomeFeedViewModel) this.eighth, (FriendsViewModel) this.ninth,
                        (InspirationAggregationInitParam) this.tenth, (Integer) p0);
        }
    }

    /**
     * Stores kind 1; its parameters list sixth before fifth, and fourth after both, so the slot
     * order differs from the field declaration order.
     */
    public PagerScreenFunction(Function0 first, Function1 second, Function1 third, Function1 sixth, Function1 fifth,
            RoleLibraryViewModel2 fourth, Function1 seventh, String eighth, FileUploader ninth, String tenth) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.sixth = sixth;
        this.fifth = fifth;
        this.fourth = fourth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
    }

    /**
     * Stores kind 0; here third holds the kotlinx.coroutines.bijq_2 value, seventh and eighth hold
     * the focus manager and the keyboard controller, and ninth and tenth hold the insets and the
     * density.
     */
    public PagerScreenFunction(kotlinx.coroutines.bijq_2 third, Function0 first, Function1 second, State sixth,
            MutableState fourth, FocusManager seventh, SoftwareKeyboardController eighth, WindowInsets ninth,
            Density tenth, State fifth) {
        this.kind = 0;
        this.third = third;
        this.first = first;
        this.second = second;
        this.sixth = sixth;
        this.fourth = fourth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.fifth = fifth;
    }
}
