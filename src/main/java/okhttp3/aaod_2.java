/*
 * Stateless singleton held as the Companion_2 constant of aay_2.
 */
package okhttp3;

public final class aaod_2 {
    static final aaod_2 $$INSTANCE = new aaod_2();
}
