/*
 * Looks up Android string resources by a hashed name. resolveString hashes the key's UTF-8 bytes
 * with SHA-256, hex-encodes the digest and prepends the prefix, then hands that name to
 * getStringResource. getStringResource maps the name to an id in the given package and reads its
 * value. An empty name, an unknown id, an absent resource or a hashing failure all yield null
 * instead of an exception.
 */
package app.resources2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ResourceUtils {

    private static String getStringResource(
            Context context,
            String packageName,
            String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            return null;
        }

        final int resId = context.getResources().getIdentifier(resourceName, "string", packageName);
        // getIdentifier returns 0 when the package has no string resource of that name.
        if (resId == 0) {
            return null;
        }

        try {
            return context.getResources().getString(resId);
        } catch (Resources.NotFoundException ignore) {
        }

        return null;
    }

    public static String resolveString(
            Context context,
            String packageName,
            String resourceKeyPrefix,
            String resourceKey) {
        try {
            final byte[] digest = sha256(resourceKey.getBytes("utf-8"));
            // The resulting name is the prefix followed by the hex form of the 32-byte digest.
            final String hexFormatedKey = resourceKeyPrefix + HexUtils.encodeHexString(digest);
            return getStringResource(context, packageName, hexFormatedKey);

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e("ResourcesUtils", "getResources exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Digests the whole array in one pass and always returns 32 bytes.
     */
    public static byte[] sha256(byte[] bytes) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(bytes);
        return md.digest();
    }


}
