/*
 * Holds one shared, member-less instance in the INSTANCE field.
 */
package app.singleton;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
