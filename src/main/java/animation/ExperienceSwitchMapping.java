/*
 * Lookup table that turns an IntroMode ordinal into switch case 1, 2 or 3 for creator apply,
 * creator start and consumer experience; a constant absent at run time leaves 0.
 */
package animation;

public abstract class ExperienceSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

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
    }
}
