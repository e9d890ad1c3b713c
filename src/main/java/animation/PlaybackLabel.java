/*
 * Maps the auto-play flag to a label: true gives "auto_play" and false gives "cover".
 */
package animation;

public final class PlaybackLabel {
    public static final int $stable = 0;
    public static final PlaybackLabel INSTANCE = new PlaybackLabel();

    public static String label(boolean autoPlay) {
        if (autoPlay) {
            return "auto_play";
        }
        return "cover";
    }
}
