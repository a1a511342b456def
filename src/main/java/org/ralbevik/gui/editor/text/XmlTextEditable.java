package org.ralbevik.gui.editor.text;

/**
 * This interface should be implemented by any object which requires an editor
 * for xml files of a specific name.
 */
public interface XmlTextEditable {

    /**
     * Returns the filename to use as a xml schema resource for editing an xml
     * document.
     * 
     * @return the filename of the schema.
     */
    public String getXmlSchema();

    /**
     * Returns the name of the root of the xml document.
     * 
     * @return the name of the root.
     */
    public String getXmlRootElement();
}
