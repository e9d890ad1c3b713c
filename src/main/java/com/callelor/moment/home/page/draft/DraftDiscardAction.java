package com.callelor.moment.home.page.draft;

/**
 * Stateless DraftAction singleton; INSTANCE is the shared value.
 */
public final class DraftDiscardAction implements DraftAction {
   public static final int $stable = 0;
   public static final DraftDiscardAction INSTANCE = new DraftDiscardAction();
}
