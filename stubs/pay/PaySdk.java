/*
 * Stand-in for the payment SDK, written for this project from its caller
 * (app.factory.PaySdkModule), not the vendor's code. There is no payment service here:
 * registration only logs the app id and environment and reports that no service is available, so
 * nothing can be bought or counted as paid through it.
 */
package pay;

import android.content.Context;
import android.util.Log;

public final class PaySdk {

    private static final String TAG = "PaySdk";

    private PaySdk() {
    }

    public static void registerApp(Context context, String payAppId) {
        Log.i(TAG, "registered app '" + payAppId + "' in " + PayConfig.env
                + "; no payment service is available");
    }
}
