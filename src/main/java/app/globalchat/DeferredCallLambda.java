/*
 * Holds the arguments for one of three deferred calls and makes that call when invoked with no
 * arguments. Each constructor fixes the kind and stores its arguments in the shared slots first
 * through sixth, index and state, in an order that differs per constructor. Invoke casts each slot
 * back to the type its constructor stored. Kind 0 calls buildCustomStyleParam, kind 1 calls
 * updateStoryFields and kind 2 calls ModifyRoleDialogKt.onConfirmDeleteClick, each with all eight
 * captured values.
 */
package app.globalchat;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import zendario.uplift.QuateVikSharedViewModel;
import app.navigation2.AppNavigator;
import mdis.ModifyRoleDialogKt;
import mdis.ModifyRoleViewModel;

/**
 * No-argument callback whose captured values depend on the constructor used; kind selects the handler.
 */
public final class DeferredCallLambda implements Function0 {
    /**
     * Generic slots reused by all three constructors; a slot's meaning depends on kind, so it must
     * be read with the cast its constructor implies or a ClassCastException follows.
     */
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * Typed as State rather than Object because every constructor stores a State here:
     * isEditModeState, pageState or isAndroidVer.
     */
    public final State state;
    /**
     * Set only by the constructors, to 1, 0 and 2 in declaration order; callers cannot pick it
     * directly.
     */
    public final int kind;

    /**
     * Kind 1: formData goes to second and hasInputError to first, the reverse of their parameter
     * order, and navigator goes to fourth; case 1 reads them back from the same slots.
     */
    public DeferredCallLambda(Map formData, MutableState hasInputError, MutableState hasChanges, GlobalZenroBexViewModel2 viewModel, State isEditModeState, int currentQuota, QuateVikSharedViewModel quateVikVM, AppNavigator navigator) {
        this.kind = 1;
        this.second = formData;
        this.first = hasInputError;
        this.third = hasChanges;
        this.fifth = viewModel;
        this.state = isEditModeState;
        this.index = currentQuota;
        this.sixth = quateVikVM;
        this.fourth = navigator;
    }

    /**
     * Kind 0: the arguments fill the slots in parameter order, with roundIndex kept as the
     * primitive index.
     */
    public DeferredCallLambda(String actionText, Map conversationItems, String conversationLabel, String conversationTitle, GlobalZenroBexViewModel2 viewModel, int roundIndex, State pageState, QuateVikSharedViewModel quateVikVM) {
        this.kind = 0;
        this.first = actionText;
        this.second = conversationItems;
        this.third = conversationLabel;
        this.fourth = conversationTitle;
        this.fifth = viewModel;
        this.index = roundIndex;
        this.state = pageState;
        this.sixth = quateVikVM;
    }

    /**
     * Kind 2: onDeleteConfirm goes to fourth, roleVM to second, rawParam to first and parsedId to
     * third, and the default branch reads them from exactly those slots.
     */
    public DeferredCallLambda(Function2 onDeleteConfirm, ModifyRoleViewModel roleVM, String rawParam, int index, String parsedId, State isAndroidVer, MutableState isDeleting, MutableState allowCoso) {
        this.kind = 2;
        this.fourth = onDeleteConfirm;
        this.second = roleVM;
        this.first = rawParam;
        this.index = index;
        this.third = parsedId;
        this.state = isAndroidVer;
        this.fifth = isDeleting;
        this.sixth = allowCoso;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1 reaches the default branch, and only the third constructor
        // produces such a kind.
        switch (this.kind) {
            case 0:
                String actionText = (String) this.first;
                Map conversationItems = (Map) this.second;
                String conversationLabel = (String) this.third;
                String conversationTitle = (String) this.fourth;
                GlobalZenroBexViewModel2 viewModel = (GlobalZenroBexViewModel2) this.fifth;
                QuateVikSharedViewModel quateVikVM = (QuateVikSharedViewModel) this.sixth;
                return GlobalZenroBexScreenKt.buildCustomStyleParam(actionText, conversationItems, conversationLabel, conversationTitle, viewModel, this.index, this.state, quateVikVM);
            case 1:
                Map formData = (Map) this.second;
                MutableState hasInputError = (MutableState) this.first;
                MutableState hasChanges = (MutableState) this.third;
                GlobalZenroBexViewModel2 viewModel2 = (GlobalZenroBexViewModel2) this.fifth;
                State isEditModeState = this.state;
                int currentQuota = this.index;
                QuateVikSharedViewModel quateVikVM2 = (QuateVikSharedViewModel) this.sixth;
                AppNavigator navController = (AppNavigator) this.fourth;
                return GlobalZenroBexScreenKt.updateStoryFields(formData, hasInputError, hasChanges, viewModel2, isEditModeState, currentQuota, quateVikVM2, navController);
            default:
                Function2 onDeleteConfirm = (Function2) this.fourth;
                ModifyRoleViewModel roleVM = (ModifyRoleViewModel) this.second;
                String rawParam = (String) this.first;
                int index = this.index;
                String parsedId = (String) this.third;
                State isAndroidVer = this.state;
                MutableState isDeleting = (MutableState) this.fifth;
                MutableState allowCoso = (MutableState) this.sixth;
                return ModifyRoleDialogKt.onConfirmDeleteClick(onDeleteConfirm, roleVM, rawParam, index, parsedId, isAndroidVer, isDeleting, allowCoso);
        }
    }
}
