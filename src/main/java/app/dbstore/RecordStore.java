/*
 * Finds the newest Record for an id in the StoreRegistry's shared DataStore, or returns null when
 * nothing matches.
 */
package app.dbstore;

import util.CollectionUtils;
import model.Record;
import storage.DataStore;

import java.util.List;

public class RecordStore {
    public Record record;
    public final DataStore store = StoreRegistry.getInstance().sharedStore;

    public final Record findLatest(long id) {
        synchronized (this.store) {
            // Newest means the highest _id, and the store itself serves as the row mapper.
            List query = this.store.query2("", new String[]{String.valueOf(id)}, "_id DESC LIMIT 1", store);
            if (!CollectionUtils.isEmpty(query)) {
                return (Record) query.get(0);
            }
        }
        return null;
    }
}
