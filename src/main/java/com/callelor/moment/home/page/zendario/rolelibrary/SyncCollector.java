/*
 * Consumes character change events and forwards each one's list version and change list to
 * RoleLibraryCache.INSTANCE, then returns Unit without suspending.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import app.event2.CharacterChangeEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SyncCollector implements FlowCollector {
    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object event, Continuation continuation) {
        // Every emitted value must be a CharacterChangeEvent.Changed; anything else throws
        // ClassCastException.
        CharacterChangeEvent.Changed changed = (CharacterChangeEvent.Changed) event;
        RoleLibraryCache.INSTANCE.applyCharacterChanges(changed.getListVersion(), changed.getChanges());
        return Unit.INSTANCE;
    }
}
