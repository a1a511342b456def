package org.ralbevik.gui.skin.simple;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;
import org.ralbevik.gui.editor.text.XmlTextEditable;

/**
 * A factory to build <b>SkinEditor</b> instances.
 */
public class SkinEditorFactory implements EditorFactory, XmlTextEditable {

	/**
	 * Builds a <b>SkinEditor</b> and returns it.
	 * 
	 * @return the created <b>Editor</b>
	 * @see org.ralbevik.gui.editor.EditorFactory#makeEditor()
	 */
	public Editor makeEditor() {
		return new SkinEditor();
	}
	
	/**
	 * Documents are handed over as a File built from the given path; the path is not checked here.
	 */
	public Object getDocumentObject(String docPath) {
		return new File(docPath);
	}
	
	/**
	 * The schema name and the root element name must describe the same skin XML format.
	 */
	public String getXmlSchema() {
		return "slideshow-skin.xsd";
	}
	
	public String getXmlRootElement() {
		return "skin";
	}
	
}
