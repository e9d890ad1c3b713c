/*
 * Turns each CharacterChangeEvent into a list of CharacterChange entries and applies it to the
 * view model through updateState: a Changed event supplies its own list after a version check, a
 * Renamed event becomes one update change for the renamed character. While a first- or next-page
 * load is active, the same list is also queued on the view model. The view model's lastListVersion
 * is read and written here, so it is state shared with that view model.
 */
package lmor;

import com.callelor.moment.common.bean.push.CharacterChange;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

import app.event2.CharacterChangeEvent;

public final class RecommendedRoleCollector implements FlowCollector {
    public final GlobalZenroBexViewModel viewModel;

    public RecommendedRoleCollector(GlobalZenroBexViewModel globalZenroBexViewModel) {
        this.viewModel = globalZenroBexViewModel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        List changed;
        CharacterChangeEvent event = (CharacterChangeEvent) obj;
        if (event instanceof CharacterChangeEvent.Changed) {
            CharacterChangeEvent.Changed changedEvent = (CharacterChangeEvent.Changed) event;
            Long l = changedEvent.listVersion;
            Long l2 = this.viewModel.lastListVersion;
            // A null listVersion skips the check and leaves lastListVersion as it was; with a last
            // version of 5, an event at 5 is dropped and one at 6 is applied and stored.
            if (l != null) {
                // Skip changes that are not newer than the last applied list version.
                if (l2 != null && l.longValue() <= l2.longValue()) {
                    return Unit.INSTANCE;
                }
                this.viewModel.lastListVersion = l;
            }
            changed = changedEvent.changes;
        } else {
            if (!(event instanceof CharacterChangeEvent.Renamed)) {
                throw new NoWhenBranchMatchedException();
            }
            changed = CollectionsKt.listOf(new CharacterChange("update", ((CharacterChangeEvent.Renamed) event).characterItem));
        }
        // While a page load is running, remember the changes so they can be applied to its result.
        Job job = this.viewModel.firstPageJob;
        // firstPageJob is checked first, so when both loads are active the changes are queued
        // once, not twice.
        if (job != null && job.isActive()) {
            CollectionsKt.addAll(GlobalZenroBexViewModel.access$getRecommendedRoleChangesDuringLoad$p(this.viewModel), changed);
        } else {
            Job job2 = this.viewModel.nextPageJob;
            if (job2 != null && job2.isActive()) {
                CollectionsKt.addAll(GlobalZenroBexViewModel.access$getRecommendedRoleChangesDuringLoad$p(this.viewModel), changed);
            }
        }
        // Runs whether or not a load is active, so queued changes are also applied to the current
        // state right away.
        this.viewModel.updateState(new ProcessEvent(0, this.viewModel, changed));
        return Unit.INSTANCE;
    }
}
