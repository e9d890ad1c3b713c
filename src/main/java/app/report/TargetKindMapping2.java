/*
 * Builds a second array with the same TargetKind-to-branch entries as TargetKindMapping: STORY 1,
 * USER 2, COMMENT 3, AUTHOR_INPUT 4.
 */
package app.report;

// Ordinal-to-branch table for switches over TargetKind.
public abstract class TargetKindMapping2 {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // A separate array object from TargetKindMapping's; writing to one does not change the
        // other.
        int[] mapping = new int[TargetKind.values().length];
        // A NoSuchFieldError for one constant is swallowed and leaves that slot at 0, while later
        // stores still run.
        try {
            mapping[TargetKind.STORY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[TargetKind.USER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[TargetKind.COMMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[TargetKind.AUTHOR_INPUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
