/*
 * Empty marker interface: implementers gain no methods, only the type.
 */
package orsk;

public interface Token {
}
