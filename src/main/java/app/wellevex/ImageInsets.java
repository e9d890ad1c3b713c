/*
 * Mutable left, right and top float insets, each 0 until assigned.
 */
package app.wellevex;

public final class ImageInsets {
    public float left;
    public float right;

    public float top;
    public static final int $stable = 8;
}
