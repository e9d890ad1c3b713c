/*
 * A single shared SelectionState meaning no option is chosen; any NoneOption equals any other,
 * hashes to one fixed value and prints as None.
 */
package zendario.input;

public final class NoneOption implements SelectionState {
    public static final int $stable = 0;
    public static final NoneOption INSTANCE = new NoneOption();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof NoneOption) ? false : true;
    }

    @Override
    public int hashCode() {
        return -367178406;
    }

    @Override
    public String toString() {
        return "None";
    }
}
