/*
 * Holds one eagerly created FeedbackSingleton instance in a package-visible static field.
 */
package com.callelor.moment.home.page.feedback;

public final class FeedbackSingleton {
    static final FeedbackSingleton $$INSTANCE = new FeedbackSingleton();
}
