/*
 * Validation rule for InputDialog: checkValue returns true when the text is acceptable.
 */
package org.ralbevik.gui.util.input;

public interface ValueChecker {

    boolean checkValue(String value);

}
