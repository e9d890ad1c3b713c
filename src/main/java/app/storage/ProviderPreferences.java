/*
 * Implements SharedPreferences on top of a ContentProvider so that several processes can share one
 * preference store. create asks the provider once for its process id. When the caller runs in that
 * same process, create returns ordinary Context preferences; otherwise it returns a
 * ProviderPreferences. In a ProviderPreferences, reads go through query, and writes are buffered
 * in a ProviderEditor and sent as one "edit" call. Each provider call swallows exceptions, so
 * reads fall back to their defaults and commit reports false. Change listeners are accepted but
 * never called.
 */
package app.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import common.data.data.parcel.ParcelableHolder;

import util.CollectionUtils;

import provider.ProviderAuthority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 进程间的SharedPreferences替代品
 */
public class ProviderPreferences implements android.content.SharedPreferences {

    /**
     * Application context, used for every ContentResolver call.
     */
    public final Application context;

    public final Uri uri;
    public final String baseUri;

    /**
     * Prefixed to every store name, both in provider URIs and in the in-process preferences file
     * name.
     */
    public static String keyPrefix = "";

    /**
     * The provider's process id, or -1 while it is unknown.
     */
    public static int cachedPid = -1;

    public ProviderPreferences(Application context, String name) {
        this.context = context;
        baseUri = "content://" + context.getPackageName()
                + ProviderAuthority.authority + "/sp/" + keyPrefix + name;
        this.uri = Uri.parse(this.baseUri);
    }

    public static SharedPreferences create(Context context, String name) {
        boolean crossPrcDisabled = false;

        // The pid is fetched only while cachedPid is -1. A thrown call, a null reply or a missing
        // "Pid" entry leaves it at -1, so the next create asks again; a successful pid is kept
        // from then on.
        if (cachedPid == -1) {
            try {
                Bundle r = context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ProviderAuthority.authority), "getPid", null, null);

                if (r != null) {
                    cachedPid = r.getInt("Pid", -1);
                } else {
                    cachedPid = -1;
                }
            } catch (Exception ignore) {
                cachedPid = -1;
            }
        }

        // When the caller is in the provider's own process, no cross-process hop is needed, so the
        // ordinary preferences file with the same prefixed name is used.
        if (cachedPid == android.os.Process.myPid()) {
            crossPrcDisabled = true;
        }

        if (crossPrcDisabled) {
            return context.getSharedPreferences(keyPrefix + name, Context.MODE_PRIVATE);
        }

        Application app;

        // The constructor needs an Application, so any other context is swapped for its
        // application context.
        if (context instanceof Application) {
            app = (Application) context;
        } else {
            app = (Application) context.getApplicationContext();
        }

        return new ProviderPreferences(app, name);
    }

    @Override
    public final Editor edit() {
        // Each call returns a fresh editor with its own buffer; reads see nothing until that
        // editor's commit or apply reaches the provider.
        return new ProviderEditor();
    }

    @Override
    public final Map<String, ?> getAll() {
        // A null key with a null default asks for the whole store under baseUri; a failed call
        // gives null rather than an empty map.
        ArrayList<ParcelableHolder> r = query(null, null);

        if (r == null) {
            return null;
        }

        HashMap<String, Object> result = new HashMap<>();

        for (ParcelableHolder holder : r) {
            // Holders that share a name overwrite earlier ones in the map.
            result.put(holder.name, holder.value);
        }

        return result;
    }

    @Override
    public final String getString(String key, String defValue) {
        // Returns defValue when the call fails; otherwise the first holder's value is
        // used.
        ArrayList<ParcelableHolder> r = query(key, defValue);

        if (r == null) {
            return defValue;
        } else {
            return (String) r.get(0).value;
        }
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        // The default set is sent with the query. Stored sets come back as String[] and are copied
        // into a new HashSet.
        ArrayList<ParcelableHolder> r = query(key, defValues);

        if (r == null) {
            return defValues;
        } else {
            // A stored null value yields null, not defValues.
            if (r.get(0).value == null) {
                return null;
            } else {
                String[] v = (String[]) r.get(0).value;
                Set<String> ret = new HashSet<String>(v.length);
                ret.addAll(Arrays.asList(v));
                return ret;
            }
        }
    }

    @Override
    public final int getInt(String key, int defValue) {
        // The default is sent in String form. An Integer reply is returned as is, and a String
        // reply is parsed with Integer.decode, which also accepts hex, so "0x1F" gives 31. A reply
        // of any other type falls back to defValue.
        ArrayList<ParcelableHolder> r = query(key, String.valueOf(defValue));

        if (r != null) {
            Object v = r.get(0).value;

            if (v instanceof Integer) {
                return (int) v;
            } else if (v instanceof String) {
                return Integer.decode((String) v);
            }
        }

        return defValue;
    }

    @Override
    public final long getLong(String key, long defValue) {
        // Same pattern as getInt using Long.decode; for example "-0x10" gives -16.
        ArrayList<ParcelableHolder> r = query(key, String.valueOf(defValue));

        if (r != null) {
            Object v = r.get(0).value;

            if (v instanceof Long) {
                return (long) v;
            } else if (v instanceof String) {
                return Long.decode((String) v);
            }
        }

        return defValue;
    }

    @Override
    public final float getFloat(String key, float defValue) {
        // Same pattern using Float.valueOf; for example "1.5" gives 1.5f.
        ArrayList<ParcelableHolder> r = query(key, String.valueOf(defValue));

        if (r != null) {
            Object v = r.get(0).value;

            if (v instanceof Float) {
                return (float) v;
            } else if (v instanceof String) {
                return Float.valueOf((String) v);
            }
        }

        return defValue;
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        // Boolean.valueOf gives true only for "true" in any letter case, so any other String reply
        // yields false rather than defValue.
        ArrayList<ParcelableHolder> r = query(key, String.valueOf(defValue));

        if (r != null) {
            Object v = r.get(0).value;

            if (v instanceof Boolean) {
                return (boolean) v;
            } else if (v instanceof String) {
                return Boolean.valueOf((String) v);
            }
        }

        return defValue;
    }

    @Override
    public final boolean contains(String key) {
        Bundle r = null;

        try {
            // ContentResolver.call takes (uri, method, arg, extras). Here the key path goes in the
            // method slot and the operation name "contains" goes in arg.
            r = context.getContentResolver().call(
                    uri, key != null ? baseUri + "/" + key : baseUri,
                    "contains", null);

        } catch (Exception ignore) {
        }

        // A failed call or a missing flag reads as false.
        return r != null && r.getBoolean("contains");
    }

    /**
     * Listeners are ignored and no callback is ever made.
     */
    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    /**
     * Queries one key, or the whole store when key is null. Returns the "sp" list from the reply,
     * or null when the call throws or returns no Bundle.
     */
    public final ArrayList<ParcelableHolder> query(String key, Object defValue) {
        Bundle extra = new Bundle();

        // The default travels with its key in a ParcelableHolder; with a null default, no extras
        // are sent at all.
        if (defValue != null) {
            extra.putParcelable("sp", new ParcelableHolder(key, defValue));
        }

        Bundle r = null;

        try {
            r = context.getContentResolver().call(
                    uri, key != null ? baseUri + "/" + key : baseUri,
                    "query", defValue == null ? null : extra);
        } catch (Exception ignore) {
        }

        if (r == null) {
            return null;
        }

        // The reply's class loader must be set so ParcelableHolder entries can be unparcelled from
        // the Bundle.
        r.setClassLoader(ProviderPreferences.class.getClassLoader());
        return r.getParcelableArrayList("sp");
    }

    /**
     * Buffers changes until commit or apply; a later put for a key replaces any earlier put or
     * remove of that key in the same editor.
     */
    public class ProviderEditor implements SharedPreferences.Editor {

        /**
         * Maps each key to its new value; a null value marks a removal.
         */
        public final HashMap<String, Object> alter = new HashMap<>();

        /**
         * Sent as a "clear" flag alongside the buffered entries.
         */
        public boolean clear = false;

        @Override
        public final SharedPreferences.Editor putString(String key, String value) {
            alter.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            // Sets are stored as arrays; getStringSet reads them back as String[].
            alter.put(key, CollectionUtils.toArray(values));
            return this;
        }

        @Override
        public final SharedPreferences.Editor putInt(String key, int value) {
            alter.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putLong(String key, long value) {
            alter.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putFloat(String key, float value) {
            alter.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor putBoolean(String key, boolean value) {
            alter.put(key, value);
            return this;
        }

        @Override
        public final SharedPreferences.Editor remove(String key) {
            // Null marks the key as removed; because alter is a map, a later put for the same key
            // cancels this removal.
            alter.put(key, null);
            return this;
        }

        @Override
        public final SharedPreferences.Editor clear() {
            // Puts made before or after clear are sent together with the
            // clear flag.
            clear = true;
            return this;
        }

        @Override
        public final boolean commit() {
            // Returns false if the provider call fails.
            return send();
        }

        @Override
        public final void apply() {
            // Runs the same synchronous send as commit and discards its result.
            send();
        }

        private boolean send() {
            // With nothing buffered and no clear pending, nothing is sent and the result is true.
            if (clear || !alter.isEmpty()) {
                Bundle extra = new Bundle();

                if (clear) {
                    extra.putBoolean("clear", true);
                }

                // Each buffered entry becomes a ParcelableHolder; removals carry null values.
                ArrayList<ParcelableHolder> list = new ArrayList<>(alter.size());
                for (Map.Entry<String, Object> entry : alter.entrySet()) {
                    list.add(new ParcelableHolder(entry.getKey(), entry.getValue()));
                }

                extra.putParcelableArrayList("edit", list);
                // The buffer is reset before the call, so changes from a failed call are not
                // resent by a later commit.
                alter.clear();
                clear = false;

                try {
                    // alter and clear were reset above, so a later apply sends only newer changes.
                    context.getContentResolver().call(uri, baseUri, "edit", extra);

                } catch (Exception ignore) {
                    return false;
                }
            }
            return true;
        }
    }
}
