/*
 * Packs four untyped slots and an index into one function object of type (Any?) -> Any?. On invoke
 * it casts the slots back and forwards them to one of three calls, chosen by mode. The general
 * constructor takes every slot plus the mode. The second constructor fixes mode 1 and puts the
 * text, gender, controller and ref into the slots the mode-1 branch reads. Slot types are not
 * checked when the object is built, so a wrong type only shows up as a ClassCastException once
 * invoke runs.
 */
package app.globalchat

import app.zendario.keys.Gender
import app.jalrarel.ZendaRioController
import app.content.type.DelayedQuateVikPanelInitParamProvider
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.common.bean.zendario.QuateVikItem
import kotlin.jvm.internal.Ref
import app.character.CharacterSelectState
import app.character.buildCharactersGrid

class DispatchingLambda
: (Any?) -> Any? {

    // Selects the branch in invoke: 0 and 1 are handled explicitly, and any other value falls
    // through to the grid-building branch.
    @JvmField val  mode: Int
    // The first through fourth slots hold the chosen branch's arguments in the order that branch
    // reads them, so their meaning depends entirely on mode.
    @JvmField val  first : Any?
    @JvmField val  second : Any?
    @JvmField val  third : Any?
    @JvmField val  fourth : Any?
    @JvmField val  index: Int

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // The value of the chosen call becomes the result of invoke.
        return when (mode) {
            // Slots: view model, shared art style view model, panel provider, String, and p1 must
            // be an QuateVikItem.
            0 -> {
                applyQuateVikSelection(
                    this.first as GlobalZenroBexViewModel2,
                    this.second as QuateVikSharedViewModel,
                    this.third as DelayedQuateVikPanelInitParamProvider,
                    this.fourth as String,
                    this.index,
                    p1 as QuateVikItem
                )
            }
            // Slots: Gender, controller, ObjectRef, String text, and p1 must be a
            // GlobalZenroBexUiState.
            1 -> {
                ZendaRioController.applyReferStoryGender(
                    this.fourth as String,
                    this.first as Gender,
                    this.index,
                    this.second as ZendaRioController,
                    this.third as Ref.ObjectRef<*>,
                    p1 as GlobalZenroBexUiState
                )
            }
            else -> {
                // Reached for every mode except 0 and 1. The List and State casts check only the
                // raw type, so a wrong element type is not caught here.
                buildCharactersGrid(
                    this.first as List<Nothing>,
                    this.second as () -> Unit,
                    this.third as State<Nothing>,
                    this.fourth as CharacterSelectState,
                    this.index,
                    p1 as LazyGridScope
                )
            }
        }
    }

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        index: Int,
        mode: Int
    ) {

        this.mode  = mode
        this.first  = first
        this.second  = second
        this.third  = third
        this.fourth  = fourth
        this.index  = index
    }

    constructor(
        text: String,
        gender: Gender,
        index: Int,
        controller: ZendaRioController,
        ref: Ref.ObjectRef<*>
    ) {

        // Fills the slots in the layout branch 1 reads: fourth is the text, first the gender,
        // second the controller and third the ref.
        this.mode  = 1
        this.fourth  = text
        this.first  = gender
        this.index  = index
        this.second  = controller
        this.third  = ref
    }
}
