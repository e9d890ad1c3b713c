/*
 * Mutable horizontal and vertical float offset, both 0 until assigned.
 */
package app.wellevex;

public final class ImageOffset {
    public float offsetX;
    public float offsetY;
    public static final int $stable = 8;
}
