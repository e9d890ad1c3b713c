/*
 * Gives a processor an Android Context, an identifier, a Region and string lookup by key.
 */
package region;

import android.content.Context;

public interface RegionAwareContext {
    Context getContext();

    String getIdentifier();

    Region getRegion();

    String resolveString(String key);
}
