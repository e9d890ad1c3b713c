/*
 * Base class holding the stat file path that each subclass supplies; toString includes that path.
 */
package procstat;

public abstract class BaseStatFile {
    public final String mPath;

    public BaseStatFile(String path) {
        mPath = path;
    }

    @Override
    public final String toString() {
        return "BaseStatFile{" +
            "mPath='" + mPath + '\'' +
            ", mFile=" + null +
            ", mLastInfo=" + null +
            '}';
    }
}
