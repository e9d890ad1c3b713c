/*
 * Read-only view of playback state: four flags plus progress and duration as ints.
 */
package app.profile;

public interface MediaStatus {
    boolean isFinished();

    boolean isMuted();

    boolean isPaused();

    boolean isReady();

    int getProgress();

    int getDuration();
}
