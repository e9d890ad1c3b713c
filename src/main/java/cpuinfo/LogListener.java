/*
 * Callback interface through which a listener receives log messages as strings.
 */
package cpuinfo;

public interface LogListener {
    void onMessage(String message);
}
