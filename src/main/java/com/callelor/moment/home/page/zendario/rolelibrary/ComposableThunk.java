/*
 * Wraps one action and a changed flag as a Function2 so that a composable can be called later with
 * a Composer and an int. invoke casts both arguments before it switches, then passes action,
 * changed and the two arguments to one of eight composables chosen by kind. Because both casts run
 * before the switch, a wrong argument type fails the same way for every kind.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;

import loxs.CustomStyleAgreementDialogKt;
import app.character.modify.CharacterModifyOverlayKt;
import app.creator2.CreatorTabGuideBubbleKt;
import onboarding.OnboardingCardLayers;
import oags.OnboardingKt;
import oags.OnboardingWelcomeBranchKt;
import feed.widget.PipGuideDialogKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable callback taking one action, forwarded to a composable chosen by {@code kind}.
 */
public final class ComposableThunk implements Function2 {
    /**
     * Cases 0 to 6 each name a target; every other value, negative or above 6, falls through to
     * recomposeWelcomeBranch.
     */
    public final int kind;
    public final Function0 action;
    public final int changed;

    public ComposableThunk(int changed, int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int kind = this.kind;
        Composer composer = (Composer) p0;
        // Unboxing throws when the second argument is null.
        int intValue = (Integer) p1;
        switch (kind) {
            case 0:
                return RoleTabPageKt.recomposeRoleCreateCard(this.action, this.changed, composer, intValue);
            case 1:
                return CustomStyleAgreementDialogKt.renderAgreementDialog(this.action, this.changed, composer, intValue);
            case 2:
                return CharacterModifyOverlayKt.renderCharacterItem(this.action, this.changed, composer, intValue);
            case 3:
                return PipGuideDialogKt.renderPipGuideDialog(this.action, this.changed, composer, intValue);
            case 4:
                return CreatorTabGuideBubbleKt.recomposeGuideBubblePopup(this.action, this.changed, composer, intValue);
            case 5:
                return OnboardingKt.invokeOnboardingEntry(this.action, this.changed, composer, intValue);
            case 6:
                return OnboardingCardLayers.onboardingButton(this.action, this.changed, composer, intValue);
            default:
                return OnboardingWelcomeBranchKt.recomposeWelcomeBranch(this.action, this.changed, composer, intValue);
        }
    }
}
