package profile;

import app.profile.ItemViewType;

// Switch table from ItemViewType ordinals to branch numbers.
public abstract class FeedItemTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // One slot per ItemViewType ordinal. The seven listed constants map to 1 through 7, and
        // any unlisted constant keeps 0 and matches no branch.
        int[] mapping = new int[ItemViewType.values().length];
        // Each slot is guarded, so a constant missing at runtime leaves its slot 0 instead of
        // breaking class initialisation.
        try {
            mapping[ItemViewType.TYPE_HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_DRAFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_EMPTY_FOOTER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_BLOCKED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_BOTTOM_PADDING_PLACEHOLDER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_SINGLE_COLUMN_PLACEHOLDER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ItemViewType.TYPE_STORY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
