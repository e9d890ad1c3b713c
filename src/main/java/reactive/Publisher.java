/*
 * Declares a single subscribe method that takes a Subscriber.
 */
package reactive;

public interface Publisher {
    void subscribe(Subscriber subscriber);
}
