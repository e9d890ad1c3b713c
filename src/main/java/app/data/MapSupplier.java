/*
 * Supplier whose single method, invoke, returns a raw Map and takes no arguments.
 */
package app.data;

import java.util.Map;

public interface MapSupplier {
    Map invoke();
}
