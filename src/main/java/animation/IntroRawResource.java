/*
 * Singleton that exposes the raw resource id of the interactive story intro, read once from
 * HomeRawIds when the class loads.
 */
package animation;

import com.callelor.moment.home.HomeRawIds;

public final class IntroRawResource {
    public static final int $stable = 0;
    public static final IntroRawResource INSTANCE = new IntroRawResource();
    private static final int rawResource = HomeRawIds.interactive_story_intro;

    public static int getRawResource() {
        return rawResource;
    }
}
