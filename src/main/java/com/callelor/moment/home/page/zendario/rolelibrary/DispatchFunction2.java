/*
 * One Function2 class backs two composable lambdas. Index 0 calls
 * RoleEditorComponentsKt.updateOwnerRoleSheet for a RoleEditorViewModel, and any other index calls
 * MeScreenEntry for a String title. Each constructor fixes its own index and stores the subject,
 * the captured callbacks and two trailing ints. invoke then adds the Composer and an Integer taken
 * from p1 and p2. The four Function-typed fields hold Function0 values in the first shape but
 * Function1 or Function2 values in the second, so invoke casts them per case.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchFunction2 implements Function2 {

    // Selects which composable this shared lambda class forwards to.
    public final int index;

    /**
     * Holds a RoleEditorViewModel when index is 0 and a String otherwise.
     */
    public final Object subject;

    public final Function0 action;

    public final Function1 handler;

    public final Function0 callback;

    public final Function0 listener;

    public final Function0 hook;

    /**
     * These four fields are declared as the general Function type because their arity differs
     * between the two constructors.
     */
    public final Function content;

    public final Function slot;

    public final Function consumer;

    public final Function renderer;

    /**
     * Both ints are copied through unchanged, after the captured callbacks and before the
     * Composer.
     */
    public final int changed;

    public final int defaults;

    public DispatchFunction2(RoleEditorViewModel subject, Function0 action, Function1 handler, Function0 callback, Function0 listener, Function0 hook, Function0 content, Function0 slot, Function0 consumer, Function0 renderer, int changed, int defaults) {
        this.index = 0;
        this.subject = subject;
        this.action = action;
        this.handler = handler;
        this.callback = callback;
        this.listener = listener;
        this.hook = hook;
        this.content = content;
        this.slot = slot;
        this.consumer = consumer;
        this.renderer = renderer;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only index 0 has its own case; the second constructor sets 1, which reaches default.
        switch (this.index) {
            case 0: {
                RoleEditorViewModel viewModel = (RoleEditorViewModel) this.subject;
                Function0 content = (Function0) this.content;
                Function0 slot = (Function0) this.slot;
                Function0 consumer = (Function0) this.consumer;
                Function0 renderer = (Function0) this.renderer;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return RoleEditorComponentsKt.updateOwnerRoleSheet(viewModel, this.action, this.handler, this.callback, this.listener, this.hook, content, slot, consumer, renderer, this.changed, this.defaults, composer, intValue);
            }
            default: {
                String title = (String) this.subject;
                Function2 content = (Function2) this.content;
                Function2 slot = (Function2) this.slot;
                Function1 consumer = (Function1) this.consumer;
                Function2 renderer = (Function2) this.renderer;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // MeScreenEntry takes the fields in a different order from updateOwnerRoleSheet.
                // For example, callback comes third and handler eighth, matching the second
                // constructor's parameter order.
                return app.creator.MeScreenKt.MeScreenEntry(title, this.action, this.callback, content, this.listener, this.hook, slot, this.handler, consumer, renderer, this.changed, this.defaults, composer, intValue);
            }
        }
    }

    public DispatchFunction2(String subject, Function0 action, Function0 callback, Function2 content, Function0 listener, Function0 hook, Function2 slot, Function1 handler, Function1 consumer, Function2 renderer, int changed, int defaults) {
        this.index = 1;
        this.subject = subject;
        this.action = action;
        this.callback = callback;
        this.content = content;
        this.listener = listener;
        this.hook = hook;
        this.slot = slot;
        this.handler = handler;
        this.consumer = consumer;
        this.renderer = renderer;
        this.changed = changed;
        this.defaults = defaults;
    }
}
