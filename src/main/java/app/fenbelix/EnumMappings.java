/*
 * Two lookup tables turning enum ordinals into case numbers starting at 1; constants left unlisted
 * read 0.
 */
package app.fenbelix;

import app.model2.FeedSource;

public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // FeedSource: HOME 1, USER_FEED 2, USER_SINGLE_FEED 3. Each array is sized by
        // values().length so every ordinal has a slot.
        int[] feedSources = new int[FeedSource.values().length];
        feedSources[FeedSource.HOME.ordinal()] = 1;
        feedSources[FeedSource.USER_FEED.ordinal()] = 2;
        feedSources[FeedSource.USER_SINGLE_FEED.ordinal()] = 3;
        $EnumSwitchMapping$0 = feedSources;
        // PermissionType: GYROSCOPE 1 through MICROPHONE 5, in the order written.
        int[] permissionTypes = new int[PermissionType.values().length];
        permissionTypes[PermissionType.GYROSCOPE.ordinal()] = 1;
        permissionTypes[PermissionType.ALBUM_READWRITE.ordinal()] = 2;
        permissionTypes[PermissionType.ALBUM_ADDONLY.ordinal()] = 3;
        permissionTypes[PermissionType.CAMERA.ordinal()] = 4;
        permissionTypes[PermissionType.MICROPHONE.ordinal()] = 5;
        $EnumSwitchMapping$1 = permissionTypes;
    }
}
