package app.media;

/**
 * Marker with no members. AddMoreItem and CameraItem each expose one INSTANCE.
 */
public interface MediaItem2 {
}
