/*
 * Static entry points that read device identifiers from IdentifierClient's static fields. Each
 * getter first calls IdentifierClient.getInstance with the caller's context and returns null when
 * supported is false. Otherwise it fetches by type code (0, 1, 2 or 4). It may also register an
 * observer on the application context so that later changes trigger refetches.
 */
package deviceid.client;

import android.content.Context;

public class DeviceIdHelper {

    // Each getter returns the cached value if present, otherwise fetches it
    public static String getPrimaryId(Context context) {
        IdentifierClient.getInstance(context);
        if (!IdentifierClient.supported) {
            return null;
        }
        String primaryId = IdentifierClient.primaryId;
        if (primaryId != null) {
            return primaryId;
        }
        // The field is reread after fetch, so the result can still be null. The primary observer
        // is registered whenever none exists, even when the fetch produced nothing.
        IdentifierClient.fetch(0, null);
        if (IdentifierClient.primaryObserver == null) {
            IdentifierClient.registerObserver(IdentifierClient.appContext, 0, null);
        }
        return IdentifierClient.primaryId;
    }

    public static String getSecondaryId(Context context, String pkg) {
        IdentifierClient.getInstance(context);
        if (!IdentifierClient.supported) {
            return null;
        }
        String secondaryId = IdentifierClient.secondaryId;
        if (secondaryId != null) {
            return secondaryId;
        }
        IdentifierClient.fetch(1, pkg);
        // Unlike the primary id, the observer is registered only after fetch produced a value. A
        // null result leaves no observer, so the next call fetches again.
        if (IdentifierClient.secondaryObserver == null && IdentifierClient.secondaryId != null) {
            IdentifierClient.registerObserver(IdentifierClient.appContext, 1, pkg);
        }
        return IdentifierClient.secondaryId;
    }
    
    /**
     * Runs the same getInstance setup as the getters but fetches nothing.
     */
    public static boolean isInitialized(Context context) {
        IdentifierClient.getInstance(context);
        return IdentifierClient.supported;
    }

    public static String getTertiaryId(Context context, String pkg) {
        IdentifierClient.getInstance(context);
        if (!IdentifierClient.supported) {
            return null;
        }
        String tertiaryId = IdentifierClient.tertiaryId;
        if (tertiaryId != null) {
            return tertiaryId;
        }
        IdentifierClient.fetch(2, pkg);
        if (IdentifierClient.tertiaryObserver == null && IdentifierClient.tertiaryId != null) {
            IdentifierClient.registerObserver(IdentifierClient.appContext, 2, pkg);
        }
        return IdentifierClient.tertiaryId;
    }

    public static String getAlternateId(Context context) {
        IdentifierClient.getInstance(context);
        if (!IdentifierClient.supported) {
            return null;
        }
        // Type 4 is fetched on every call, with no cache check and no observer.
        IdentifierClient.fetch(4, null);
        return IdentifierClient.alternateId;
    }
}
