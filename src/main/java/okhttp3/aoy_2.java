/*
 * lookup resolves a host name to a List and may throw UnknownHostException; SYSTEM is one shared
 * instance created when the interface loads.
 */
package okhttp3;

import java.net.UnknownHostException;
import java.util.List;

import kotlin.jvm.JvmField;

public interface aoy_2 {
    public static final aop_2 Companion = aop_2.$$INSTANCE;
    @JvmField
    public static final aoy_2 SYSTEM = new ao_2();

    List lookup(String host) throws UnknownHostException;
}
