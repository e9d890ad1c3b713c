/*
 * Stat file defaulting to /proc/self/time_in_state unless another path is given.
 */
package procstat;

public class TimeInStateFile extends BaseStatFile {
    public TimeInStateFile() {
        this("/proc/self/time_in_state");
    }

    public TimeInStateFile(String path) {
        super(path);
    }
}
