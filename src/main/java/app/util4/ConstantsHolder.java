/*
 * Provides one shared instance; the class declares nothing else.
 */
package app.util4;

public final class ConstantsHolder {
    /**
     * 单例实例
     */
    public static final ConstantsHolder INSTANCE = new ConstantsHolder();
}
