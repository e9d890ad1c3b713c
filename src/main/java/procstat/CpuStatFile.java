/*
 * Stat file subclass constructed with an empty path.
 */
package procstat;

import java.util.ArrayList;

public class CpuStatFile extends BaseStatFile {

    public CpuStatFile() {
        super("");
        new ArrayList<>();
    }
}
