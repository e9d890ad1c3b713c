/*
 * Marker interface with no members; CreatorUnaryFunction casts its default-branch argument to it.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public interface LibraryEvent {
}
