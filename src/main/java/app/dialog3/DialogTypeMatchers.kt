/*
 * Checks whether a dialog state is an instance of the class a handler targets; matchesType simply
 * delegates to isOfType.
 */
package app.dialog3

object DialogTypeMatchers {
    fun isOfType(type: DialogHandler, dialogState: DialogState): Boolean {
        return type.getTargetClass().isInstance(dialogState)
    }

    fun matchesType(dialogType: DialogHandler, dialogState: DialogState): Boolean {
        return isOfType(dialogType, dialogState)
    }
}
