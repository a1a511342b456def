package org.ralbevik.gui.editor;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public interface Editor {
	
	/**
	 * Result codes returned by save().
	 */
	public static final int SAVE_STATUS_OK = 0;
	public static final int SAVE_STATUS_FAILD = 1;
	public static final int SAVE_STATUS_INVALID = 2;
	
	/**
	 * Establishes the {@link EditorsContainer} where this
	 * Editor is added.
	 *
	 */
	public void setEditorsContainer(EditorsContainer container);
	
	/**
	 * Set the content ( {@link Object} ) to edit.
	 * @param docObject the object to edit
	 * @throws DocumentException if the document cannot be opened in the editor
	 */
	public void setEditedDocument(Object docObject) throws DocumentException;
	
	/**
	 * Return true is the edited document is
	 * read-only. In this case, the document cannot
	 * be changed nor save.
	 * @return true if read-only.
	 */
	public boolean isReadOnly();
	
	/**
	 * Returns the edited document.
	 * @return the edited document.
	 */
	public Object getEditedDocument();
	
	/**
	 * Open this {@link Editor} for edit the current document.
	 */
	public void edit();
	
	/**
	 * Open this {@link Editor} for edit the document <code>Object</code>.
	 * @param o the document <code>Object</code> to edit.
	 */
	public void edit(Object o);
	
	/**
	 * Sets the modified state reported by hasDocumentModified.
	 */
	public void modified(boolean hasModified);
	
	/**
	 * Called to determines whether the content has been verified and is
	 * valid. If the content is not been verified, calls the process verification.
	 * @return true if the editor content is valid.
	 */
	public boolean isDocumentValid();
	
	/**
	 * Establishes the {@link ValidProcessHandler}
	 * to the compute valid process <i>(XML XSD validation, for example)</i>.
	 * @param validProcess the processor for valid process
	 */
	public void setValidProcessHandler(ValidProcessHandler validProcess);
	/**
	 * Returns the handler set by setValidProcessHandler.
	 */
	public ValidProcessHandler getValidProcessHandler();
	
	/**
	 * Save the edited document content.
	 * @return the result of the save action.
	 */
	public int save();

	/**
	 * Cancel the edit changes and restore edited document.
	 */
	public void cancel();
	
	/**
	 * Reload the document content.
	 */
	public void reload();

	/**
	 * Name shown for the edited document.
	 */
	public String getDocumentName();
	
	public boolean hasDocumentModified();
	/**
	 * Return the content component that displays the data.
	 * @return the content component that displays the data.
	 */
	public Component getEditorGuiComponent();
	/**
	 * Icon shown for this editor.
	 */
	public Icon getIcon();

	/**
	 * Return the {@link JMenuItem}s list of th editor.
	 * This menu items list must contains the commands for 
	 * the editor actions display on the main menu bar.
	 * @return editor's {@link JMenuItem} list.
	 */
	public JMenuItem[] getMenuItems();
}
