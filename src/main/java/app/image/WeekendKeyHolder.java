/*
 * Singleton reached through INSTANCE that holds a private yyyy-MM-dd date pattern constant and
 * declares no methods.
 */
package app.image;

public final class WeekendKeyHolder {
    private static final String WEEKEND_KEY_PATTERN = "yyyy-MM-dd";
    public static final int $stable = 0;
    public static final app.image.WeekendKeyHolder INSTANCE = new WeekendKeyHolder();
}
