/*
 * A two-argument composable lambda, taking a Composer and an integer, whose generically typed
 * fields are filled by two constructors with different layouts. The first constructor fixes kind
 * at 2 and stores date picker dialog arguments, which the default branch casts back before calling
 * DatePickerDialog_androidKt.a. The second constructor takes an explicit kind and stores a
 * recommend-friends dialog's list, callbacks, three strings and view model in those same slots.
 * Branches 0 and 1 cast these back and call RecommendFriendsUi.recommendFriendsDialog or its
 * Restart variant. Field names match only the date picker layout.
 */
package share;

import androidx.compose.material3.DatePickerColors;
import androidx.compose.material3.DatePickerDialog_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.window.DialogProperties;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DatePickerDialogContent implements Function2 {
    /**
     * 0 and 1 select the two recommend-friends calls; any other value, including the 2 set by the
     * first constructor, selects the date picker call.
     */
    public final int kind;
    /**
     * The date picker's elevation, or the leading float argument of the recommend-friends calls.
     */
    public final float tonalElevation;
    /**
     * A Function2 confirm button in the date picker layout, or the List of friends in the other
     * layout.
     */
    public final Object confirmButton;
    /**
     * A Modifier in the date picker layout, or the Function1 friend-change callback in the other
     * layout.
     */
    public final Object modifier;
    /**
     * A Function0 in both layouts: the dismiss request, or the second constructor's first
     * Function0, which reaches the recommend calls in the same position.
     */
    public final Function0 onDismissRequest;
    /**
     * A Function2 dismiss button, or the second constructor's second Function0, which branches 0
     * and 1 pass on as the confirm action.
     */
    public final Function dismissButton;
    /**
     * DialogProperties, or the hint string.
     */
    public final Object properties;
    /**
     * DatePickerColors, or the message string.
     */
    public final Object colors;
    /**
     * A Shape, or the title string.
     */
    public final Object shape;
    /**
     * A Function3 content lambda, or the RecommendViewModel.
     */
    public final Object content;
    /**
     * Forwarded unchanged in every branch, together with defaults, just before the composer and
     * the integer from invoke.
     */
    public final int changed;
    public final int defaults;

    /**
     * Date picker layout. Kind is fixed at 2, so invoke always reaches the default branch, and
     * every argument lands in the field of the same role.
     */
    public DatePickerDialogContent(Function0 function0, Function2 function2, Modifier modifier, Function2 function22, Shape shape, float f, DatePickerColors datePickerColors, DialogProperties dialogProperties, Function3 function3, int changed, int defaults) {
        this.kind = 2;
        this.onDismissRequest = function0;
        this.confirmButton = function2;
        this.modifier = modifier;
        this.dismissButton = function22;
        this.shape = shape;
        this.tonalElevation = f;
        this.colors = datePickerColors;
        this.properties = dialogProperties;
        this.content = function3;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Recommend-friends layout. Kind must be 0 or 1, because the default branch would cast the
     * List in confirmButton to Function2 and throw ClassCastException. For example, a title of "A"
     * is stored in shape and later cast back to String as the title argument.
     */
    public DatePickerDialogContent(float f, List list, Function1 function1, Function0 function0, Function0 function02, String title, String message, String hint, RecommendViewModel recommendViewModel, int changed, int defaults, int kind) {
        this.kind = kind;
        this.tonalElevation = f;
        this.confirmButton = list;
        this.modifier = function1;
        this.onDismissRequest = function0;
        this.dismissButton = function02;
        this.shape = title;
        this.colors = message;
        this.properties = hint;
        this.content = recommendViewModel;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                // These casts undo the slot reuse of the second constructor; onDismissRequest is
                // passed between the friend-change callback and the confirm action.
                List selectedFriends = (List) this.confirmButton;
                Function1 onFriendQqChanged = (Function1) this.modifier;
                Function0 onConfirm = (Function0) this.dismissButton;
                String title = (String) this.shape;
                String message = (String) this.colors;
                String hint = (String) this.properties;
                RecommendViewModel recommendViewModel = (RecommendViewModel) this.content;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return RecommendFriendsUi.recommendFriendsDialog(this.tonalElevation, selectedFriends, onFriendQqChanged, this.onDismissRequest, onConfirm, title, message, hint, recommendViewModel, this.changed, this.defaults, composer, intValue);
            case 1:
                // The same casts as branch 0; only the target differs, the Restart variant
                // receiving identical arguments.
                List friends = (List) this.confirmButton;
                Function1 onFriendChanged = (Function1) this.modifier;
                Function0 confirmAction = (Function0) this.dismissButton;
                String titleText = (String) this.shape;
                String messageText = (String) this.colors;
                String hintText = (String) this.properties;
                RecommendViewModel viewModel = (RecommendViewModel) this.content;
                Composer restartComposer = (Composer) composerArg;
                int restartFlags = (Integer) changedArg;
                return RecommendFriendsUi.recommendFriendsDialogRestart(this.tonalElevation, friends, onFriendChanged, this.onDismissRequest, confirmAction, titleText, messageText, hintText, viewModel, this.changed, this.defaults, restartComposer, restartFlags);
            default:
                Function0 onDismissRequest = this.onDismissRequest;
                // These casts assume the first constructor's layout; they line up with its
                // parameter order.
                Function2 confirmButton = (Function2) this.confirmButton;
                Modifier modifier = (Modifier) this.modifier;
                Function2 dismissButton = (Function2) this.dismissButton;
                Shape shape = (Shape) this.shape;
                DatePickerColors dialogPickerWithTextColor = (DatePickerColors) this.colors;
                DialogProperties dialogProperties = (DialogProperties) this.properties;
                Function3 dialogPickerWithIcon = (Function3) this.content;
                Composer dialogComposer = (Composer) composerArg;
                int dialogFlags = (Integer) changedArg;
                // The captured values go first, followed by changed, defaults, the composer and
                // the integer from invoke.
                return DatePickerDialog_androidKt.a(onDismissRequest, confirmButton, modifier, dismissButton, shape, this.tonalElevation, dialogPickerWithTextColor, dialogProperties, dialogPickerWithIcon, this.changed, this.defaults, dialogComposer, dialogFlags);
        }
    }
}
