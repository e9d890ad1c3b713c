/*
 * Callback type with one no-argument run method and no result.
 */
package app.core3;

public interface Action {

    void run();
}
