/*
 * Maps each RoleItemAction ordinal to a small branch number, so code can switch on RoleItemAction
 * with a plain int lookup.
 */
package profile;

// Switch table from RoleItemAction ordinals to branch numbers.
public abstract class ItemActionMapping {
    /**
     * Index by ordinal(): OpenDetail gives 1, CreateSelfRole 2 and Ignore 3.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to the enum, so a constant added later keeps 0 and matches no branch.
        int[] mapping = new int[RoleItemAction.values().length];
        try {
            mapping[RoleItemAction.OpenDetail.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RoleItemAction.CreateSelfRole.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RoleItemAction.Ignore.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
