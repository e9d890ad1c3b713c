/*
 * Declares acuf, which maps a Route and a Response to a Request or throws IOException, plus two
 * shared constants: NONE and one bound to JavaNetAuthenticator.authenticate.
 */
package okhttp3;

import java.io.IOException;

import kotlin.jvm.JvmField;

import okhttp3.internal.authenticator.JavaNetAuthenticator;

public interface aay_2 {
    public static final aaod_2 Companion_2 = aaod_2.$$INSTANCE;
    @JvmField
    public static final aay_2 NONE = new aalz_2();
    @JvmField
    public static final aay_2 JAVA_NET_AUTHENTICATOR = new JavaNetAuthenticator()::authenticate;

    Request acuf(Route target, Response response) throws IOException;
}
