/*
 * Requires implementers to answer a validity check and to accept updates to the input method and
 * selection.
 */
package app.chat;

import app.zendario.keys.InputMethod;

public interface Toggler
{
    boolean isValidFor(String s, boolean b, boolean b2);

    void setInputMethod(InputMethod p0, boolean p1);

    void setSelected(boolean p0);
}
