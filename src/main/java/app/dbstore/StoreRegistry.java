/*
 * Builds the stores behind the getInstance singleton: one shared DataStore, a BatchStore and a
 * SingleStore. The BatchStore and SingleStore are added in that order to the handler list, and
 * each is mapped from the model class it serves: Item for the batch store and EventRecord for the
 * single store.
 */
package app.dbstore;

import data.batch.BatchStore;
import data.batch.SingleStore;
import model.EventRecord;
import model.Item;
import storage.DataStore;

import java.util.HashMap;
import java.util.LinkedList;

public class StoreRegistry {
    public final HashMap handlersByType;
    public final LinkedList handlers;
    public final BatchStore batchStore;
    public final SingleStore singleStore;
    public final DataStore sharedStore;

    /**
     * Every caller gets the one instance held by RegistryHolder.
     */
    public static StoreRegistry getInstance() {
        return RegistryHolder.registry;
    }

    public StoreRegistry() {
        LinkedList linkedList = new LinkedList();
        this.handlers = linkedList;
        this.handlersByType = new HashMap();
        this.sharedStore = new DataStore();
        BatchStore batchStore = new BatchStore();
        this.batchStore = batchStore;
        linkedList.add(batchStore);
        this.handlersByType.put(Item.class, batchStore);
        SingleStore singleStore = new SingleStore();
        this.singleStore = singleStore;
        linkedList.add(singleStore);
        this.handlersByType.put(EventRecord.class, singleStore);
    }
}
