/*
 * Command base subclass whose constructor takes a BottomScrollSnapshot instance.
 */
package mivemex;

import command.CommandBase;

public class ApmCommandBase extends CommandBase {
    public ApmCommandBase(final BottomScrollSnapshot bottomScrollSnapshot) {
    }
}
