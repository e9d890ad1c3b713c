/*
 * A marker interface with no methods, stored as a field in ServiceLocator.
 */
package points.recharge;

public interface PayDelegate {
}
