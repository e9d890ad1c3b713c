package app.fenbelix;

import app.model2.FeedSource;

/**
 * Lookup tables from enum ordinal to switch case number. Any constant not listed keeps 0, which
 * matches no case.
 */
public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The array is sized from values(), so a newly added FeedSource constant cannot overflow
        // it and simply maps to 0.
        int[] arrayOfInt = new int[FeedSource.values().length];
        arrayOfInt[FeedSource.HOME.ordinal()] = 1;
        arrayOfInt[FeedSource.USER_FEED.ordinal()] = 2;
        arrayOfInt[FeedSource.USER_SINGLE_FEED.ordinal()] = 3;
        $EnumSwitchMapping$0 = arrayOfInt;
        // For example, CAMERA maps to 4 and MICROPHONE to 5.
        int[] arrayOfInt2 = new int[PermissionType.values().length];
        arrayOfInt2[PermissionType.GYROSCOPE.ordinal()] = 1;
        arrayOfInt2[PermissionType.ALBUM_READWRITE.ordinal()] = 2;
        arrayOfInt2[PermissionType.ALBUM_ADDONLY.ordinal()] = 3;
        arrayOfInt2[PermissionType.CAMERA.ordinal()] = 4;
        arrayOfInt2[PermissionType.MICROPHONE.ordinal()] = 5;
        $EnumSwitchMapping$1 = arrayOfInt2;
    }
}
