/*
 * Builds two lookup tables that turn an enum ordinal into a case number for switch statements:
 * IntroMode creator apply, creator start and consumer experience give 1, 2 and 3. A constant
 * missing at run time leaves its slot at 0.
 */
package animation;

import androidx.lifecycle.Lifecycle;

public abstract class CreatorSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] iArr = new int[IntroMode.values().length];
        try {
            iArr[IntroMode.CREATOR_APPLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[IntroMode.CREATOR_START.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[IntroMode.CONSUMER_EXPERIENCE.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
        // The second table covers lifecycle events: ON_PAUSE gives 1 and ON_RESUME gives 2, while
        // every other event keeps 0 and so matches no numbered case.
        int[] eventArr = new int[Lifecycle.Event.values().length];
        try {
            eventArr[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventArr[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$1 = eventArr;
    }
}
