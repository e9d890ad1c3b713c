/*
 * Holds one shared RecordStore, created when this class first loads.
 */
package app.dbstore;

public abstract class StoreHolder {
    public static final RecordStore store = new RecordStore();
}
