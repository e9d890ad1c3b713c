/*
 * Content observer that refetches one identifier when its watched content changes, calling
 * IdentifierClient.fetch with the type code and package key it was built with. Because super(null)
 * passes no Handler, onChange runs on the thread that delivers the notification.
 */
package deviceid.client;

import android.database.ContentObserver;
import android.util.Log;

public class IdObserver extends ContentObserver {
    public static final String LOG_TAG = "VMS_IDLG_SDK_Observer";
    public final IdentifierClient identifierClient;
    public final String key;
    public final int type;

    public IdObserver(IdentifierClient identifierClient, int type, String key) {
        super(null);
        this.identifierClient = identifierClient;
        this.type = type;
        this.key = key;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (identifierClient != null) {
            IdentifierClient.fetch(type, key);
        } else {
            Log.e(LOG_TAG, "mIdentifierIdClient is null");
        }
    }
}
