/*
 * Stateless singleton exposed as the Companion constant of awt_2.
 */
package okhttp3;

public final class awcs {
    static final awcs $$INSTANCE = new awcs();
}
