/*
 * Edits a property whose value is one of a fixed set, shown in a combo box. initEdition stores the
 * key, value, default and choices, refills the combo box, then selects the current value or the
 * default. Each newly selected item is sent to every registered observer. Subclasses supply their
 * own choices by overriding getPossibleValues, which is used when no choice list is passed in.
 */
package org.ralbevik.gui.properties.editor;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.ralbevik.gui.properties.PropertyEditorObserver;
import org.ralbevik.gui.properties.PropertyValueEditor;

public class PropertyEnumEditor extends JPanel implements PropertyValueEditor {
	  
	private static final long serialVersionUID = 8579829142536781643L;

	private JComboBox valueField = null;

	private String propertyKey;
	
	private String initValue;
	
	private String defaultValue;
	
	private String possibleValues[];

	public PropertyEnumEditor() {
		super();
		initialize();
	}
	
	private void initialize() {
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setVgap(10);
		this.setLayout(flowLayout);
		this.add(getJComboBox(), null);
	}
	
	private JComboBox getJComboBox() {
		if (valueField == null) {
			valueField = new JComboBox();
			valueField.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only SELECTED events pass, because a selection change also fires a
					// DESELECTED event for the old item.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						notifyObservers((String) e.getItem());
					}
				}
			});
		}
		return valueField;
	}
	
	private HashSet observers = new HashSet();
	
	public void registerEditorObserver(PropertyEditorObserver observer) {
		observers.add(observer);
	}
	
	void notifyObservers(String value) {
		Iterator i = observers.iterator();
		while (i.hasNext()) {
			PropertyEditorObserver observer = (PropertyEditorObserver) i.next();
			observer.propertyValueEdited(propertyKey, value);
		}		
	}
	
	protected String[] getPossibleValues() {
		return possibleValues;
	}
	
	public void initEdition(String propKey, String value,
			String defaultValue, String values[]) {
		this.possibleValues = values;
		this.propertyKey = propKey;
		this.initValue = value;
		this.defaultValue = defaultValue;
		// Adding the first item to the emptied box selects it, which notifies observers before
		// reset selects the stored value.
		valueField.removeAllItems();
		String allValues[] = values;
		// A null choice list falls back to getPossibleValues, which subclasses override to list
		// their choices.
		if (allValues == null) {
			allValues = getPossibleValues(); 
		}
		for (int i = 0; i < allValues.length; i++) {
			valueField.addItem(allValues[i]);
		}
		reset();
	}

	public void reset() {
		if (initValue != null) {
			valueField.setSelectedItem(initValue);
		}
		else if(defaultValue != null){
			valueField.setSelectedItem(defaultValue);
		}
	}


}
