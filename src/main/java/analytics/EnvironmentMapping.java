/*
 * Builds a table that turns an Environment2 value's ordinal into a fixed case number for switch
 * statements: ONLINE is 1, the PPE variants are 2 to 6, the TEST variants are 7 to 12 and MOCK is
 * 13.
 */
package analytics;

import app.config3.Environment2;

public abstract class EnvironmentMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by the enum's length at run time, so any constant not listed below
        // keeps the default 0, which lies outside the numbered cases.
        int[] mapping = new int[Environment2.values().length];
        // Each assignment sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError and is skipped. Its slot stays 0 and the remaining assignments still
        // run.
        try {
            mapping[Environment2.ONLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_3.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.PPE_4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_1.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_3.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_4.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.TEST_5.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment2.MOCK.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
