/*
 * Stat file that defaults to the proc self stat path unless a caller supplies another path.
 */
package procstat;

public class ProcStatFile extends BaseStatFile {
    public static final Character CLOSE_PAREN = ')';
    public ProcStatFile() {
        this("proc/self/stat");
    }

    public ProcStatFile(String path) {
        super(path);
    }
}
