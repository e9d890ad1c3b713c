/*
 * Back and front camera choices with a cached entries list; CameraFacingMapping numbers them 1 and
 * 2.
 */
package camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraFacing {
    FACING_BACK,
    FACING_FRONT;

    private static final EnumEntries<CameraFacing> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CameraFacing> getEntries() {
        return $ENTRIES;
    }

}
