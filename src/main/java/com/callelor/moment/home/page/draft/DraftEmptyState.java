package com.callelor.moment.home.page.draft;

/**
 * Stateless DraftState singleton; INSTANCE is the shared value.
 */
public final class DraftEmptyState implements DraftState {
   public static final int $stable = 0;
   public static final DraftEmptyState INSTANCE = new DraftEmptyState();
}
