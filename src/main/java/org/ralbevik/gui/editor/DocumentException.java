package org.ralbevik.gui.editor;

/**
 * This exception is thrown when an editor cannot open its document.
 */
public class DocumentException
    extends Exception
{
    private static final long serialVersionUID = -3409736105327628412L;

    /**
     * Create a document exception with message.
     * @param msg Message.
     */
    public DocumentException( String msg )
    { super( msg ); }

}
