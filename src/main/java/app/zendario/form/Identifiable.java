package app.zendario.form;

/**
 * Implementations expose a string id through getId.
 */
public interface Identifiable {
   String getId();
}
