/*
 * Function1 lambda that receives a Throwable. It sends the Throwable, together with the stored
 * loader and Job, to one of two static CharacterListLoader failure handlers, which kind picks. It
 * returns whatever that handler returns.
 */
package app.character2;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

public final class CharacterErrorHandler implements Function1 {
    public final int kind;
    public final CharacterListLoader repository;
    public final Job scope;

    public CharacterErrorHandler(CharacterListLoader repository, Job scope, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.scope = scope;
    }

    // kind selects which loader failure callback this lambda forwards to
    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                {
                    Job scope = this.scope;
                    Throwable error = (Throwable) value;
                    return CharacterListLoader.onFirstLoadFailed(this.repository, scope, error);
                }
            // Every kind other than 0 lands here. Values such as 1 or 7 both call
            // onLoadMoreFailed.
            default:
                {
                    Job scope = this.scope;
                    Throwable error = (Throwable) value;
                    return CharacterListLoader.onLoadMoreFailed(this.repository, scope, error);
                }
        }
    }
}
