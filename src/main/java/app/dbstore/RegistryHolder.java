/*
 * Holds the single StoreRegistry, built when this class first loads.
 */
package app.dbstore;

public abstract class RegistryHolder {
    public static final StoreRegistry registry = new StoreRegistry();
}
