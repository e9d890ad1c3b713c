/*
 * Marker type with no methods; NoneOption is one implementation, standing for no selection.
 */
package zendario.input;

public interface SelectionState {
}
