/*
 * Stat file subclass whose constructor passes an empty path.
 */
package procstat;

import java.util.ArrayList;

public class MultiListStatFile extends BaseStatFile {

    public MultiListStatFile() {
        super("");
        new ArrayList<>();
        new ArrayList<>();
    }
}
