/*
 * Single-method interface that supplies a String through getValue.
 */
package values;

public interface ValueSource {
    String getValue();
}
