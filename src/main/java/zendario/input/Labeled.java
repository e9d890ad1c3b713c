/*
 * Contract for types that expose one String through getLabel.
 */
package zendario.input;

public interface Labeled {
    String getLabel();
}
