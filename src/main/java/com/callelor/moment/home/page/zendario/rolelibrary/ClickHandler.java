/*
 * Packs a branch number and up to five captured values into one no-argument callback, so three
 * unrelated click actions share a class. invoke switches on branch and casts first through fifth
 * to the types that branch expects: confirming a role pick, submitting an 11-character login
 * input, or picking an option and raising a float state to its limit. Every branch returns Unit.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.focus.FocusManager;

import analytics.PageRecorder;

import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;
import com.callelor.moment.home.page.login.LoginViewModel;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import brarotia.stage.StickerStageLayoutKt;

public final class ClickHandler implements Function0 {
    public final int branch;
    public final Object fifth;
    public final Object first;
    public final Object fourth;
    public final Object second;
    public final Object third;

    /**
     * The caller picks branch here, and the argument order must match that branch's casts in
     * invoke; a mismatch shows up only as a ClassCastException when invoke runs.
     */
    public ClickHandler(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.branch = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    /**
     * Fixes branch 2, which invoke reaches through its default path; the first argument lands in
     * fifth, not in first.
     */
    public ClickHandler(Function1 fifth, OnboardQuestionOption first, Function1 second, MutableFloatState third, MutableFloatState fourth) {
        this.branch = 2;
        this.fifth = fifth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                ConfirmSelection confirmSelection = ((RoleLibraryState) this.first).confirmSelectionFor((RoleSummary) this.second);
                // A null from confirmSelectionFor means nothing is confirmed, so neither callback
                // runs; otherwise third gets the summary and tab before fifth gets the
                // confirmation.
                if (confirmSelection != null) {
                    ((Function2) this.third).invoke((RoleSummary) this.second, (RoleTab) this.fourth);
                    ((Function1) this.fifth).invoke(confirmSelection);
                }
                return Unit.INSTANCE;
            case 1:
                // Only an input of exactly 11 characters triggers the login
                if (((String) this.first).length() == 11) {
                    androidx.compose.ui.focus.aaod_2.a((FocusManager) this.second, false, 1, null);
                    ((LoginViewModel) this.third).onLoginButtonClicked();
                    // A null entrance is sent as an empty string, so the event map always carries
                    // a login_entrance entry.
                    String entrance = (String) this.fifth;
                    ((PageRecorder) this.fourth).trackEvent("phone_verify_login", MapsKt.mapOf(TuplesKt.to("login_entrance", entrance == null ? "" : entrance)));
                }
                return Unit.INSTANCE;
            default:
                ((Function1) this.fifth).invoke((OnboardQuestionOption) this.first);
                // fifth gets the option first in every case. Example: if third reads 0.4 and the
                // limit from fourth reads 0.7, second is called with 0.7; if third reads 0.7 or
                // more, nothing else runs.
                float current = StickerStageLayoutKt.StickerStageLayout$lambda$9((MutableFloatState) this.third);
                MutableFloatState limit = (MutableFloatState) this.fourth;
                if (current < StickerStageLayoutKt.StickerStageLayout$lambda$6(limit)) {
                    ((Function1) this.second).invoke(StickerStageLayoutKt.StickerStageLayout$lambda$6(limit));
                }
                return Unit.INSTANCE;
        }
    }
}
