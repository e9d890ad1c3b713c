/*
 * Captures window insets and density in a no-argument Function0, so that each invoke computes
 * against those same two objects. kind 0 calls isImeVisible$lambda$2, and any other value calls
 * getBottomInset$lambda$1.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function0;

/**
 * Computes a value from window insets and density, chosen by {@code kind}.
 */
public final class InsetsDensityThunk implements Function0 {
    /**
     * Only 0 is tested; every non-zero value takes the default branch.
     */
    public final int kind;
    public final WindowInsets insets;
    public final Density density;

    public InsetsDensityThunk(WindowInsets insets, Density density, int kind) {
        this.kind = kind;
        this.insets = insets;
        this.density = density;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoleTabPageKt.isImeVisible$lambda$2(this.insets, this.density);
            default:
                return ClearFocusAndHideKeyboardLambda.getBottomInset$lambda$1(this.insets, this.density);
        }
    }
}
