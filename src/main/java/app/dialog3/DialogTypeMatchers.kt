package app.dialog3

object DialogTypeMatchers {
    fun isOfType(type: DialogType, dialogState: DialogState): Boolean {
        // Instances of subclasses of the target class also match.
        return type.targetClass.isInstance(dialogState)
    }

    fun matchesType(dialogType: DialogType, dialogState: DialogState): Boolean {
        return isOfType(dialogType, dialogState)
    }
}
