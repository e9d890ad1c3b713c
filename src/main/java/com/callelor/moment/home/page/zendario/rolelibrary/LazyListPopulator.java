/*
 * Fills a lazy grid, reacts to a panel state change, or fills a voice list, depending on branch,
 * using eight captured values plus the one argument passed to invoke. What that argument must be
 * depends on branch: a LazyGridScope for 0, a PanelState for 1, and a LazyListScope otherwise.
 * invoke casts the fields and the argument and returns the target method's result.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.dubbing4.DubbingVoiceViewModel;
import dubbingvoice.VoicePageScreen;
import app.dubbing.voicepage.VoicePageInitParam;
import app.dubbing3.VoiceTrialViewModel;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyListPopulator implements Function1 {
    public final int branch;
    public final Object eighth;
    public final Object first;
    public final Object fifth;
    public final Object fourth;
    public final Object second;
    public final Object seventh;
    public final Object sixth;
    public final Object third;

    /**
     * Fixes branch 1 and stores the Function0 in eighth, shifting the rest into first through
     * seventh. Case 1 passes eighth first, so the target still gets the Function0 as its first
     * argument.
     */
    public LazyListPopulator(Function0 function0, kotlinx.coroutines.bijq_2 scope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, State state, RolePanelState rolePanelState, State state2) {
        this.branch = 1;
        this.eighth = function0;
        this.first = scope;
        this.second = mutableState;
        this.third = mutableState2;
        this.fourth = mutableState3;
        this.fifth = state;
        this.sixth = rolePanelState;
        this.seventh = state2;
    }

    /**
     * In-order layout used by branches 0 and 2: argument n goes to field n, and the last int picks
     * the branch.
     */
    public LazyListPopulator(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8, int i) {
        this.branch = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
        this.seventh = obj7;
        this.eighth = obj8;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                // obj must be a LazyGridScope here. It goes last, after the eight captured values,
                // so roleGridContent runs against the grid being built.
                return RoleLibraryPage.roleGridContent((RoleTab) this.first, (RoleLibraryPageState) this.second, (Function1) this.third, (RoleLibraryState) this.fourth, (RoleLibrarySessionState) this.fifth, (Function2) this.sixth, (Function2) this.seventh, (Function0) this.eighth, (LazyGridScope) obj);
            case 1:
                // obj is the new PanelState and is passed last, after the panel, coroutine and
                // state holders captured when the callback was made.
                return RoleLibraryPage.onPanelStateChanged((Function0) this.eighth, (kotlinx.coroutines.bijq_2) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (State) this.fifth, (RolePanelState) this.sixth, (State) this.seventh, (PanelState) obj);
            default:
                // Any branch other than 0 or 1 lands here and needs obj to be a LazyListScope.
                return VoicePageScreen.voiceListContent((State) this.first, (String) this.second, (Set) this.third, (VoicePageInitParam) this.fourth, (VoiceTrialViewModel) this.fifth, (DubbingVoiceViewModel) this.sixth, (State) this.seventh, (State) this.eighth, (LazyListScope) obj);
        }
    }
}
