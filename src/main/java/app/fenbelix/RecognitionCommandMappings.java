package app.fenbelix;

/**
 * START maps to case 1 and STOP to case 2. Any other RecognitionCommand constant keeps 0.
 */
public abstract class RecognitionCommandMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] arrayOfInt = new int[RecognitionCommand.values().length];
        arrayOfInt[RecognitionCommand.START.ordinal()] = 1;
        arrayOfInt[RecognitionCommand.STOP.ordinal()] = 2;
        $EnumSwitchMapping$0 = arrayOfInt;
    }
}
