/*
 * Table mapping each RecognitionActionType ordinal to a case number: START to 1, STOP to 2, CANCEL
 * to 3, and any other constant reads 0.
 */
package app.fenbelix;

public abstract class ActionMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] arrayOfInt = new int[RecognitionActionType.values().length];
        arrayOfInt[RecognitionActionType.START.ordinal()] = 1;
        arrayOfInt[RecognitionActionType.STOP.ordinal()] = 2;
        arrayOfInt[RecognitionActionType.CANCEL.ordinal()] = 3;
        $EnumSwitchMapping$0 = arrayOfInt;
    }
}
