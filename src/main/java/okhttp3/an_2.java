/*
 * Declares no methods, only a Companion and the shared NO_COOKIES constant backed by an alw_2
 * instance.
 */
package okhttp3;

import kotlin.jvm.JvmField;

public interface an_2 {
    public static final am Companion = am.$$INSTANCE;
    @JvmField
    public static final an_2 NO_COOKIES = new alw_2();
}
