package org.ralbevik.gui.image;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;

/**
 * A read-only Editor that shows an image File through an ImageDisplayer placed in this scroll
 * pane's viewport. setEditedDocument only stores the file, and edit() loads it into the displayer,
 * so the file must be set before edit is called. Nothing can be changed, so the modification,
 * validation and reload hooks do nothing or report no change.
 */
public class ImageEditor extends JScrollPane implements Editor {

    private static final long serialVersionUID = -2632909073787387548L;
    private static final String IMAGE_FILE_ICON = "/images/file/image-file.png"; //$NON-NLS-1$

    private ImageDisplayer imageDisplayer = new ImageDisplayer();
    private File imageFile;

    public ImageEditor() {
        super();
        setViewportView(imageDisplayer);
    }

    public void cancel() {
    }

    public void edit() {
        imageDisplayer.setImageFile(imageFile);
    }

    /**
     * The argument is ignored. Editing always reloads the stored file.
     */
    public void edit(Object arg) {
        edit();
    }

    public boolean isDocumentValid() {
        return true;
    }

    public String getDocumentName() {
        // This throws if no document has been set yet.
        return imageFile.getName();
    }

    public Object getEditedDocument() {
        return imageFile;
    }

    public Component getEditorGuiComponent() {
        return this;
    }

    public Icon getIcon() {
        return RalbeVikUI.getIcon(IMAGE_FILE_ICON);
    }

    public JMenuItem[] getMenuItems() {
        // It returns null rather than an empty array, so callers have to handle null.
        return null;
    }

    public boolean hasDocumentModified() {
        return false;
    }

    public boolean isReadOnly() {
        return true;
    }

    public void modified(boolean error) {
    }

    public void reload() {
    }

    public int save() {
        return 3;
    }

    public void setEditedDocument(Object document) throws DocumentException {
        // A document that is not a File causes a ClassCastException here.
        imageFile = (File) document;
    }

    public void setEditorsContainer(EditorsContainer editorsContainer) {
    }

    public void setValidProcessHandler(ValidProcessHandler handler) {
    }

    public ValidProcessHandler getValidProcessHandler() {
        return null;
    }
}
