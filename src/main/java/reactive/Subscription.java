/*
 * Handle with request, which takes a long count, and cancel.
 */
package reactive;

public interface Subscription {
    void request(long n);

    void cancel();
}
