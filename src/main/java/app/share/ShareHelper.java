/*
 * Holds one eagerly created shared instance and private string constants: five channel names and a
 * log tag.
 */
package app.share;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();
    public static final int $stable = 0;
    private static final String CHANNEL_COPY = "copy";
    private static final String CHANNEL_MOMENTS = "moments";
    private static final String CHANNEL_QQ = "qq";
    private static final String CHANNEL_QZONE = "qzone";
    private static final String CHANNEL_WECHAT = "wechat";
    private static final String TAG = "GenericShareHelper";
}
