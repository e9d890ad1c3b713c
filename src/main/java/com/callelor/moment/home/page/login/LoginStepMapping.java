/*
 * Builds, once at class initialization, a table indexed by LoginStep ordinal that gives branch
 * numbers 1 to 4 for four steps; every other step keeps 0.
 */
package com.callelor.moment.home.page.login;

import app.login.LoginStep;

// Maps LoginStep ordinals to the branch indices of a switch over the step.
public abstract class LoginStepMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LoginStep.values().length];
        // Each lookup sits in its own try, so a constant missing at run time leaves its slot at 0
        // instead of failing the whole table.
        try {
            mapping[LoginStep.LOGIN_LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LoginStep.ONE_KEY_LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LoginStep.PHONE_INPUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LoginStep.CODE_INPUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
