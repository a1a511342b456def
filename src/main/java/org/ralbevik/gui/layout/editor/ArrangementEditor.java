/*
 * Editor panel for an ArrangementInfo document, with a width text field and an orientation combo
 * box. Width edits go through widthChanged, which validates the text with IntegerValueChecker,
 * shows or hides an error label and passes the error state to modified. Orientation changes call
 * modified directly. modified compares widget values with the document and, only when no error is
 * pending, calls save so doSave writes width and orientation back; onError then drives
 * isDocumentValid.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

public class ArrangementEditor extends AbstractLayoutElementEditor {

    private static final long serialVersionUID = -8475112191845654611L;
    /**
     * Combo index 0 corresponds to the stored string "horizontal" and index 1 to "vertical",
     * through getOrentationIndex and getOrientationValue.
     */
    private static final String[] orientations = {"orientation.horizontal", "orientation.vertical"};
    private ArrangementInfo arrangement;
    
    private JLabel widthLabel = null;
    private JTextField widthTextField = null;
    private JLabel orientationLabel = null;
    private JComboBox orientationComboBox = null;
    private JLabel errorLabel = null;
    
    public ArrangementEditor(LayoutEditor mainEditor) {
        super(mainEditor);
        // Assigned before initialize because addTitle and the label registrations use it.
        textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
        initialize();
    }
    
    @Override
    public void setEditedDocument(Object document) {
        arrangement = (ArrangementInfo) document;
    }

    @Override
    public Object getEditedDocument() {
        return arrangement;
    }

    @Override
    protected void doSave() {
        arrangement.setWidth(getWidthValue());
        arrangement.setOrientation(getOrientationValue());
    }

    private int getOrentationIndex() {
        int index = 0;
        // Null, or any string other than "vertical", selects index 0. Example: a stored null shows
        // horizontal, and the next non-error modified call finds "horizontal" unequal to null, so
        // save writes "horizontal" into the document.
        if(arrangement.getOrientation() != null) {
            if("vertical".equals(arrangement.getOrientation()))
                index = 1;
            else if("horizontal".equals(arrangement.getOrientation()))
                index = 0;
        }
        return index;
    }
    
    private String getOrientationValue(int index) {
        switch (index) {
        case 1: return "vertical";
        // Any index other than 1, including -1 for no selection, yields "horizontal".
        default: return "horizontal";
        }
    }
    
    private int getWidthValue() {
        return IntegerValueChecker.getValue(getWidthTextField().getText());
    }
    
    private String getOrientationValue() {
        return getOrientationValue(getOrientationComboBox().getSelectedIndex());
    }
    
    @Override
    protected void initEdition() {
        // A stored width of -1 is shown as an empty field rather than as a number.
        if(arrangement.getWidth() == -1)
            getWidthTextField().setText("");
        else getWidthTextField().setText(Integer.toString(arrangement.getWidth()));
        getOrientationComboBox().setSelectedIndex(getOrentationIndex());
    }
    
    public void modified() {
        modified(false);
    }
    
    public void modified(boolean error) {
        // The null check means widget events raised before a document is set are ignored.
        if(!initializing && arrangement != null) {
            // With an error, the comparison and save are skipped so an invalid width never reaches
            // the document, but onError is still updated so isDocumentValid reports false.
            if(!error) {
                isModified = (arrangement.getWidth() != getWidthValue()
                        || !getOrientationValue().equals(arrangement.getOrientation()));
                if(isModified) save();
            }
            onError = error;
        }
    }
    
    private void initialize() {
        // creating the labels
        widthLabel = new JLabel();
        widthLabel.setText("width.label");
        textDisplayer.register(widthLabel, "width.label");
        
        // setting up the error label which shows up on invalid entry for
        // an item
        errorLabel = new JLabel();
        // The error label is created before getWidthTextField is first called below, because
        // widthChanged uses it.
        errorLabel.setIcon(RalbeVikUI.getIcon(ERROR_ICON));
        errorLabel.setVisible(false);
        
        orientationLabel = new JLabel();
        orientationLabel.setText("orientation.label");
        textDisplayer.register(orientationLabel, "orientation.label");
        
        GridBagConstraints orientationComboConstraints = new GridBagConstraints();
        orientationComboConstraints.fill = GridBagConstraints.NONE;
        orientationComboConstraints.gridx = 1;
        orientationComboConstraints.gridy = 2;
        orientationComboConstraints.weightx = 0;
        orientationComboConstraints.anchor = GridBagConstraints.NORTHWEST;
        orientationComboConstraints.insets = new Insets(5, 5, 5, 5);
        
        // setting up the constraints of the error label
        GridBagConstraints errorLabelConstraints = new GridBagConstraints();
        errorLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        errorLabelConstraints.gridwidth = 1;
        errorLabelConstraints.gridx = 2;
        errorLabelConstraints.gridy = 1;
        errorLabelConstraints.weighty = 0;
        errorLabelConstraints.anchor = GridBagConstraints.WEST;
        // Column 2 holds the error label with weightx 200 against the width field's 1, so almost
        // all surplus width goes to the error column.
        errorLabelConstraints.weightx = 200.0;
        errorLabelConstraints.insets = new Insets(7, 5, 7, 5);
        
        GridBagConstraints orientationLabelConstraints = new GridBagConstraints();
        orientationLabelConstraints.insets = new Insets(7, 30, 7, 5);
        orientationLabelConstraints.gridx = 0;
        orientationLabelConstraints.gridy = 2;
        // Row 2 takes the extra height, and its NORTH anchors keep both rows near the top.
        orientationLabelConstraints.weighty = 2000.0;
        orientationLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        orientationLabelConstraints.ipadx = 0;
        orientationLabelConstraints.gridwidth = 1;
        
        GridBagConstraints widthTextFieldConstraints = new GridBagConstraints();
        widthTextFieldConstraints.fill = GridBagConstraints.NONE;
        widthTextFieldConstraints.gridx = 1;
        widthTextFieldConstraints.gridy = 1;
        widthTextFieldConstraints.weightx = 1;
        widthTextFieldConstraints.anchor = GridBagConstraints.WEST;
        widthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
        
        GridBagConstraints widthLabelConstraints = new GridBagConstraints();
        widthLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        widthLabelConstraints.gridx = 0;
        widthLabelConstraints.gridy = 1;
        widthLabelConstraints.weighty = 0;
        widthLabelConstraints.weightx = 0;
        widthLabelConstraints.ipadx = 0;
        widthLabelConstraints.insets = new Insets(7, 30, 7, 5);

        addTitle(3);
        add(errorLabel, errorLabelConstraints);
        add(widthLabel, widthLabelConstraints);
        add(getWidthTextField(), widthTextFieldConstraints);
        add(orientationLabel, orientationLabelConstraints);
        add(getOrientationComboBox(), orientationComboConstraints);
    }

    /**
     * Lazily creates the width text field.
     *  
     * @return javax.swing.JTextField   
     */
    private JTextField getWidthTextField() {
        if(widthTextField == null) {
            widthTextField = new JTextField();
            widthTextField.setColumns(10);
            widthTextField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    widthChanged();
                }
            });
            // keyTyped runs before the typed character is inserted and so sees the old text; the
            // caret listener fires after the text changes and re-checks the new content. Caret
            // moves without edits, and setText in initEdition, also trigger a check.
            widthTextField.addCaretListener(new CaretListener() {
                @Override
                public void caretUpdate(CaretEvent e) {
                    widthChanged();
                }
            });
        }
        return widthTextField;
    }
    
    void widthChanged() {
        String text = widthTextField.getText();
        int status = IntegerValueChecker.checkValue(text);
        // Statuses -1 and 0 count as invalid and show the checker's message; any other status
        // hides the label and lets modified compare and save.
        if(status != -1 && status != 0) {
            errorLabel.setVisible(false);
            modified(false);
        } else {
            errorLabel.setText(IntegerValueChecker.getMessage(status));
            errorLabel.setVisible(true);
            modified(true);
        }
    }
    /**
     * Lazily creates the orientation combo box.
     *  
     * @return javax.swing.JComboBox    
     */
    private JComboBox getOrientationComboBox() {
        if(orientationComboBox == null) {
            orientationComboBox = new JComboBox();
            textDisplayer.registerCombo(orientationComboBox, orientations);
            orientationComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // Passing the current onError keeps a pending width error in force, so an
                    // orientation change made while the width is invalid is neither saved nor
                    // clears the error.
                    if(!initializing) modified(onError);
                }
            });
        }
        return orientationComboBox;
    }
}
