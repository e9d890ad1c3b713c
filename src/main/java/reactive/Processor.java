/*
 * Joins Subscriber and Publisher, so one object can take both roles.
 */
package reactive;

public interface Processor extends Subscriber, Publisher {}
