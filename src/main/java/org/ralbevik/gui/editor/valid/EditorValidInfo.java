/*
 * Holds a problem kind key (ERROR, FATAL_ERROR or WARNING from EditorValidHandler) together with
 * the exception the parser reported. Only code in this package can create one.
 */
package org.ralbevik.gui.editor.valid;

public class EditorValidInfo {

    private String errorType;

    private Exception exception;

    /**
     * Constructor
     *  
     */
    EditorValidInfo(String errorType, Exception exception) {
        this.errorType = errorType;
        this.exception = exception;
    }

    /**
     * @return Returns the errotType.
     */
    public String getErrotType() {
        return errorType;
    }

    /**
     * @return Returns the exception.
     */
    public Exception getException() {
        return exception;
    }
}
