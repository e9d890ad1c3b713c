/*
 * Base for tables reached through the app's content provider. It derives the table's content URI
 * and offers single insert, count, query and delete-by-timestamp; each turns provider errors into
 * -1, 1 or an empty list instead of throwing. Subclasses supply the table name, the projection and
 * the Item-to-ContentValues conversion. Query rows reach a CursorMapper through CursorRow, which
 * caches column indexes in this store's shared map. Each instance that is not a DataStore
 * registers itself under the database file path when it is built.
 */
package data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.core.apm.contentprovider.MonitorContentProvider;

import core.AppHolder;

import config.ProviderAuthority;

import model.Item;

import app.dbstore.DatabaseRegistry;
import app.dbstore.Registrable;

import storage.DataStore;

import schema.DbConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class ContentStore implements Registrable {
    public Uri contentUri;
    public String countQuery;
    /**
     * Maps a column name to its cursor index. It is shared by every CursorRow from this store and
     * never cleared, so the cached indexes stay correct only while queries keep the same
     * projection.
     */
    public final HashMap columnIndexes = new HashMap();
    public final Context context = AppHolder.getContext();
    /**
     * Package name plus a fixed suffix; used both in the content URI and as the applyBatch
     * authority.
     */
    public final String authority = (this.context.getPackageName() + ProviderAuthority.SUFFIX);

    public abstract ContentValues toContentValues(Item item);

    public abstract String[] getProjection();
    public abstract String getTableName();


    public ContentStore() {
        // DataStore instances stay out of the path registry; every other subclass is added under
        // the database file's absolute path.
        if (!(this instanceof DataStore)) {
            DatabaseRegistry.register(AppHolder.instance.getDatabasePath(DbConstants.NAME).getAbsolutePath(), this);
        }
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Returns -1 when the insert throws or yields no URI. Otherwise it returns the numeric last
     * path segment, so a URI ending in /42 gives 42, and it returns 1 when that segment is not a
     * number.
     */
    public final synchronized long insert2(ContentValues contentValues) {
        Uri insert;
        try {
            insert = AppHolder.instance.getContentResolver().insert(getContentUri(), contentValues);
        } catch (Exception unused) {
            return -1;
        }

        if (insert == null) {
            return -1;
        }

        try {
            return Long.parseLong(insert.getLastPathSegment());
        } catch (Exception unused2) {
            return 1;
        }
    }

    /**
     * Passes the full count SQL as the selection, with "rawQuery" as the sort order, and reads the
     * first column of the first row. For example, the where clause "a=1" becomes "SELECT count(*)
     * FROM <table> where a=1". A null cursor, no rows or any error gives -1.
     */
    public final long count2(String whereClause) {
        int trace;

        Cursor query;
        Cursor cursor = null;
        try {
            Context app = AppHolder.instance;
            Uri contentUri = this.getContentUri();
            if (whereClause == null) {
                // The bare count statement is built once and cached for later calls.
                if (this.countQuery == null) {
                    this.countQuery = "SELECT count(*) FROM ".concat(this.getTableName());
                }
                whereClause = this.countQuery;
            } else {
                StringBuilder sb = new StringBuilder();
                if (this.countQuery == null) {
                    this.countQuery = "SELECT count(*) FROM ".concat(this.getTableName());
                }
                sb.append(this.countQuery);
                sb.append(" where ");
                sb.append(whereClause);
                whereClause = sb.toString();
            }
            // Reads a static field of the provider class so that it is loaded before the query
            trace = MonitorContentProvider.a;
            try {
                query = app.getContentResolver().query(contentUri, null, whereClause, null, "rawQuery");
            } catch (Exception unused) {
                query = null;
            }
            cursor = query;
            if (cursor == null) {
                return -1L;
            }
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1L;
        } catch (Exception unused) {
            return -1L;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Maps each row through the given mapper into a new list; a null or empty cursor, or any
     * Throwable including an unparsable LIMIT number, gives an empty list.
     */
    public final List query2(String selection, String[] selectionArgs, String sortOrder, CursorMapper cursorMapper) {
        Cursor cursor;
        int limit;


        cursor = null;
        try {
            cursor = this.context.getContentResolver().query(this.getContentUri(), this.getProjection(), selection, selectionArgs, sortOrder);
            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.EMPTY_LIST;
            }
            // A LIMIT in the sort order also caps how many rows are mapped
            if (!TextUtils.isEmpty(sortOrder)) {
                int sortIx = sortOrder.indexOf("LIMIT");
                if (sortIx > 0) {
                    // The limit is the text between LIMIT and OFF, or up to the end: "_id DESC
                    // LIMIT 1" gives 1, and "_id LIMIT 10 OFFSET 5" gives 10. A LIMIT at index 0
                    // is not detected.
                    int offIx = sortOrder.indexOf("OFF");
                    if (offIx > 0) {
                        sortIx += 5;
                        limit = Integer.valueOf(sortOrder.substring(sortIx, offIx).trim());
                    } else {
                        sortIx += 5;
                        limit = Integer.valueOf(sortOrder.substring(sortIx).trim());
                    }
                } else {
                    limit = Integer.MAX_VALUE;
                }
            } else {
                limit = Integer.MAX_VALUE;
            }
            List<Object> arr2 = new LinkedList<>();
            for (int i = 0; cursor.moveToNext() && i < limit; ++i) {
                // Every CursorRow wraps the same moving cursor, so the mapper must read its values
                // during map.
                arr2.add(cursorMapper.map(new CursorRow(cursor, this.columnIndexes)));
            }
            return arr2;
        } catch (Throwable ex) {
            return Collections.EMPTY_LIST;
        } finally {
            closeCursor(cursor);
        }

    }

    /**
     * Deletes rows whose timestamp is at or before the given value; errors are ignored.
     */
    public final void deleteBefore(long timestamp) {
        String[] selectionArgs = {String.valueOf(timestamp)};
        try {
            this.context.getContentResolver().delete(getContentUri(), "timestamp <=?", selectionArgs);
        } catch (Exception unused) {
        }
    }

    public final Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + this.authority + "/" + DbConstants.NAME + "/" + this.getTableName());
        }
        return contentUri;
    }

    public static class CursorRow {
        public final Cursor cursor;
        public final HashMap columnIndexes;

        public CursorRow(Cursor cursor, HashMap<String, Integer> hashMap) {
            this.cursor = cursor;
            this.columnIndexes = hashMap;
        }

        /**
         * On a cache miss it asks the cursor and stores the answer, -1 included, so an absent
         * column is looked up only once.
         */
        public final int getColumnIndex(String columnName) {
            HashMap hashMap = this.columnIndexes;
            Object obj = hashMap.get(columnName);
            int index;
            if (obj == null) {
                index = -1;
                try {
                    index = this.cursor.getColumnIndex(columnName);
                } catch (Throwable unused) {
                }
                hashMap.put(columnName, index);
                return Integer.valueOf(index);
            }
            return Integer.valueOf((Integer) obj);
        }

        /**
         * A missing column or any cursor error gives -1 instead of an exception.
         */
        public final long getLong(String columnName) {
            try {
                return this.cursor.getLong(this.getColumnIndex(columnName));
            } catch (Throwable unused) {
                return -1L;
            }
        }

        /**
         * Failures give an empty string instead of throwing.
         */
        public final String getString(String columnName) {
            try {
                return this.cursor.getString(this.getColumnIndex(columnName));
            } catch (Throwable unused) {
                return "";
            }
        }
    }
}
