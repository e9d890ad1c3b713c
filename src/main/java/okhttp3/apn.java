/*
 * Declares one method that takes a Call and returns an EventListener.
 */
package okhttp3;

public interface apn {
    EventListener a(Call call);
}
