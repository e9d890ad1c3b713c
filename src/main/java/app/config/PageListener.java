/*
 * Callback with one no-argument notification method, onChanged.
 */
package app.config;

public interface PageListener {
    void onChanged();
}
