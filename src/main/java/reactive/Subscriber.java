/*
 * Callbacks for a subscription, for each value, for an error and for completion.
 */
package reactive;

public interface Subscriber {
    void onSubscribe(Subscription subscription);

    void onNext(Object value);

    void onError(Throwable throwable);

    void onComplete();
}
