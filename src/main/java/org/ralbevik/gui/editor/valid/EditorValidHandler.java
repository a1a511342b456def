/*
 * Collects the errors, fatal errors and warnings reported while one editor's content is validated.
 * startValidating clears the list before each run. The validError, validFatalError and
 * validWarning callbacks each append an EditorValidInfo tagged with a message key, so the list
 * holds only the latest run's problems. appendText and appendMessage turn the list into localised
 * text, and getValidInfos hands the same list to EditorValidTreeModel.
 */
package org.ralbevik.gui.editor.valid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.i18n.TextDisplayer;
import org.xml.sax.SAXParseException;

public class EditorValidHandler implements ValidProcessHandler {

    public static final String ERROR = "error";

    public static final String FATAL_ERROR = "fatal.error";

    public static final String WARNING = "warning";

    private Editor editor;

    /**
     * This is the live list returned by getValidInfos, so clearing it in startValidating also
     * empties what a caller already holds.
     */
    private List errors = new ArrayList();

    static Class editorValidHandlerClass;

    public EditorValidHandler(Editor editor) {
        this.editor = editor;
    }

    /**
     * @return Returns the editor.
     */
    public Editor getEditor() {
        return editor;
    }

    /**
     * @return Returns the errors.
     */
    public Object getValidInfos() {
        return errors;
    }

    /**
     * @param errorType
     *        The errorType to set.
     */
    public void addErrorInfo(String errorType, Exception error) {
        EditorValidInfo sErr = new EditorValidInfo(errorType, error);
        errors.add(sErr);
    }

    /**
     * Append content to a string buffer.
     */
    public StringBuffer appendText(StringBuffer buff) {
        // A handler with no problems writes nothing, so a report over many handlers lists only
        // failing documents. Otherwise the output is the document name, then the no.valid text
        // directly followed by the first problem, then each problem ending in a newline, then a
        // "---" line.
        if (errors.isEmpty()) return buff;

        buff.append(editor.getDocumentName()).append(" ").append(TextDisplayer.getString("no.valid", getClass()));
        Iterator i = errors.iterator();
        EditorValidInfo validInfo;
        while (i.hasNext()) {
            validInfo = (EditorValidInfo) i.next();
            appendMessage(buff, validInfo).append("\n");
        }
        return buff.append("---\n");
    }

    /**
     * Append to the specified buffer the message of the specified valid err
     * info.
     */
    public static StringBuffer appendMessage(StringBuffer buff, EditorValidInfo validInfo) {
        // The error type (error, fatal.error or warning) doubles as the resource key for its
        // localised label.
        buff.append(TextDisplayer.getString(validInfo.getErrotType(),
                (editorValidHandlerClass == null ? (editorValidHandlerClass = loadClass("org.ralbevik.gui.editor.valid.EditorValidHandler"))
                        : editorValidHandlerClass)));
        buff.append(" ");
        Exception ex = validInfo.getException();
        // For a parse error, the error.line label and the line number come before the message, for
        // example the type label, the line label, 12, then the parser text; any other exception
        // contributes only its message.
        if (ex instanceof SAXParseException) {
            SAXParseException saxE = (SAXParseException) ex;
            buff.append(TextDisplayer.getString("error.line",
                    (editorValidHandlerClass == null ? (editorValidHandlerClass = loadClass("org.ralbevik.gui.editor.valid.EditorValidHandler"))
                            : editorValidHandlerClass)));
            buff.append(" ").append(saxE.getLineNumber());
            buff.append(" ").append(ex.getLocalizedMessage());
        } else buff.append(ex.getLocalizedMessage());
        return buff;
    }

    public void startValidating(Editor e) {
        errors.clear();
    }

    public void validError(Editor editor, Exception e) {
        addErrorInfo(ERROR, e);
    }

    public void validFatalError(Editor editor, Exception e) {
        addErrorInfo(FATAL_ERROR, e);
    }

    public void validWarning(Editor editor, Exception e) {
        addErrorInfo(WARNING, e);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}//EditorValidHandler
