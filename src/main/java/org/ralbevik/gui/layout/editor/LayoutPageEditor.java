/*
 * Edits the comment and page width of a SlideShowLayoutInfo through two text fields laid out on a
 * grid under a title. setEditedDocument stores the model, then initEdition raises the initializing
 * flag and copies the model's comment and width into the fields. Key and caret listeners on each
 * field send every change to pageCommentChanged or pageWidthChanged, and both end in modified,
 * which compares the fields with the model and calls the inherited save when they differ. doSave
 * is the step that writes both field values back into the model. The width text is checked first,
 * and a rejected value shows the error icon and message and is not stored.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

/**
 * This class provides a complete editor to edit a layout a slide show page.
 * 
 *
 */
public class LayoutPageEditor extends AbstractLayoutElementEditor {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = -5607596522848293507L;

    /**
     * Slide show info modeled by this view editable by this editor.
     */
    private SlideShowLayoutInfo layout;

    /**
     * Comment text field.
     */
    private JTextField commentTextField = null;

    /**
     * Comment label.
     */
    private JLabel commentLabel = null;

    /**
     * Page width label.
     */
    private JLabel pageWidthLabel = null;

    /**
     * Page width text field.
     */
    private JTextField pageWidthTextField = null;

    /**
     * Page width value error label.
     */
    private JLabel errorLabel = null;

    /**
     * Class Constructor.
     * 
     * @param mainEditor
     *            the main layout editor application class.
     */
    public LayoutPageEditor(final LayoutEditor mainEditor) {
        super(mainEditor);
        textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
        initialize();
    }

    @Override
    public void setEditedDocument(final Object document) {
        // The cast means any document that is not a SlideShowLayoutInfo fails here with a
        // ClassCastException.
        layout = (SlideShowLayoutInfo) document;
    }

    @Override
    public Object getEditedDocument() {
        return layout;
    }

    @Override
    protected void doSave() {
        // Both values are read from the fields at save time, so the stored width is whatever
        // IntegerValueChecker.getValue makes of the current text.
        layout.setPageWidth(getPageWidthValue());
        layout.setComment(getCommentTextField().getText());
    }

    /**
     * Get the page width value.
     * 
     * @return the page width value.
     */
    private int getPageWidthValue() {
        return IntegerValueChecker.getValue(getPageWidthTextField().getText());
    }

    @Override
    protected void initEdition() {
        // The flag is raised before the fields are filled, so change events caused by these
        // setText calls are ignored by modified instead of saving the values just loaded.
        initializing = true;
        getCommentTextField().setText(layout.getComment());
        getPageWidthTextField().setText(Integer.toString(layout.getPageWidth()));
    }

    @Override
    public void modified(final boolean error) {
        // With an error nothing is compared or saved, so the model keeps its last accepted width
        // and comment.
        if (!initializing && !error) {
            // For example, a model width of 800 with the field holding "1024" gives 800 != 1024,
            // so isModified is true and save runs even if the comment is unchanged.
            isModified = (layout.getPageWidth() != getPageWidthValue())
                    || !getCommentTextField().getText().equals(layout.getComment());
            if (isModified) {
                save();
            }
        }
    }

    /**
     * Initialization of the page editor.
     */
    private void initialize() {
        commentLabel = new JLabel();
        commentLabel.setText("label.comment");
        textDisplayer.register(commentLabel, "label.comment");

        errorLabel = new JLabel();
        errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
        errorLabel.setVisible(false);

        pageWidthLabel = new JLabel();
        pageWidthLabel.setText("label.page.width");
        textDisplayer.register(pageWidthLabel, "label.page.width");

        // The error label shares cell (1, 2) with the width field, and its 25 pixel top inset
        // places the icon and message below the field rather than over it.
        GridBagConstraints errorLabelConstraints = new GridBagConstraints();
        errorLabelConstraints.insets = new Insets(25, 5, 0, 0);
        errorLabelConstraints.gridx = 1;
        errorLabelConstraints.gridy = 2;
        errorLabelConstraints.anchor = GridBagConstraints.NORTHWEST;

        GridBagConstraints pageWidthTextFieldConstraints = new GridBagConstraints();
        pageWidthTextFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        pageWidthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
        pageWidthTextFieldConstraints.gridx = 1;
        pageWidthTextFieldConstraints.gridy = 2;
        pageWidthTextFieldConstraints.weightx = 0.0D;
        pageWidthTextFieldConstraints.fill = GridBagConstraints.NONE;

        GridBagConstraints pageWidthLabelConstraints = new GridBagConstraints();
        pageWidthLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        pageWidthLabelConstraints.gridx = 0;
        pageWidthLabelConstraints.gridy = 2;
        // This large vertical weight sends the panel's spare height to row 2, and the NORTH
        // anchors keep both rows pressed to the top.
        pageWidthLabelConstraints.weighty = 2000.0D;
        pageWidthLabelConstraints.insets = new Insets(7, 30, 7, 5);

        GridBagConstraints commentTextFieldConstraints = new GridBagConstraints();
        commentTextFieldConstraints.fill = GridBagConstraints.NONE;
        commentTextFieldConstraints.gridx = 1;
        commentTextFieldConstraints.gridy = 1;
        commentTextFieldConstraints.weightx = 1.0D;
        commentTextFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        commentTextFieldConstraints.insets = new Insets(5, 5, 5, 5);

        GridBagConstraints commentLabelConstraints = new GridBagConstraints();
        commentLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        commentLabelConstraints.gridx = 0;
        commentLabelConstraints.gridy = 1;
        commentLabelConstraints.weighty = 0.0D;
        commentLabelConstraints.weightx = 0.0D;
        commentLabelConstraints.insets = new Insets(7, 30, 7, 5);

        addTitle(3);
        add(commentLabel, commentLabelConstraints);
        add(getCommentTextField(), commentTextFieldConstraints);
        add(pageWidthLabel, pageWidthLabelConstraints);
        add(getPageWidthTextField(), pageWidthTextFieldConstraints);
        add(errorLabel, errorLabelConstraints);

    }

    /**
     * Comment text field initialization.
     * 
     * @return the comment text field.
     */
    private JTextField getCommentTextField() {
        if (commentTextField == null) {
            commentTextField = new JTextField();
            commentTextField.setColumns(20);

            // Both a key listener and a caret listener report changes, so one edit can call
            // modified twice. Once the first call has saved, the second finds field and model
            // equal and saves nothing.
            commentTextField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    pageCommentChanged();
                }
            });

            commentTextField.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    pageCommentChanged();
                }
            });
        }
        return commentTextField;
    }

    /**
     * This method is called as soon as the page comment content change.
     */
    void pageCommentChanged() {
        modified(false);
    }

    /**
     * This method initializes pageWidthTextField.
     * 
     * @return a {@link JTextField} instance.
     */
    private JTextField getPageWidthTextField() {
        if (pageWidthTextField == null) {
            pageWidthTextField = new JTextField();
            pageWidthTextField.setColumns(20);

            pageWidthTextField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    pageWidthChanged();
                }
            });

            pageWidthTextField.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    pageWidthChanged();
                }
            });
        }
        return pageWidthTextField;
    }

    /**
     * This method is called as soon as the page width content change.
     */
    void pageWidthChanged() {
        // The field is read directly, which relies on initialize having already built it through
        // getPageWidthTextField.
        final String text = pageWidthTextField.getText();
        final int status = IntegerValueChecker.checkValue(text);

        // Statuses -1 and 0 are the only ones rejected here; any other status hides the error
        // label and lets modified compare and save.
        if (status != -1 && status != 0) {
            errorLabel.setVisible(false);
            modified(false);
        } else {
            // On rejection the label shows the checker's message for that status, and
            // modified(true) leaves the model unchanged.
            errorLabel.setText(IntegerValueChecker.getMessage(status));
            errorLabel.setVisible(true);
            modified(true);
        }
    }
}
