/*
 * Edits an integer property in a text field with an error label beside it. Each keystroke or caret
 * move rechecks the text with IntegerValueChecker. Statuses -1 and 0 show that status's message in
 * the label and send nothing. Any other status hides the label and sends the text to every
 * registered observer, under the key set by initEdition.
 */
package org.ralbevik.gui.properties.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.properties.PropertyEditorObserver;
import org.ralbevik.gui.properties.PropertyValueEditor;

public class PropertyNumberEditor extends JPanel implements PropertyValueEditor {
	
	private static final String ERROR_ICON = "/images/common/error.png";

	private static final long serialVersionUID = 2346087610315879948L;

	private JTextField valueField = null;
	
	private String propertyKey;
	
	private String initValue;
	
	private String defaultValue;
	
	public PropertyNumberEditor() {
		super();
		initialize();
	}
	
	private void initialize() {
		warningLabel = new JLabel();
		warningLabel.setIcon(RalbeVikUI.getIcon(ERROR_ICON));
		warningLabel.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
		warningLabel.setName("warningLabel");
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setVgap(10);
		this.setLayout(flowLayout);
		this.add(getValueField(), null);
		this.add(warningLabel, null);
		// The label starts hidden and appears only after a check fails.
		warningLabel.setVisible(false);
	}
	
	private JTextField getValueField() {
		if (valueField == null) {
			valueField = new JTextField();
			valueField.setPreferredSize(new Dimension(230, 20));
			valueField.setName("valueField");
			valueField.setBackground(new Color(225, 232, 240));
			valueField.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyTyped(java.awt.event.KeyEvent e) {
					textChanged();
				}
			});
			// Caret events also fire on cursor moves that do not change the text, so the same
			// value can be rechecked and sent repeatedly.
			valueField.addCaretListener(new javax.swing.event.CaretListener() {
				public void caretUpdate(javax.swing.event.CaretEvent e) {
					textChanged();
				}
			});

		}
		return valueField;
	}
	
	void textChanged() {
		int status = IntegerValueChecker.checkValue(valueField.getText());
		// statuses -1 and 0 mean the text is not an acceptable integer
		if (status == -1 || status == 0) {
			// Rejected text is not forwarded, so observers only ever receive text that passed the
			// check.
			warningLabel.setText(IntegerValueChecker.getMessage(status));
			warningLabel.setVisible(true);
		}
		else {
			warningLabel.setVisible(false);
			notifyObservers(valueField.getText());
		}
	}
	
	/**
	 * Raw set of PropertyEditorObserver, so a duplicate registration is stored once.
	 */
	private HashSet observers = new HashSet();
	
	public void registerEditorObserver(PropertyEditorObserver observer) {
		observers.add(observer);
	}
	
	private void notifyObservers(String value) {
		Iterator i = observers.iterator();
		while (i.hasNext()) {
			PropertyEditorObserver observer = (PropertyEditorObserver) i.next();
			observer.propertyValueEdited(propertyKey, value);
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
	 * Falls back to the default when no current value is set; a null default empties the field.
	 */
	public void reset() {
		if (initValue != null) {
			valueField.setText(initValue);
		}
		else {
			valueField.setText(defaultValue);			
		}
	}

	private JLabel warningLabel = null;
	
}
