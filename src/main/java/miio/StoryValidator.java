/*
 * Reports a story as invalid only for error codes 13 and 2201.
 */
package miio;

public abstract class StoryValidator {
    public static final boolean isStoryInvalid(int errorCode) {
        return errorCode == 13 || errorCode == 2201;
    }
}
