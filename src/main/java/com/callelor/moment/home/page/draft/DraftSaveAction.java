package com.callelor.moment.home.page.draft;

/**
 * Stateless DraftAction singleton; INSTANCE is the shared value.
 */
public final class DraftSaveAction implements DraftAction {
   public static final int $stable = 0;
   public static final DraftSaveAction INSTANCE = new DraftSaveAction();
}
