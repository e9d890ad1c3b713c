package laro;

import kotlin.text.Charsets;

public abstract class Utf8Bytes {
    /**
     * Null gives null; otherwise decodes as UTF-8, with malformed bytes replaced.
     */
    public static final String getStringOrNull(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        return new String(bArr, Charsets.UTF_8);
    }
}
