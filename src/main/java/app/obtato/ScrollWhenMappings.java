/*
 * Builds two lookup tables once, during class initialization, that turn a ScrollDirection or
 * ActionSource ordinal into a small case number that a switch can branch on.
 */
package app.obtato;

import overscroll.ScrollDirection;
import app.model2.ActionSource;

/**
 * Maps ScrollDirection ordinals UP to 1 and DOWN to 2, and ActionSource ordinals EXTERNAL to 1,
 * CLICK to 2 and SCROLL to 3. Unlisted constants stay 0.
 */
public abstract class ScrollWhenMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] directionMapping = new int[ScrollDirection.values().length];
        // Each write has its own try, so a constant that is absent at run time only skips that
        // entry, leaving it 0, instead of failing class initialization.
        try {
            directionMapping[ScrollDirection.UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            directionMapping[ScrollDirection.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = directionMapping;
        // Sized from values().length, so every ordinal is a valid index; any constant not set
        // below reads as 0, the no-match case.
        int[] triggerMapping = new int[ActionSource.values().length];
        try {
            triggerMapping[ActionSource.EXTERNAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            triggerMapping[ActionSource.CLICK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            triggerMapping[ActionSource.SCROLL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = triggerMapping;
    }
}
