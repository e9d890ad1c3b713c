/*
 * Empty interface with no members, used only as a common type.
 */
package com.callelor.moment.home.page.draft;

public interface DraftState {
}
