package org.ralbevik.gui.editor.number;

import org.ralbevik.i18n.TextDisplayer;

/**
 * Classifies an integer input string into one of the status flags below and maps a flag to its
 * localized message.
 */
public abstract class IntegerValueChecker {

    public static final int NEGETIVE_NUMBER = -1;

    public static final int NOT_A_NUMBER = 0;

    public static final int EMPTY_VALUE = 1;

    public static final int NULL_VALUE = 2;

    public static final int POSITIVE_NUMBER = 3;

    /**
     * Messages are looked up for this class; the Class object is resolved once and cached in
     * integerValueCheckerClass.
     */
    private static TextDisplayer textDisplayer =
        new TextDisplayer(IntegerValueChecker.integerValueCheckerClass == null ? (IntegerValueChecker.integerValueCheckerClass = loadClass("org.ralbevik.gui.editor.number.IntegerValueChecker")) : IntegerValueChecker.integerValueCheckerClass);

    static Class integerValueCheckerClass;

    /**
     * Checks the specified value, checks if it is a number or not, then if it
     * is negative, zero or a positive value.
     * 
     * @param value the value to check.
     * @return <code>EMPTY_VALUE</code> for an empty value;
     *         <code>NEGETIVE_NUMBER</code> for negative number; <code>NOT_A_NUMBER</code>
     *         if no number is found; <code>NULL_VALUE</code> for zero;
     *         <code>POSITIVE_NUMBER</code> for a positive number.
     */
    public static int checkValue(String value) {
        int result = EMPTY_VALUE;
        // An empty string stays EMPTY_VALUE. A null value throws NullPointerException here,
        // outside the try.
        if (value.length() > 0) {
            try {
                int v = Integer.parseInt(value);
                if (v < 0) {
                    result = NEGETIVE_NUMBER;
                } else {
                    // else positive
                    // null value
                    result = (v == 0) ? NULL_VALUE : POSITIVE_NUMBER;
                }
            } catch (Exception e) {
                // Any parse failure maps to NOT_A_NUMBER, including decimals such as "1.5" and
                // values beyond int range such as "2147483648".
                result = NOT_A_NUMBER;
            }
        }
        return result;
    }

    /**
     * Returns the string message for the specified result flag.
     * 
     * @param status the status flag.
     * 
     * @return the string message.
     */
    public static String getMessage(int status) {
        switch (status) {
            case NOT_A_NUMBER :
                return textDisplayer.getString("not.a.number");
            case NEGETIVE_NUMBER :
                return textDisplayer.getString("negative.number");
            case NULL_VALUE :
                return textDisplayer.getString("null.value");
            case EMPTY_VALUE :
                return textDisplayer.getString("empty.value");
            // POSITIVE_NUMBER has no message, so callers get null for a positive value.
            default :
                return null;
        }
    }

    /**
     * Returns the value of the integer value string.
     * 
     * @pre the value must be an integer or empty (i.e. checkValue does not
     *      return NOT_A_NUMBER)
     * @param value the string to convert.
     * @return the integer value, or <code>NEGETIVE_NUMBER</code> for an empty
     *         string.
     */
    public static int getValue(String value) {
        // An empty string gives -1, the same result as the text "-1". Non-numeric input throws
        // NumberFormatException.
        return (value.length() == 0) ? NEGETIVE_NUMBER : Integer.parseInt(value);
    }

    /**
     * Turns ClassNotFoundException into an error, so a static initializer can call this without
     * handling a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
