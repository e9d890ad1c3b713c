/*
 * Contract for writing image bytes to a path and removing entries.
 */
package camera.image;

public interface FileStore {

    void write(
            String path,
            byte[] rawBytes,
            ImageParam param
    );

    void delete(String path);
    void discard(String uri);
}
