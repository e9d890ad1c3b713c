package profile;

import app.profile.ListTab;

// Switch table from ListTab ordinals to branch numbers.
public abstract class SourceTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // One slot per ListTab ordinal. Constants not listed stay 0, which matches no branch.
        int[] mapping = new int[ListTab.values().length];
        // Each slot is guarded, so a constant missing at runtime leaves its slot 0 instead of
        // breaking class initialisation.
        try {
            mapping[ListTab.Feeds.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ListTab.Roles.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
