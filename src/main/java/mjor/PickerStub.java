/*
 * Holds only a shared INSTANCE and a stability marker of 0. It has no state or behavior.
 */
package mjor;

public final class PickerStub {
    public static final int $stable = 0;
    public static final PickerStub INSTANCE = new PickerStub();
}
