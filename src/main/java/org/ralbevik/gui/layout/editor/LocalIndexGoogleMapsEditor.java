package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.layout.LocalIndexGoogleMapsInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

/**
 * This class provides a complete editor to edit a local index google maps info.
 * 
 *
 */
public class LocalIndexGoogleMapsEditor extends AbstractLayoutElementEditor {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 4489494345135300017L;

    /**
     * Help tag.
     */
    private static final String helpTag = "googleindex";

    /**
     * Local index info object edited by this panel.
     */
    private LocalIndexGoogleMapsInfo localIndexInfo;

    /**
     * On width error error state flag.
     */
    private boolean onWidthError;

    /**
     * On height error error state flag.
     */
    private boolean onHeightError;

    /**
     * Width label.
     */
    private JLabel widthLabel = null;

    /**
     * Width text field.
     */
    private JTextField widthTextField = null;

    /**
     * Height label.
     */
    private JLabel heightLabel = null;

    /**
     * Height text field.
     */
    private JTextField heightTextField = null;

    /**
     * Error label.
     */
    private JLabel errorLabel = null;

    /**
     * Google maps info edition panel.
     */
    private JPanel gMapsInfoPanel = null;

    /**
     * Class constructor.
     * 
     * @param mainEditor
     *            the main layout editor application class.
     */
    public LocalIndexGoogleMapsEditor(final LayoutEditor mainEditor) {
        super(mainEditor);
        textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
        initialize();
    }

    /**
     * This method initializes this GridBagConstraints fill consts, gaps and
     * anchors are pre-set up, to value related to this dialog display policy.
     * 
     */
    private void initialize() {
        GridBagConstraints gMapsInfoPanelConstraints = new GridBagConstraints();
        gMapsInfoPanelConstraints.gridx = 0;
        gMapsInfoPanelConstraints.gridwidth = 4;
        // The weight of 1000 gives the map panel nearly all spare height, keeping the width and
        // height row at the top.
        gMapsInfoPanelConstraints.weighty = 1000.0D;
        gMapsInfoPanelConstraints.fill = GridBagConstraints.NONE;
        gMapsInfoPanelConstraints.insets = new Insets(15, 5, 5, 5);
        gMapsInfoPanelConstraints.anchor = GridBagConstraints.NORTH;
        gMapsInfoPanelConstraints.gridy = 2;

        GridBagConstraints errorLabelConstraints = new GridBagConstraints();
        errorLabelConstraints.gridx = 1;
        errorLabelConstraints.gridy = 0;
        errorLabelConstraints.gridwidth = 3;
        errorLabelConstraints.anchor = GridBagConstraints.WEST;
        // The label sits in row 0 across columns 1 to 3. The 35-pixel top inset pushes the icon
        // down toward the width and height row below.
        errorLabelConstraints.insets = new Insets(35, 0, 0, 0);
        errorLabel = new JLabel();
        errorLabel.setText("");
        errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
        errorLabel.setVisible(false);

        GridBagConstraints heightTextFieldConstraints = new GridBagConstraints();
        heightTextFieldConstraints.fill = GridBagConstraints.NONE;
        heightTextFieldConstraints.gridx = 3;
        heightTextFieldConstraints.gridy = 1;
        // Weights 1 and 300 split spare width between the two field columns, so about 300/301 of
        // it goes to the height column and the width field stays next to its label.
        heightTextFieldConstraints.weightx = 300.0D;
        heightTextFieldConstraints.anchor = GridBagConstraints.WEST;
        heightTextFieldConstraints.gridwidth = 1;
        heightTextFieldConstraints.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints heightLabelConstraints = new GridBagConstraints();
        heightLabelConstraints.gridx = 2;
        heightLabelConstraints.gridy = 1;
        heightLabelConstraints.insets = new Insets(7, 20, 7, 5);
        heightLabelConstraints.anchor = GridBagConstraints.WEST;
        heightLabelConstraints.weightx = 0.0D;
        heightLabel = new JLabel();
        heightLabel.setText("height.label");
        textDisplayer.register(heightLabel, "height.label");

        GridBagConstraints widthTextFieldConstraints = new GridBagConstraints();
        widthTextFieldConstraints.fill = GridBagConstraints.NONE;
        widthTextFieldConstraints.gridx = 1;
        widthTextFieldConstraints.gridy = 1;
        widthTextFieldConstraints.weightx = 1.0D;
        widthTextFieldConstraints.anchor = GridBagConstraints.WEST;
        widthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints widthLabelConstraints = new GridBagConstraints();
        widthLabelConstraints.gridx = 0;
        widthLabelConstraints.gridy = 1;
        widthLabelConstraints.insets = new Insets(7, 30, 7, 5);
        widthLabelConstraints.anchor = GridBagConstraints.WEST;
        widthLabel = new JLabel();
        widthLabel.setText("width.label");
        textDisplayer.register(widthLabel, "width.label");

        addTitle(5, helpTag);
        add(widthLabel, widthLabelConstraints);
        add(getWidthTextField(), widthTextFieldConstraints);
        add(heightLabel, heightLabelConstraints);
        add(getHeightTextField(), heightTextFieldConstraints);
        add(errorLabel, errorLabelConstraints);
        add(getGMapsInfoPanel(), gMapsInfoPanelConstraints);
    }

    @Override
    protected void doSave() {
        localIndexInfo.setWidth(getWidthValue());
        localIndexInfo.setHeight(getHeightValue());
    }

    @Override
    protected void initEdition() {
        // setText fires the caret listeners, so both new values are run through the checker and
        // the error flags and error label are reset to match them.
        getWidthTextField().setText(Integer.toString(localIndexInfo.getWidth()));
        getHeightTextField().setText(Integer.toString(localIndexInfo.getHeight()));
        // The casts hold because getGMapsInfoPanel, called from the constructor, only creates a
        // GoogleMapsInfoEditor. A DocumentException is printed and the map editor is left
        // unedited.
        try {
            ((GoogleMapsInfoEditor) gMapsInfoPanel).setEditedDocument(localIndexInfo.getGMapsInfo());
            ((GoogleMapsInfoEditor) gMapsInfoPanel).edit();
        } catch (final DocumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void modified(final boolean error) {
        // The null check covers text events arriving before any document is set. When error is
        // true nothing is saved, but onError still records it.
        if (!initializing && localIndexInfo != null) {
            if (!error) {
                isModified = (localIndexInfo.getWidth() != getWidthValue())
                        || (localIndexInfo.getHeight() != getHeightValue());
                if (isModified) {
                    save();
                }
            }
            onError = error;
        }
    }

    /**
     * This method is called as soon as the value in the widthTextField change.
     */
    void widthChanged() {
        final String text = widthTextField.getText();
        final int status = IntegerValueChecker.checkValue(text);

        // Statuses -1, 0 and 1 are rejected here, one more than the page width editor rejects.
        // Once the width is accepted, the shared error label stays visible and saving stays
        // blocked while the height is still in error.
        if (status != -1 && status != 0 && status != 1) {
            onWidthError = false;
            errorLabel.setVisible(onHeightError);
            modified(onHeightError);
        } else {
            // The shared label holds only the latest message. With both fields invalid, it shows
            // whichever field was checked last.
            errorLabel.setText(IntegerValueChecker.getMessage(status));
            errorLabel.setVisible(true);
            onWidthError = true;
            modified(true);
        }
    }

    /**
     * This method is called as soon as the value in the heightTextField change.
     */
    void heightChanged() {
        final String text = heightTextField.getText();
        final int status = IntegerValueChecker.checkValue(text);

        if (status != -1 && status != 0 && status != 1) {
            onHeightError = false;
            errorLabel.setVisible(onWidthError);
            modified(onWidthError);
        } else {
            errorLabel.setText(IntegerValueChecker.getMessage(status));
            errorLabel.setVisible(true);
            onHeightError = true;
            modified(true);
        }
    }

    /**
     * Return the width value (the text field good content). If there was an
     * error on it, it return the old content of the property in the edited
     * object.
     * 
     * @return the integer value of the width.
     */
    private int getWidthValue() {
        // While the text is rejected, the stored width is returned. This keeps Integer.parseInt
        // away from text the checker refused and makes the width compare equal in modified. Before
        // the first check onWidthError is false and the text is parsed directly; initEdition fills
        // it with Integer.toString, so it parses.
        return onWidthError ? localIndexInfo.getWidth() : Integer.parseInt(widthTextField.getText());
    }

    /**
     * Return the height value (the text field good content). If there was an
     * error on it, it return the old content of the property in the edited
     * object.
     * 
     * @return the integer value of the height.
     */
    private int getHeightValue() {
        return onHeightError ? localIndexInfo.getHeight() : Integer.parseInt(heightTextField.getText());
    }

    @Override
    public Object getEditedDocument() {
        return localIndexInfo;
    }

    @Override
    public void setEditedDocument(final Object document) throws DocumentException {
        localIndexInfo = (LocalIndexGoogleMapsInfo) document;
    }

    /**
     * This method initializes widthTextField.
     * 
     * @return a {@link JTextField} instance.
     */
    private JTextField getWidthTextField() {
        if (widthTextField == null) {
            widthTextField = new JTextField();
            widthTextField.setColumns(5);

            // Key listeners run before the character reaches the document, so this check sees the
            // old text. The caret listener re-checks after each change, including pastes and
            // setText.
            widthTextField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    widthChanged();
                }
            });

            widthTextField.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    widthChanged();
                }
            });
        }
        return widthTextField;
    }

    /**
     * This method initializes heightTextField.
     * 
     * @return a {@link JTextField} instance.
     */
    private JTextField getHeightTextField() {
        if (heightTextField == null) {
            heightTextField = new JTextField();
            heightTextField.setColumns(5);

            // Same pairing as for the width field: this call sees the text before the keystroke,
            // and the caret listener checks it after.
            heightTextField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    heightChanged();
                }
            });

            heightTextField.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    heightChanged();
                }
            });
        }
        return heightTextField;
    }

    /**
     * This method initializes gMapsInfoPanel.
     * 
     * @return a {@link GoogleMapsInfoEditor} instance.
     */
    private JPanel getGMapsInfoPanel() {
        if (gMapsInfoPanel == null) {
            gMapsInfoPanel = new GoogleMapsInfoEditor(mainEditor);
        }
        return gMapsInfoPanel;
    }
}
