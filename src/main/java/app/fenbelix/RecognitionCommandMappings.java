/*
 * Maps RecognitionCommand ordinals to case numbers: START to 1, STOP to 2, any other constant to
 * 0.
 */
package app.fenbelix;

public abstract class RecognitionCommandMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] commands = new int[RecognitionCommand.values().length];
        commands[RecognitionCommand.START.ordinal()] = 1;
        commands[RecognitionCommand.STOP.ordinal()] = 2;
        $EnumSwitchMapping$0 = commands;
    }
}
