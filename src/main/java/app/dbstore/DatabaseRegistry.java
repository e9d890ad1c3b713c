/*
 * Keeps a process-wide map from a database file path to the Registrable objects registered for it.
 * It also holds a shared Config that starts as DefaultConfig, and deletes a named database file
 * through the application context.
 */
package app.dbstore;

import core.AppHolder;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DatabaseRegistry {
    public static final Map<String, HashSet<Registrable>> storesByPath = new ConcurrentHashMap<>();
    public static long lastStoreId = -1;
    public static Config config = new DefaultConfig();

    public static void register(String targetStr, Registrable item) {
        if (targetStr != null) {
            HashSet<Registrable> hashSet = storesByPath.get(targetStr);
            if (hashSet == null) {
                synchronized (storesByPath) {
                    // Rechecking under the map lock stops two threads from each putting a new set
                    // for one path, which would lose the first set's items.
                    hashSet = storesByPath.get(targetStr);
                    if (hashSet == null) {
                        hashSet = new HashSet<>();
                        storesByPath.put(targetStr, hashSet);
                    }
                }
            }
            // HashSet is not thread-safe, so each add locks the set itself; a null path registers
            // nothing.
            synchronized (hashSet) {
                hashSet.add(item);
            }
        }
    }

    public static void deleteDatabase(String databaseName) {
        try {
            File databaseFile = AppHolder.instance.getDatabasePath(databaseName + "");
            if (databaseFile.exists()) {
                databaseFile.delete();
            }
        } catch (Exception unused) {
        }
    }
}
