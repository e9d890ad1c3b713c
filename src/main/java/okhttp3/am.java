/*
 * Stateless singleton exposed as the Companion constant of an_2.
 */
package okhttp3;

public final class am {
    static final am $$INSTANCE = new am();
}
