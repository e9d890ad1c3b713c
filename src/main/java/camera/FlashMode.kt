/*
 * Camera flash setting; each mode carries a fixed integer value.
 */
package camera

enum class FlashMode(
    val value: Int
) {
    OFF(2),
    ON(1),
    AUTO(0);
}
