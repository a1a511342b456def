/*
 * Edits a free-text property in a single text field. Every keystroke or caret move sends the
 * field's text to each registered observer, under the key set by initEdition, and empty text is
 * sent as null. reset shows the current value or, when there is none, the default.
 */
package org.ralbevik.gui.properties.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ralbevik.gui.properties.PropertyEditorObserver;
import org.ralbevik.gui.properties.PropertyValueEditor;

public class PropertyStringEditor extends JPanel implements PropertyValueEditor {

	private static final long serialVersionUID = 485697118583481188L;

	private JTextField valueField = null;
	
	private String propertyKey;
	
	private String initValue;
	
	private String defaultValue;

	public PropertyStringEditor() {
		super();
		initialize();
	}
	
	private void initialize() {
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setVgap(10);
		flowLayout.setHgap(0);
		this.setLayout(flowLayout);
		this.add(getValueField(), null);
	}
	
	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField();
			valueField.setPreferredSize(new Dimension(350, 20));
			valueField.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					textChanged();
				}
			});
			// Caret events also fire on cursor moves that do not change the text, so observers may
			// receive the same value more than once.
			valueField.addCaretListener(new javax.swing.event.CaretListener() {
				public void caretUpdate(javax.swing.event.CaretEvent e) {
					textChanged();
				}
			});

		}
		return valueField;
	}

	void textChanged() {
		notifyObservers(valueField.getText());
		
	}

	private HashSet observers = new HashSet();
	
	public void registerEditorObserver(PropertyEditorObserver observer) {
		observers.add(observer);
	}
	
	/**
	 * Example: clearing the field sends null rather than "", but a single space is sent as " ",
	 * because only zero length is mapped to null.
	 */
	private void notifyObservers(String value) {		
		String v = value;
		if (v.length() == 0) {
			v = null;
		}
		Iterator i = observers.iterator();
		while (i.hasNext()) {
			PropertyEditorObserver observer = (PropertyEditorObserver) i.next();
			observer.propertyValueEdited(propertyKey, v);
		}		
	}
	
	public void initEdition(String propKey, String value,
			String defaultValue, String values[]) {
		this.propertyKey = propKey;
		this.initValue = value;
		this.defaultValue = defaultValue;
		reset();
	}
	
	/**
	 * A null default leaves the field empty.
	 */
	public void reset() {
		if (initValue != null) {
			valueField.setText(initValue);
		}
		else {
			valueField.setText(defaultValue);			
		}
	}
}
