/*
 * Edits the width and range of a ThumbnailsInfo through two text fields laid out in a
 * GridBagLayout below a title. setEditedDocument must supply the object before initEdition copies
 * its values into the fields. Each keystroke or caret move in a field runs that field's handler,
 * which validates the text, shows or hides the field's error label and sets a per-field error
 * flag. The handler then calls modified, passing the other field's flag when its own text is valid
 * and true when it is not. When modified gets no error and either parsed value differs from the
 * object, it calls the inherited save(), and doSave writes both parsed values back. Handlers do
 * nothing while the inherited initializing flag is set.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.layout.ThumbnailsInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

/**
 * This class is the editor for the thumbnails widget. Here are edited the width of the
 * thumbnails and their range.
 */
public class ThumbnailsEditor extends AbstractLayoutElementEditor {

	private static final long serialVersionUID = 196040226868653814L;

	/**
	 * The edited object, cast from setEditedDocument; modified does nothing while it is null.
	 */
	private ThumbnailsInfo thumbnails;

	private JLabel widthLabel = null;

	private JTextField widthTextField = null;

	private JLabel rangeLabel = null;

	private JLabel titleLabel = null;

	private JLabel widthErrorLabel = null;

	/**
	 * Set by widthChanged on invalid width text; rangeChanged passes it to modified so that a
	 * valid range does not hide a pending width error.
	 */
	private boolean onWidthError;

	private JTextField rangeTextField = null;

	/**
	 * Set by rangeChanged on invalid range text; widthChanged passes it to modified on a valid
	 * width for the same reason.
	 */
	private boolean onRangeError;

	private JLabel rangeErrorLabel = null;

	public ThumbnailsEditor(LayoutEditor mainEditor) {
		super(mainEditor);
		// The text displayer must exist before initialize, which registers the labels with it
		// under their message keys.
		textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		initialize();
	}

	@Override
	public void setEditedDocument(Object document) {
		this.thumbnails = (ThumbnailsInfo) document;
	}

	@Override
	public Object getEditedDocument() {
		return this.thumbnails;
	}

	@Override
	protected void doSave() {
		// Both fields are parsed again here without a check, so this relies on modified only
		// reaching save() when no error was reported.
		this.thumbnails.setWidth(IntegerValueChecker.getValue(this.getWidthTextField().getText()));
		this.thumbnails.setRange(IntegerValueChecker.getValue(this.getRangeTextField().getText()));
	}

	@Override
	protected void initEdition() {
		// A stored -1 is shown as an empty field; any other value is shown in decimal, for example
		// 120 becomes "120".
		if (this.thumbnails.getWidth() == -1)
			this.getWidthTextField().setText("");
		else
			this.getWidthTextField().setText(Integer.toString(this.thumbnails.getWidth()));
		if (this.thumbnails.getRange() == -1)
			this.getRangeTextField().setText("");
		else
			this.getRangeTextField().setText(Integer.toString(this.thumbnails.getRange()));
		// Clears both flags so that a new document is not blocked by errors left from the previous
		// one.
		this.onWidthError = false;
		this.onRangeError = false;
	}
	
	private int getWidthValue() {
		return (IntegerValueChecker.getValue(this.getWidthTextField().getText()));
	}

	private int getRangeValue() {
		return (IntegerValueChecker.getValue(this.getRangeTextField().getText()));
	}

	@Override
	public void modified(boolean error) {
		if (this.thumbnails != null) {
			if (!error) {
				// For example, a stored width of 100 with "120" in the field sets isModified and
				// saves. When error is true, isModified keeps its last value and only onError
				// changes.
				this.isModified = (this.thumbnails.getWidth() != this.getWidthValue()
						|| this.thumbnails.getRange() != this
								.getRangeValue());
				if (this.isModified)
					this.save();
			}
			this.onError = error;
		}
	}

	private void initialize() {
		// Builds a three-column grid: labels in column 0, fields in column 1 and error labels in
		// column 2. The title is in row 0 and spans all three columns, width is in row 1 and range
		// in row 2.
		GridBagConstraints rangeErrorConstraints = new GridBagConstraints();
		rangeErrorConstraints.gridx = 2;
		rangeErrorConstraints.anchor = GridBagConstraints.NORTHWEST;
		rangeErrorConstraints.insets = new Insets(7, 5, 7, 5);
		// The large weightx gives column 2 most of the spare width, so the fields (fill NONE) keep
		// their preferred size next to the labels.
		rangeErrorConstraints.weightx = 200.0D;
		rangeErrorConstraints.gridy = 2;
		this.rangeErrorLabel = new JLabel();
		this.rangeErrorLabel.setText("JLabel");
		this.rangeErrorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		this.rangeErrorLabel.setVisible(false);
		this.widthErrorLabel = new JLabel();
		this.widthErrorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		this.widthErrorLabel.setVisible(false);
		this.widthLabel = new JLabel();
		this.widthLabel.setText("width.label");
		// The literal text only shows until the displayer sets the text for the registered key.
		textDisplayer.register(widthLabel,"width.label");
		this.rangeLabel = new JLabel();
		this.rangeLabel.setText("range.label");
		textDisplayer.register(rangeLabel,"range.label");
		GridBagConstraints rangeTextFieldConstraints = new GridBagConstraints();
		rangeTextFieldConstraints.fill = GridBagConstraints.NONE;
		rangeTextFieldConstraints.gridx = 1;
		rangeTextFieldConstraints.gridy = 2;
		rangeTextFieldConstraints.weightx = 0.0D;
		rangeTextFieldConstraints.weighty = 0.0D;
		rangeTextFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
		rangeTextFieldConstraints.insets = new Insets(7, 5, 7, 5);
		GridBagConstraints rangeLabelConstraints = new GridBagConstraints();
		rangeLabelConstraints.insets = new Insets(7, 30, 7, 5);
		rangeLabelConstraints.gridy = 2;
		// With weighty 2000 against the title's 1, row 2 takes most of the spare height, and its
		// north anchors keep the rows packed at the top.
		rangeLabelConstraints.weighty = 2000.0D;
		rangeLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
		rangeLabelConstraints.gridx = 0;
		GridBagConstraints widthTextFieldConstraints = new GridBagConstraints();
		widthTextFieldConstraints.fill = GridBagConstraints.NONE;
		widthTextFieldConstraints.gridx = 1;
		widthTextFieldConstraints.gridy = 1;
		widthTextFieldConstraints.weightx = 1.0D;
		widthTextFieldConstraints.weighty = 0.0D;
		widthTextFieldConstraints.anchor = GridBagConstraints.WEST;
		widthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints widthLabelConstraints = new GridBagConstraints();
		widthLabelConstraints.insets = new Insets(7, 30, 7, 5);
		widthLabelConstraints.gridy = 1;
		widthLabelConstraints.weighty = 0.0D;
		widthLabelConstraints.gridx = 0;
		widthLabelConstraints.anchor = GridBagConstraints.EAST;
		GridBagConstraints widthErrorConstraints = new GridBagConstraints();
		widthErrorConstraints.insets = new Insets(7, 5, 7, 5);
		widthErrorConstraints.gridwidth = 1;
		widthErrorConstraints.gridx = 2;
		widthErrorConstraints.gridy = 1;
		widthErrorConstraints.weightx = 200.0D;
		widthErrorConstraints.anchor = GridBagConstraints.WEST;
		widthErrorConstraints.gridheight = 1;
		GridBagConstraints titleLabelConstraints = new GridBagConstraints();
		titleLabelConstraints.gridx = 0;
		titleLabelConstraints.insets = new Insets(10, 0, 30, 0);
		titleLabelConstraints.weighty = 1.0D;
		titleLabelConstraints.gridwidth = 3;
		titleLabelConstraints.gridy = 0;
		this.titleLabel = new JLabel();
		this.titleLabel.setText("editor.label");
		textDisplayer.register(titleLabel,"editor.title");
		this.titleLabel.setForeground(RalbeVikUI.darkColor);
		this.titleLabel.setFont(RalbeVikUI.titleFont);
		setLayout(new GridBagLayout());
		setSize(400, 300);
		setPreferredSize(new Dimension(400, 300));
		setMaximumSize(new Dimension(300, 700));
		setMinimumSize(new Dimension(300, 700));
		add(this.titleLabel, titleLabelConstraints);
		add(this.widthErrorLabel, widthErrorConstraints);
		add(this.widthLabel, widthLabelConstraints);
		add(getWidthTextField(), widthTextFieldConstraints);
		add(this.rangeErrorLabel, rangeErrorConstraints);
		add(this.rangeLabel, rangeLabelConstraints);
		add(getRangeTextField(), rangeTextFieldConstraints);
	}

	/**
	 * Created lazily so that initialize and the other methods share one field. Both a key listener
	 * and a caret listener call widthChanged, so one edit can run it more than once.
	 */
	private JTextField getWidthTextField() {
		if (this.widthTextField == null) {
			this.widthTextField = new JTextField();
			this.widthTextField.setColumns(10);
			this.widthTextField.addKeyListener(new KeyAdapter() {
		           public void keyTyped(KeyEvent e) {
		        	   widthChanged();  
		           }  
		        } );
			this.widthTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					widthChanged();
				}
			});
		}
		return this.widthTextField;
	}

	/**
	 * Any status from IntegerValueChecker.checkValue other than -1 or 0 is accepted. On either of
	 * those, the checker's message for that status is shown next to the field.
	 */
	void widthChanged() {
		if (!initializing) {
			String text = this.widthTextField.getText();
			int status = IntegerValueChecker.checkValue(text);
			if ((status != -1)
					&& (status != 0)) {
				this.widthErrorLabel.setVisible(false);
				this.onWidthError = false;
				// Passes the range flag, so a still-invalid range keeps modified from saving.
				this.modified(this.onRangeError);
			} else {
				this.widthErrorLabel.setText(IntegerValueChecker
						.getMessage(status));
				this.widthErrorLabel.setVisible(true);
				this.onWidthError = true;
				this.modified(this.onWidthError);
			}
		}
	}

	/**
	 * Lazily built like the width field, and wired to rangeChanged in the same way.
	 */
	private JTextField getRangeTextField() {
		if (this.rangeTextField == null) {
			this.rangeTextField = new JTextField();
			this.rangeTextField.setColumns(10);
			this.rangeTextField.addKeyListener(new KeyAdapter() {
		           public void keyTyped(KeyEvent e) {
			        	   rangeChanged();  
			           }  
			        } );
			this.rangeTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					rangeChanged();
				}

			});
		}
		return this.rangeTextField;
	}

	/**
	 * Only status 3 is accepted here, which is stricter than the width check. Any other status
	 * shows its message and marks the range as in error.
	 */
	void rangeChanged() {
		if (!initializing) {
			String text = this.rangeTextField.getText();
			int status = IntegerValueChecker.checkValue(text);
			if (status != 3) {
				this.rangeErrorLabel.setText(IntegerValueChecker
						.getMessage(status));
				this.rangeErrorLabel.setVisible(true);
				this.onRangeError = true;
				this.modified(this.onRangeError);
			} else {
				this.rangeErrorLabel.setVisible(false);
				this.onRangeError = false;
				this.modified(this.onWidthError);
			}
		}
	}
}
