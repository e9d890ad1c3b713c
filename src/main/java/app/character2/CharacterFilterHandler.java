/*
 * Function1 lambda that receives a CharacterItem. It passes the item, with the stored List,
 * PageRecorder and view model, to one of two CharacterListScreen selection handlers and returns
 * that handler's result.
 */
package app.character2;

import analytics.PageRecorder;

import com.callelor.moment.common.bean.character.CharacterItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CharacterFilterHandler implements Function1 {
    public final int kind;
    public final List editor;
    public final PageRecorder handler;
    public final CharacterListViewModel viewModel;

    // The order of the constructor arguments selects the callback
    public CharacterFilterHandler(List editor, PageRecorder handler, CharacterListViewModel viewModel) {
        // Because this constructor sets kind to 1, invoke goes to onCharacterSelected.
        this.kind = 1;
        this.editor = editor;
        this.handler = handler;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                {
                    CharacterListViewModel viewModel = this.viewModel;
                    CharacterItem item = (CharacterItem) value;
                    return CharacterListScreen.onCharacterSelectedInList(this.editor, this.handler, viewModel, item);
                }
            // The constructors only ever set kind to 0 or 1, so this branch handles kind 1. A
            // value that is not a CharacterItem throws ClassCastException at the cast.
            default:
                {
                    CharacterListViewModel viewModel = this.viewModel;
                    CharacterItem item = (CharacterItem) value;
                    return CharacterListScreen.onCharacterSelected(this.editor, this.handler, viewModel, item);
                }
        }
    }

    /**
     * This constructor takes the same first two arguments in swapped order and sets kind to 0,
     * which sends invoke to onCharacterSelectedInList.
     */
    public CharacterFilterHandler(PageRecorder handler, List editor, CharacterListViewModel viewModel) {
        this.kind = 0;
        this.handler = handler;
        this.editor = editor;
        this.viewModel = viewModel;
    }
}
