/*
 * Chooses how the app's resources are read. It looks up a string resource named from a hash of
 * "crypto" and hex-decodes it as UTF-8 text. It keeps an EncryptedReader only when that text is
 * non-empty and the device runs API 26 or higher, and a PlainReader otherwise. The choice is made
 * once, in the constructor, and is exposed through the final reader field.
 */
package app.resources2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.resources.ReaderDelegate;

import java.io.UnsupportedEncodingException;

public class ReaderSelector {
    public final ReaderDelegate reader;

    public ReaderSelector(Context context, String packageName) {
        final String res = ResourceUtils.resolveString(
                context,
                packageName,
                "agc_plugin_",
                "crypto");
        String encryptionConfigHex = null;
        if (res != null) {
            try {
                encryptionConfigHex = new String(HexUtils.decodeHexString(res), "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed hex string or a decoding failure leaves the config null, which falls
                // through to the plain reader.
                Log.e("ReaderStrategy", "UnsupportedEncodingException" + e.getMessage());
            }
        }
        // The encrypted reader needs a crypto config resource and API level 26 or higher.
        reader = TextUtils.isEmpty(encryptionConfigHex) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? new PlainReader(context, packageName)
                : new EncryptedReader(context, packageName);
    }
}
