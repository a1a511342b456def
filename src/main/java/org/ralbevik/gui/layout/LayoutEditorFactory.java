/*
 * Creates layout editors for the editor framework and, for XML text editing, names the layout
 * schema file and root element; a document string is turned into a File.
 */
package org.ralbevik.gui.layout;

import java.io.File;

import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorFactory;
import org.ralbevik.gui.editor.text.XmlTextEditable;

public class LayoutEditorFactory implements EditorFactory, XmlTextEditable {
	
	public Editor makeEditor() {
		return new LayoutEditor();
	}

	public Object getDocumentObject(String docString) {
		return new File( docString );
	}

	public String getXmlSchema() {
		return "slideshow-layout.xsd";
	}

	public String getXmlRootElement() {
		return "slideshow-layout";
	}

}
