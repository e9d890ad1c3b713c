/*
 * Empty interface with no members, serving only as a shared type.
 */
package com.callelor.moment.home.page.draft;

public interface DraftAction {
}
