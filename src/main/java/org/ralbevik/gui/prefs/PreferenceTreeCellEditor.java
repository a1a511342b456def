/*
 * Edits one preference per JTree node, reusing a single FlowLayout panel whose first child, the
 * name label, stays in place for good. getTreeCellEditorComponent reads the node's PreferenceInfo
 * and current value, then adds a widget chosen by preference type, plus a reset button when a
 * default exists. getCellEditorValue removes those widgets, passes the edited value to
 * PreferencesEditor.endPreferenceEdition and returns the PreferenceInfo. The two calls must
 * alternate: the second relies on the currentNode stored by the first and on the widgets the first
 * added. Combo changes, Enter, a file choice and the reset button all end editing through
 * stopCellEditing.
 */
package org.ralbevik.gui.prefs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

public class PreferenceTreeCellEditor extends DefaultTreeCellEditor {

    /**
     * This is the preferred slider width in pixels; the height stays at the slider's own preferred
     * height.
     */
    private int integerSliderWidth = 100;
    
    private PreferencesEditor editor;
    /**
     * Set by getTreeCellEditorComponent and read later by setDefaultValue and getCellEditorValue.
     */
    private DefaultMutableTreeNode currentNode;


    private JPanel editorComponent;
    private JLabel labelComponent;
    private JTextField textComponent;
    private JComboBox comboBooleanComponent;
    private JComboBox comboEnumComponent;

    private JButton selectAFileButton;
    private JButton setToDefaultButton;

    private TextDisplayer textDisplayer;
  
    private JSlider integerSlider;

    public PreferenceTreeCellEditor(JTree tree,
                                    DefaultTreeCellRenderer renderer,
                                    PreferencesEditor editor) {
        super(tree, renderer);
        this.editor = editor;
        this.textDisplayer = TextDisplayManager.createTextDisplayFor(PreferenceTreeCellEditor.class);
        initialize();
    }

    private void initialize() {
        comboBooleanComponent = new JComboBox();
        // Index 0 holds false and index 1 holds true, and the other methods select by these
        // indexes.
        comboBooleanComponent.addItem(new Boolean(false));
        comboBooleanComponent.addItem(new Boolean(true));
        comboBooleanComponent.setFont(RalbeVikUI.boldFont);
        // Any selection change ends editing, so a single pick in the combo commits the value.
        comboBooleanComponent.addItemListener(new ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent event) {
            	stopCellEditing();
            }
        });
        comboEnumComponent = new JComboBox();
        comboEnumComponent.setFont(RalbeVikUI.boldFont);
        comboEnumComponent.addItemListener(new ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent event) {
            	stopCellEditing();
            }
        });
        selectAFileButton = new JButton();
        selectAFileButton.setFont(RalbeVikUI.boldFont);
        selectAFileButton.setMargin(new Insets(0, 3, 0, 7));
        selectAFileButton.setText("...");
        textDisplayer.registerToolTip(selectAFileButton, "select.file.tooltip");
        selectAFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                selectAFile();
                stopCellEditing();
            }
        });
        setToDefaultButton = new JButton();
        textDisplayer.register(setToDefaultButton, "set.to.default");
        setToDefaultButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                setDefaultValue();
                stopCellEditing();
            }
        });

        labelComponent = new JLabel();
        labelComponent.setFont(RalbeVikUI.boldFont);
        textComponent = new JTextField();
        // Enter commits the typed text; other keys only edit it.
        textComponent.addKeyListener(new KeyAdapter() {
        	@Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                	stopCellEditing();
            }
        });
        integerSlider = new JSlider();
        integerSlider.setPaintTicks(true);
        integerSlider.setPaintLabels(true);
        integerSlider.setPaintTrack(true);
        // Minor ticks fall on every integer, while the major spacing is set on each edit to the
        // full range.
        integerSlider.setMinorTickSpacing(1);
        // Keeps the text field showing the slider value, and getCellEditorValue later reads that
        // text as the integer result.
        integerSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                        integerSliderValueChanged();
                    }
        });
        FlowLayout layout = new FlowLayout();
        layout.setHgap(5);
        layout.setVgap(0);
        layout.setAlignment(FlowLayout.LEFT);
        editorComponent = new JPanel(layout);
        // The label is added once here and never removed; type widgets are appended after it on
        // each edit.
        editorComponent.add(labelComponent);
    }

    void selectAFile() {
        JFileChooser webExplorerChooser = new JFileChooser();
        webExplorerChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling leaves the text as it was, but the button's listener still ends editing,
        // which commits that text.
        int result = webExplorerChooser.showOpenDialog(editor);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = webExplorerChooser.getSelectedFile();
            textComponent.setText(file.getAbsolutePath());
        }
    }

    public Component getTreeCellEditorComponent(JTree t,
                                                Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row) {

        currentNode = (DefaultMutableTreeNode) value;
        PreferenceInfo preferenceInfo = (PreferenceInfo) currentNode.getUserObject();
        Object value2 = editor.getPreferenceValue(preferenceInfo);
        String strValue = null;
        // Every handled case except OPTION sets the label to the preference name followed by " =".
        // strValue keeps the current value as text for the default comparison below, and stays
        // null for unhandled types.
        switch (preferenceInfo.getType()) {
	        case PreferenceInfo.BOOLEAN:
	            labelComponent.setText(PreferencesEditionManager.displayLabel(
	                preferenceInfo) + " =");
	            Boolean b = (Boolean) value2;
	            // Unboxing requires the stored value to be a non-null Boolean.
	            if (b) {
	                comboBooleanComponent.setSelectedIndex(1);
	            } else {
	                comboBooleanComponent.setSelectedIndex(0);
	            }
	
	            editorComponent.add(comboBooleanComponent);
	            strValue = value2.toString();
	            break;
	        case PreferenceInfo.INTEGER:
	            labelComponent.setText(PreferencesEditionManager.displayLabel(
	                preferenceInfo) + " =");
	            strValue = (String) value2;
	            textComponent.setText(strValue);
	            editorComponent.add(textComponent);
	            // When values are given, values[0] and values[1] are the bounds. Example: 0 and 10
	            // give a major spacing of 10, so only the two ends get labels, with a minor tick
	            // at each integer. The stored text must parse as an int, or parseInt throws.
	            if (preferenceInfo.getValues() != null) {
	                int min = Integer.parseInt(preferenceInfo.getValues()[0]);
	                int max = Integer.parseInt(preferenceInfo.getValues()[1]);
	                integerSlider.setMinimum(min);
	                integerSlider.setMaximum(max);
	                integerSlider.setMajorTickSpacing(max - min);
	                integerSlider.setValue(Integer.parseInt(strValue));
	                editorComponent.add(integerSlider);
	                integerSlider.setPreferredSize(new Dimension(
	                		integerSliderWidth, integerSlider.getPreferredSize().height));
	                // Input then comes only from the slider; getCellEditorValue switches editing
	                // back on.
	                textComponent.setEditable(false);
	                textComponent.setColumns(3);
	            }
	            break;
           case PreferenceInfo.STRING:
            labelComponent.setText(PreferencesEditionManager.displayLabel(
                preferenceInfo) + " =");
            strValue = (String) value2;
            textComponent.setText(strValue);
            // The width follows the current text with three columns to spare, so "abc" gives 6;
            // the value must not be null.
            textComponent.setColumns(strValue.length()+3);
            editorComponent.add(textComponent);
            break;
	        case PreferenceInfo.ENUM:
	            // The list is cleared first because every enum preference shares this one combo.
	            comboEnumComponent.removeAllItems();
	            String[] values = preferenceInfo.getValues();
	            for (int i = 0; i < values.length; i++)
	                comboEnumComponent.addItem(values[i]);
	
	            labelComponent.setText(PreferencesEditionManager.displayLabel(
	                preferenceInfo) + " =");
	            comboEnumComponent.setSelectedItem(value2);
	            editorComponent.add(comboEnumComponent);
	            strValue = (String) value2;
	            break;
	        case PreferenceInfo.FILE:
	            labelComponent.setText(PreferencesEditionManager.displayLabel(
	                preferenceInfo) + " =");
	            strValue = (String) value2;
	            textComponent.setText(strValue);
	            // The field is exactly as wide as the current path, so a null value would throw
	            // here.
	            textComponent.setColumns(strValue.length());
	            editorComponent.add(textComponent);
	            editorComponent.add(selectAFileButton);
	            break;
	        case PreferenceInfo.OPTION:
	            // No widget is added, so strValue stays null.
	            break;
        }
        String defaultValue = editor.getDefaultValue(preferenceInfo);
        if (defaultValue != null) {
            editorComponent.add(setToDefaultButton);
            // The button is disabled when the current text already equals the default; for
            // example, current true matches default "true". An OPTION row with a default always
            // has the button enabled, because strValue is null.
            setToDefaultButton.setEnabled(!defaultValue.equals(strValue));
        }

        return editorComponent;
    }

    void integerSliderValueChanged() {
        textComponent.setText(Integer.toString(integerSlider.getValue()));
    }

    /**
     * Only resets the widgets to the default text; the reset button's listener then ends editing,
     * so getCellEditorValue commits it. It is reached only from that button, which is added only
     * when the default is non-null.
     */
    void setDefaultValue() {
        PreferenceInfo prefInfo = (PreferenceInfo) currentNode.getUserObject();
        String value = editor.getDefaultValue(prefInfo);

        switch (prefInfo.getType()) {
            case PreferenceInfo.BOOLEAN:
                labelComponent.setText(PreferencesEditionManager.displayLabel(
                    prefInfo) + " =");
                // Any text other than "true" selects false.
                boolean b = value.equals("true");
                if (b) {
                    comboBooleanComponent.setSelectedIndex(1);
                } else {
                    comboBooleanComponent.setSelectedIndex(0);
                }
                break;
            case PreferenceInfo.ELEMENT:
                break;
            case PreferenceInfo.INTEGER:
                labelComponent.setText(PreferencesEditionManager.displayLabel(
                    prefInfo) + " =");
                // The slider is not moved here; the text field alone carries the value that gets
                // committed.
                textComponent.setText(value);
                break;
            case PreferenceInfo.STRING:
                labelComponent.setText(PreferencesEditionManager.displayLabel(
                    prefInfo) + " =");
                textComponent.setText(value);
                break;
            case PreferenceInfo.ENUM:
                labelComponent.setText(PreferencesEditionManager.displayLabel(
                    prefInfo) + " =");
                comboEnumComponent.setSelectedItem(value);
                break;
            case PreferenceInfo.FILE:
                labelComponent.setText(PreferencesEditionManager.displayLabel(
                    prefInfo) + " =");
                textComponent.setText(value);
                textComponent.setColumns(value.length());
                break;
            case PreferenceInfo.OPTION:
                break;
        }
    }

    public Object getCellEditorValue() {
        PreferenceInfo prefInfo = (PreferenceInfo) currentNode.getUserObject();
        // Clears the editor's record of the node under edit before the value is reported.
        editor.editingNode = null;
        switch (prefInfo.getType()) {
            // Each case removes exactly the widgets its type added, so the shared panel goes back
            // to holding only the label.
            case PreferenceInfo.BOOLEAN:
                editorComponent.remove(comboBooleanComponent);
                editor.endPreferenceEdition(prefInfo,
                    comboBooleanComponent.getSelectedItem());
                break;
            case PreferenceInfo.ELEMENT:
                break;
            case PreferenceInfo.INTEGER:
                // Restores the editability turned off for ranged integers. Removing the slider
                // when it was never added does nothing.
                textComponent.setEditable(true);
                editorComponent.remove(integerSlider);
                editorComponent.remove(textComponent);
                editor.endPreferenceEdition(prefInfo, textComponent.getText());
                break;
            case PreferenceInfo.STRING:
                editorComponent.remove(textComponent);
                editor.endPreferenceEdition(prefInfo, textComponent.getText());
                break;
            case PreferenceInfo.ENUM:
                editorComponent.remove(comboEnumComponent);
                editor.endPreferenceEdition(prefInfo,
                    comboEnumComponent.getSelectedItem());
                break;
            case PreferenceInfo.FILE:
                editorComponent.remove(textComponent);
                editorComponent.remove(selectAFileButton);
                editor.endPreferenceEdition(prefInfo, textComponent.getText());
                break;
            case PreferenceInfo.OPTION:
                break;
        }
        // Always removed; if no default existed the button was never added, and the call does
        // nothing.
        editorComponent.remove(setToDefaultButton);
        // Returns the PreferenceInfo rather than the edited value, which has already gone to the
        // editor.
        return prefInfo;
    }

}
