/*
 * Declares intercept, which takes an Interceptor.Chain and returns a Response or throws
 * IOException.
 */
package okhttp3;

import java.io.IOException;

public interface awt_2 {
    public static final awcs Companion = awcs.$$INSTANCE;

    Response intercept(Interceptor.Chain context) throws IOException;
}
