/*
 * Edits a path-valued property through a text field and a "..." button that opens a file chooser.
 * Subclasses configure the chooser and may supply a base directory. With no base, the field can be
 * typed in and chosen paths are stored as absolute paths. With a base, the field is read-only and
 * chosen paths are stored relative to that base. initEdition sets the key that observers receive.
 * Typing, caret moves and approved picks each send the field's text to every registered observer.
 */
package org.ralbevik.gui.properties.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.properties.PropertyEditorObserver;
import org.ralbevik.gui.properties.PropertyValueEditor;

public abstract class AbstractPropertyPathEditor extends JPanel implements PropertyValueEditor {
	
	private static final long serialVersionUID = -9082881190708280389L;
	
	private String propertyKey;
	
	private String initValue;
	
	private String defaultValue;

	private JTextField valueField = null;

	private JButton jButton = null;

	private JFileChooser pathSelector;

	protected AbstractPropertyPathEditor() {
		super();
		initialize();
	}

	private void initialize() {
		FlowLayout layout = new FlowLayout();
		layout.setVgap(10);
		this.setLayout(layout);
		this.add(getJTextField(), null);
		this.add(getJButton(), null);
	}

	private JTextField getJTextField() {
		if (valueField == null) {
			valueField = new JTextField();
			valueField.setPreferredSize(new Dimension(320, 20));
			// Editability is decided once, here, from the constructor, so a base directory that
			// appears or disappears later does not change it.
			valueField.setEditable(getPathBase() == null);
			if (getPathBase() == null) {
				valueField.addKeyListener(new java.awt.event.KeyAdapter() {
					public void keyTyped(java.awt.event.KeyEvent e) {
						textChanged();
					}
				});
				// Caret events also fire on cursor moves that do not change the text, so observers
				// may receive the same value repeatedly.
				valueField.addCaretListener(new CaretListener() {
					public void caretUpdate(CaretEvent e) {
						textChanged();
					}
				});
			}
			 
		}
		return valueField;
	}

	void textChanged() {
		notifyObservers();
	}

	protected JFileChooser getPathSelector() {
		if (pathSelector == null) {
			pathSelector = new JFileChooser();
			initPathSelector(pathSelector);
		}
		return pathSelector;
	}
	
	protected abstract void initPathSelector(JFileChooser selector);
	
	protected abstract File getPathBase();

	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("...");
			jButton.setHorizontalAlignment(SwingConstants.LEFT);
			jButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jButton.setPreferredSize(new Dimension(43, 20));
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (editValue()) {
						notifyObservers();
					}
				}
			});
		}
		return jButton;
	}
	
	/**
	 * Opens the chooser at the base directory, or at the field's current path when there is no
	 * base. On approval it writes the chosen path into the field, relative to the base when one
	 * exists, and returns true so the button handler notifies observers.
	 */
	protected boolean editValue() {
		boolean edited = false;
		File base = getPathBase();
		if (base != null) {
			getPathSelector().setCurrentDirectory(getPathBase());
		} else {
			getPathSelector().setCurrentDirectory(new File(valueField.getText()));
		}
		int returnVal = getPathSelector().showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String textValue;
			if (base != null) {
				textValue = FileHelper.relativePath(getPathBase(), getPathSelector().getSelectedFile());
			}
			else {
				textValue = getPathSelector().getSelectedFile().getAbsolutePath();
			}
			valueField.setText(textValue);
			edited = true;
		}
		return edited;
	}

	public void initEdition(String propKey, String value,
			String defaultValue, String values[]) {
		this.propertyKey = propKey;
		this.initValue = value;
		this.defaultValue = defaultValue;
		reset();
	}
		
	/**
	 * Falls back to the default when no current value was given; a null default leaves the field
	 * empty.
	 */
	public void reset() {
		if (initValue != null) {
			valueField.setText(initValue);
		} else {
			valueField.setText(defaultValue);			
		}
	}
	
	/**
	 * Raw set of PropertyEditorObserver, so registering the same observer twice keeps only one
	 * entry.
	 */
	private HashSet observers = new HashSet();
	
	public void registerEditorObserver(PropertyEditorObserver observer) {
		observers.add(observer);
	}
	
	void notifyObservers() {
		Iterator i = observers.iterator();
		while (i.hasNext()) {
			PropertyEditorObserver observer = (PropertyEditorObserver) i.next();
			observer.propertyValueEdited(propertyKey, valueField.getText());
		}		
	}
	
}
