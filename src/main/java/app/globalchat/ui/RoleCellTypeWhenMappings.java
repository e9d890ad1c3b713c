package app.globalchat.ui;

import app.zendario.keys.RoleItemType;

public abstract class RoleCellTypeWhenMappings {
    // Maps each enum ordinal to the case label used by switch statements on it.
    public static final /* synthetic */ int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by the enum's constant count. A slot left at 0 matches no case label,
        // so that constant falls to the switch's default.
        int[] mapping = new int[RoleItemType.values().length];
        try {
            // Each lookup is guarded separately. A constant missing at runtime leaves its slot at
            // 0 instead of failing class initialization.
            mapping[RoleItemType.TYPE_ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RoleItemType.TYPE_ROLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
