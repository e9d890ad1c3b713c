package app.profile;

/**
 * Stateless singleton; equals accepts any LoadStateLoading, so the fixed hash stays consistent.
 */
public final class LoadStateLoading implements LoadState {

    public static final LoadStateLoading INSTANCE = new LoadStateLoading();
    public static final int $stable = 0;

    private LoadStateLoading() {
    }

    public String toString() {
        return "Loading";
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof LoadStateLoading);
    }


    public int hashCode() {
        return -341088342;
    }
}
