/*
 * Empty implementation of an_2, used there as the NO_COOKIES constant.
 */
package okhttp3;

public final class alw_2 implements an_2 {
}
