/*
 * Declares cancel, close with a code and reason, and send for text or a ByteString; the last three
 * return a boolean.
 */
package okhttp3;

import okio.ByteString;

public interface bjw_2 {
    void cancel();

    boolean close(int code, String reason);

    boolean send(String text);

    boolean send(ByteString bytes);
}
