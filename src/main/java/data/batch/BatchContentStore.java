/*
 * Adds bulk work on top of ContentStore: deleting rows by a selection or by a list of _id values,
 * and inserting Items as ContentValues in chunks of 50 through the provider's applyBatch. The
 * public methods synchronize on the store, so batch deletes and inserts on one instance run one at
 * a time. Failures are absorbed: deletes return -1, Items that fail conversion are reported and
 * skipped, and a batch that throws is dropped.
 */
package data.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import core.AppHolder;
import core.ErrorReporter;

import data.provider.ContentStore;
import data.provider.CursorMapper;

import util.CollectionUtils;

import text.StringUtils;

import model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public abstract class BatchContentStore extends ContentStore implements CursorMapper {
    /**
     * Starts at -1; deleteBatch lowers it by each call's deleted count.
     */
    public long totalCount = -1;
    public int pendingCount;

    /**
     * Returns -1 for an empty selection or when the provider call throws; otherwise returns the
     * provider's deleted-row count.
     */
    public final synchronized int deleteWhere(String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return -1;
        }

        selection = "(" + selection + " )";

        int numDeleted;
        try {
            numDeleted = this.context.getContentResolver().delete(
                    getContentUri(), selection, selectionArgs);
        } catch (Exception ex) {
            numDeleted = -1;
        }
        return numDeleted;
    }


    /**
     * Builds one placeholder per id, so ids 4, 7 and 9 give "_id IN (?,?,?)" with the arguments
     * "4", "7" and "9"; an empty list returns -1 without a query.
     */
    public final synchronized int deleteBatch(LinkedList linkedList) {
        if (CollectionUtils.isEmpty(linkedList)) {
            return -1;
        }
        int deleted;
        Object[] ids = linkedList.toArray();
        String[] selectionArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            selectionArgs[i] = String.valueOf(ids[i]);
        }
        deleted = deleteWhere("_id IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")", selectionArgs);
        this.totalCount -= deleted;
        return deleted;
    }


    public final void insertBatch(ArrayList arrayList) {
        synchronized (this) {
            if (CollectionUtils.isEmpty(arrayList)) {
                return;
            }

            int totalCount;
            totalCount = arrayList.size();
            int batchCount;
            // Ceiling division: 120 items give (119 / 50) + 1 = 3 chunks, covering indexes 0-49,
            // 50-99 and 100-119.
            batchCount = ((totalCount - 1) / 50) + 1;
            for (int i = 0; i < batchCount; i++) {
                int start = i * 50;
                int end = Math.min(start + 50, totalCount);
                ArrayList contentValues = new ArrayList<>(end - start);
                for (int j = start; j < end; ++j) {
                    ContentValues values;
                    Item item = (Item) arrayList.get(j);
                    try {
                        values = this.toContentValues(item);
                    } catch (Throwable ex) {
                        ErrorReporter.instance.report(ex, "" + item.kind + item.key);
                        values = null;
                    }
                    if (values == null) {
                        // Each slot is set to null once read, whether it was converted or skipped,
                        // and the list is cleared at the end, so the caller's list comes back
                        // empty.
                        arrayList.set(j, null);
                        continue;
                    }
                    contentValues.add(values);
                    arrayList.set(j, null);
                }
                // The outer block already holds this lock and Java monitors are re-entrant, so
                // this block never blocks.
                synchronized (this) {
                    if (!CollectionUtils.isEmpty(contentValues)) {
                        int size = contentValues.size();
                        for (int k = 0; k < size; ) {
                            ArrayList<ContentProviderOperation> ops = new ArrayList<>(8);
                            // Caps each applyBatch at 50 operations; a chunk holds at most 50
                            // values, so each chunk needs one call.
                            for (int j = 0; j < 50 && k < size; ++k, ++j) {
                                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(getContentUri());
                                builder.withValues((ContentValues) contentValues.get(k));
                                ops.add(builder.build());
                            }
                            try {
                                // A batch that throws is skipped with no retry; in debug builds
                                // the URI of each inserted row is logged.
                                ContentProviderResult[] results = AppHolder.instance.getContentResolver().applyBatch(authority, ops);
                                if (AppHolder.isDebug()) {
                                    for (ContentProviderResult result : results) {
                                        Log.i("<monitor><store>", StringUtils.concat(new String[]{"insertBatch ret: ", result.uri.toString()}));
                                    }
                                }
                            } catch (Throwable th) {
                            }
                        }
                    }
                }
                contentValues.clear();
            }
            arrayList.clear();
        }
    }
}
