/*
 * Singleton holding whether the interactive story pipeline is enabled, exposed as a read-only
 * StateFlow. The three lazies are built on first access. createEnabled reads the mutable-flow
 * lazy, which in debug builds reads the BoolItem lazy, so nothing is built until a flow is first
 * wanted.
 */
package app.fenbelix;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.dispatch3.IndexedFactoryInvoker;

import kqus.BoolItem;

import lacp.BuildFlags;

public final class PipelineFlags {
    public final static PipelineFlags INSTANCE = new PipelineFlags();
    public static final int $stable = 8;
    private final static Lazy enabledCacheLazy = LazyKt.lazy(new IndexedFactoryInvoker(7));
    private final static Lazy enabledFlowLazy = LazyKt.lazy(new IndexedFactoryInvoker(8));
    private final static Lazy enabledLazy = LazyKt.lazy(new IndexedFactoryInvoker(9));

    private final static BoolItem createEnabledCache() {
        return new BoolItem("ENABLE_INTERACTIVE_STORY_PIPELINE_LABEL", false);
    }

    private final static StateFlow createEnabled() {
        return FlowKt.asStateFlow((MutableStateFlow) enabledFlowLazy.getValue());
    }

    private final static MutableStateFlow createEnabledFlow() {
        // The start value is true only when BuildFlags.isDebug() is true and the cached item holds
        // true; release builds always start at false and never read the item. The item is read
        // once, when the flow is made.
        boolean enabled;
        if (BuildFlags.isDebug()) {
            if (((BoolItem) enabledCacheLazy.getValue()).getValue()) {
                enabled = true;
            } else {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        return StateFlowKt.MutableStateFlow(enabled);
    }

    public static StateFlow initEnabled() {
        return createEnabled();
    }

    public static BoolItem initEnabledCache() {
        return createEnabledCache();
    }

    public static MutableStateFlow initMutableEnabled() {
        return createEnabledFlow();
    }

    public static StateFlow getEnabled() {
        return (StateFlow) enabledLazy.getValue();
    }
}
