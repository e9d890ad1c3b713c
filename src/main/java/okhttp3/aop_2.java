/*
 * Stateless singleton exposed as the Companion constant of aoy_2.
 */
package okhttp3;

public final class aop_2 {
    static final aop_2 $$INSTANCE = new aop_2();
}
