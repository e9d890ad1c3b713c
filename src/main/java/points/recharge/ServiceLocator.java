/*
 * A singleton with one private static PayDelegate field, left unset here.
 */
package points.recharge;

public final class ServiceLocator {
    public static final int $stable = 8;
    private static PayDelegate delegate;
    public static final ServiceLocator INSTANCE = new ServiceLocator();
}
