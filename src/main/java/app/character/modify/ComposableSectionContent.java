/*
 * A composable body taking a receiver scope, a Composer and boxed changed flags, which renders one
 * of three screens: the character modify overlay, the settings screen or the point recharge
 * overlay. Each constructor stores its arguments into the shared generic fields and sets kind.
 * invoke casts those fields back to their concrete types and forwards them, with target and the
 * receiver, to that screen's content function. The same field holds a different type for each
 * kind, so what a field means depends on which constructor built the instance.
 */
package app.character.modify;

import dispatch.BackExitTarget;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import analytics.PageRecorder;

import app.functions.PointsViewModel;
import app.screen.StabilityMarker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import ogeb.SettingScreenKt;

import points.recharge.PointRechargeOverlayKt;
import points.PointRechargeViewModel;

import recharge.PointRechargeInitParam;

public final class ComposableSectionContent implements Function3 {
    // Selects which of the three composable bodies this instance runs; set by the constructor used.
    public final int kind;
    /**
     * Passed first to every content function whatever the kind.
     */
    public final Function0 target;
    public final Object state;
    public final Object extra;
    public final Object callback;
    public final Object handler;
    public final Object item;
    public final Object extraTwo;
    public final Object auxiliary;
    /**
     * Declared as State; kinds 0 and 1 cast it to MutableState, while kind 2 passes it on as a
     * plain State.
     */
    public final State focus;
    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        // Only the third constructor sets 2, but any value other than 0 or 1 would also reach the
        // point recharge branch.
        switch (this.kind) {
            case 0: {
                // Kind 0 layout: state holds the LazyListState, extra a State, callback the String
                // label, handler and item Function1 blocks, extraTwo the view model, and focus and
                // auxiliary are MutableStates.
                LazyListState lazyListState = (LazyListState)this.state;
                State state = (State)this.extra;
                String label = (String)this.callback;
                Function1 handlerBlock = (Function1)this.handler;
                CharacterModifyViewModel characterModifyViewModel = (CharacterModifyViewModel)this.extraTwo;
                MutableState focusState = (MutableState)this.focus;
                MutableState auxiliaryState = (MutableState)this.auxiliary;
                Function1 itemBlock = (Function1)this.item;
                // The receiver is a BoxScope for kinds 0 and 2 but a StabilityMarker for kind 1;
                // the caller must supply the matching scope or the cast fails.
                BoxScope boxScope = (BoxScope)receiver;
                Composer composer = (Composer)composerArg;
                // changed arrives boxed; unboxing a null here throws NullPointerException.
                int changed = (Integer)changedArg;
                return CharacterModifyOverlayKt.CharacterModifyOverlayContent(this.target, lazyListState, state, label, handlerBlock, characterModifyViewModel, focusState, auxiliaryState, itemBlock, boxScope, composer, changed);
            }
            case 1: {
                // Kind 1 layout: state holds the BackExitTarget, handler the PageRecorder, and
                // extra, callback, item, extraTwo and auxiliary are plain Function0 actions.
                BackExitTarget backExitTarget = (BackExitTarget)this.state;
                Function0 extraAction = (Function0)this.extra;
                Function0 callbackAction = (Function0)this.callback;
                PageRecorder pageRecorder = (PageRecorder)this.handler;
                Function0 itemAction = (Function0)this.item;
                Function0 extraTwoAction = (Function0)this.extraTwo;
                Function0 auxiliaryAction = (Function0)this.auxiliary;
                MutableState focusState = (MutableState)this.focus;
                StabilityMarker stabilityMarker = (StabilityMarker)receiver;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return SettingScreenKt.SettingScreenContent(this.target, backExitTarget, extraAction, callbackAction, pageRecorder, itemAction, extraTwoAction, auxiliaryAction, focusState, stabilityMarker, composer, changed);
            }
            default: {
                // Kind 2 layout: state holds the recharge view model, item the init param,
                // auxiliary the points view model, handler a nested Function3, and extra and
                // extraTwo are States.
                PointRechargeViewModel pointRechargeViewModel = (PointRechargeViewModel)this.state;
                Function0 callbackAction = (Function0)this.callback;
                Function3 handlerContent = (Function3)this.handler;
                State extraState = (State)this.extra;
                PointRechargeInitParam initParam = (PointRechargeInitParam)this.item;
                State extraTwoState = (State)this.extraTwo;
                PointsViewModel pointsViewModel = (PointsViewModel)this.auxiliary;
                BoxScope boxScope = (BoxScope)receiver;
                Composer composer = (Composer)composerArg;
                int changed = (Integer)changedArg;
                return PointRechargeOverlayKt.PointRechargeContent(this.target, pointRechargeViewModel, callbackAction, handlerContent, extraState, initParam, extraTwoState, this.focus, pointsViewModel, boxScope, composer, changed);
            }
        }
    }

    /**
     * Builds the settings screen variant; each argument lands in the field the kind 1 branch casts
     * it from.
     */
    public ComposableSectionContent(Function0 target, BackExitTarget backExitTarget, Function0 extraAction, Function0 callbackAction, PageRecorder pageRecorder, Function0 itemAction, Function0 extraTwoAction, Function0 auxiliaryAction, MutableState focusState) {
        this.kind = 1;
        this.target = target;
        this.state = backExitTarget;
        this.extra = extraAction;
        this.callback = callbackAction;
        this.handler = pageRecorder;
        this.item = itemAction;
        this.extraTwo = extraTwoAction;
        this.auxiliary = auxiliaryAction;
        this.focus = focusState;
    }

    /**
     * Builds the character modify variant; the label goes into callback and the view model into
     * extraTwo, matching the casts in the kind 0 branch.
     */
    public ComposableSectionContent(Function0 target, LazyListState lazyListState, State extraState, String label, Function1 handlerBlock, CharacterModifyViewModel viewModel, MutableState focusState, MutableState auxiliaryState, Function1 itemBlock) {
        this.kind = 0;
        this.target = target;
        this.state = lazyListState;
        this.extra = extraState;
        this.callback = label;
        this.handler = handlerBlock;
        this.extraTwo = viewModel;
        this.focus = focusState;
        this.auxiliary = auxiliaryState;
        this.item = itemBlock;
    }

    /**
     * Builds the point recharge variant; the fields are assigned in a different order from the
     * parameters, so any change must keep each field matching its cast in the default branch.
     */
    public ComposableSectionContent(Function0 target, PointRechargeViewModel pointRechargeViewModel, Function0 callbackAction, Function3 handlerContent, State extraState, PointRechargeInitParam initParam, State extraTwoState, State focusState, PointsViewModel pointsViewModel) {
        this.kind = 2;
        this.target = target;
        this.state = pointRechargeViewModel;
        this.callback = callbackAction;
        this.handler = handlerContent;
        this.extra = extraState;
        this.item = initParam;
        this.extraTwo = extraTwoState;
        this.focus = focusState;
        this.auxiliary = pointsViewModel;
    }
}
