/*
 * Edits the width, height and two display flags of a LocalIndexStandardInfo, and writes a change
 * back as soon as it is valid. Each text field is checked by widthChanged or heightChanged, which
 * set a per-field error flag, show or hide the shared error label, and call modified with the
 * combined error state. modified compares the widgets with the stored document and calls the
 * inherited save() only when something differs and no error is flagged. doSave copies every widget
 * value into the document. A document must be assigned through setEditedDocument before any widget
 * change has an effect.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.layout.LocalIndexStandardInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

public class LocalIndexStandardEditor extends AbstractLayoutElementEditor {

	private static final long serialVersionUID = -871604422123479812L;

	/**
	 * Help key passed to addTitle.
	 */
	private static final String helpTag = "standardindex";

	private LocalIndexStandardInfo localIndexInfo;

	/**
	 * True while the width text fails the integer check; getWidthValue then falls back to the
	 * stored width, and heightChanged keeps the error label visible.
	 */
	private boolean onWidthError;

	/**
	 * Height counterpart of onWidthError.
	 */
	private boolean onHeightError;

	private JLabel widthLabel = null;

	private JTextField widthTextField = null;

	private JLabel heightLabel = null;

	private JTextField heightTextField = null;

	private JCheckBox displayDescription = null;

	private JCheckBox displayExplanation = null;

	/**
	 * One label serves both fields: it shows the message of whichever field failed last, and stays
	 * visible while either error flag is set.
	 */
	private JLabel errorLabel = null;

	public LocalIndexStandardEditor(LayoutEditor mainEditor) {
		super(mainEditor);
		textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
		initialize();
	}

	/**
	 * Title row 0 spans four columns, the width and height pairs sit in row 1, and the two check
	 * boxes in row 3. The error label also sits in row 0 from column 1, and its 35-pixel top inset
	 * pushes it below the title.
	 */
	private void initialize() {

		GridBagConstraints errorLabelConstraints = new GridBagConstraints();
		errorLabelConstraints.gridx = 1;
		errorLabelConstraints.gridy = 0;
		errorLabelConstraints.gridwidth = 3;
		errorLabelConstraints.anchor = GridBagConstraints.WEST;
		errorLabelConstraints.insets = new Insets(35, 0, 0, 0);

		errorLabel = new JLabel();
		errorLabel.setText("");
		errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		errorLabel.setVisible(false);

		GridBagConstraints displayExplanationConstraints = new GridBagConstraints();
		displayExplanationConstraints.gridx = 2;
		displayExplanationConstraints.gridy = 3;
		displayExplanationConstraints.gridwidth = 2;
		displayExplanationConstraints.anchor = GridBagConstraints.NORTHWEST;
		displayExplanationConstraints.insets = new Insets(7, 5, 7, 5);

		GridBagConstraints displayDescriptionConstraints = new GridBagConstraints();
		displayDescriptionConstraints.gridx = 0;
		displayDescriptionConstraints.gridy = 3;
		displayDescriptionConstraints.gridwidth = 2;
		// The large vertical weight gives row 3 nearly all the extra height, so the rows above
		// stay packed at the top.
		displayDescriptionConstraints.weighty = 2000.0;
		displayDescriptionConstraints.insets = new Insets(7, 30, 7, 5);
		displayDescriptionConstraints.anchor = GridBagConstraints.NORTHWEST;

		GridBagConstraints heightTextFieldConstraints = new GridBagConstraints();
		heightTextFieldConstraints.fill = GridBagConstraints.NONE;
		heightTextFieldConstraints.gridx = 3;
		heightTextFieldConstraints.gridy = 1;
		heightTextFieldConstraints.weightx = 3.0;
		heightTextFieldConstraints.anchor = GridBagConstraints.WEST;
		heightTextFieldConstraints.insets = new Insets(5, 5, 5, 5);

		GridBagConstraints heightLabelConstraints = new GridBagConstraints();
		heightLabelConstraints.gridx = 2;
		heightLabelConstraints.gridy = 1;
		heightLabelConstraints.insets = new Insets(7, 5, 7, 5);
		heightLabelConstraints.anchor = GridBagConstraints.WEST;
		heightLabelConstraints.weightx = 0;

		heightLabel = new JLabel();
		heightLabel.setText("height.label");
		textDisplayer.register(heightLabel, "height.label");

		GridBagConstraints widthTextFieldConstraints = new GridBagConstraints();
		widthTextFieldConstraints.fill = GridBagConstraints.NONE;
		widthTextFieldConstraints.gridx = 1;
		widthTextFieldConstraints.gridy = 1;
		widthTextFieldConstraints.anchor = GridBagConstraints.WEST;
		widthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
		widthTextFieldConstraints.weightx = 1;

		GridBagConstraints widthLabelConstraints = new GridBagConstraints();
		widthLabelConstraints.gridx = 0;
		widthLabelConstraints.gridy = 1;
		widthLabelConstraints.insets = new Insets(7, 30, 7, 5);
		widthLabelConstraints.anchor = GridBagConstraints.WEST;

		widthLabel = new JLabel();
		widthLabel.setText("width.label");
		textDisplayer.register(widthLabel, "width.label");

		GridBagConstraints titleConstraints = new GridBagConstraints();
		titleConstraints.gridx = 0;
		titleConstraints.gridy = 0;
		titleConstraints.gridwidth = 4;
		titleConstraints.insets = new Insets(10, 0, 30, 0);
		titleConstraints.weighty = 1.0;

		addTitle(4, helpTag);
		add(widthLabel, widthLabelConstraints);
		add(getWidthTextField(), widthTextFieldConstraints);
		add(heightLabel, heightLabelConstraints);
		add(getHeightTextField(), heightTextFieldConstraints);
		add(getDisplayDescription(), displayDescriptionConstraints);
		add(getDisplayExplanation(), displayExplanationConstraints);
		add(errorLabel, errorLabelConstraints);
	}

	/**
	 * A field that is in error writes back the value already stored rather than its text, because
	 * the values come from getWidthValue and getHeightValue.
	 */
	protected void doSave() {
		localIndexInfo.setWidth(getWidthValue());
		localIndexInfo.setHeight(getHeightValue());
		localIndexInfo.setDisplayDescription(getDisplayDescriptionValue());
		localIndexInfo.setDisplayExplanation(getDisplayExplanationValue());
	}

	protected void initEdition() {
		getWidthTextField().setText(Integer.toString(localIndexInfo.getWidth()));
		getHeightTextField().setText(Integer.toString(localIndexInfo.getHeight()));
		getDisplayDescription().setSelected(localIndexInfo.isDisplayDescription());
		getDisplayExplanation().setSelected(localIndexInfo.isDisplayExplanation());
	}

	/**
	 * Ignored while the inherited initializing flag is set or before a document is assigned. With
	 * error false it sets isModified if any of the four values differs from the document, then
	 * saves. With error true nothing is compared or saved. The flag is still kept in onError,
	 * which the check-box listeners pass back in, so a toggle cannot save while a field is
	 * invalid.
	 */
	public void modified(boolean error) {
		if (!initializing && localIndexInfo != null) {
			if (!error) {
				isModified = (localIndexInfo.getWidth() != getWidthValue())
						|| (localIndexInfo.getHeight() != getHeightValue())
						|| (localIndexInfo.isDisplayDescription() != getDisplayDescriptionValue())
						|| (localIndexInfo.isDisplayExplanation() != getDisplayExplanationValue());
				if (isModified) {
					save();
				}
			}
			onError = error;
		}
	}

	/**
	 * Example: text the checker rejects sets onWidthError and shows its message. Fixing the text
	 * clears the flag, but if the height is also in error the label stays up and modified still
	 * gets true.
	 */
	void widthChanged() {
		String text = widthTextField.getText();
		int status = IntegerValueChecker.checkValue(text);
		// statuses -1, 0 and 1 are the checker's error results
		if ((status == -1)
				|| (status == 0)
				|| (status == 1)) {
			errorLabel.setText(IntegerValueChecker.getMessage(status));
			errorLabel.setVisible(true);
			onWidthError = true;
			modified(true);
		} else {
			onWidthError = false;
			errorLabel.setVisible(onHeightError);
			modified(onHeightError);
		}
	}

	/**
	 * Mirror of widthChanged with the two flags' roles swapped.
	 */
	void heightChanged() {
		String text = heightTextField.getText();
		int status = IntegerValueChecker.checkValue(text);
		// statuses -1, 0 and 1 are the checker's error results
		if ((status == -1)
				|| (status == 0)
				|| (status == 1)) {
			errorLabel.setText(IntegerValueChecker.getMessage(status));
			errorLabel.setVisible(true);
			onHeightError = true;
			modified(true);
		} else {
			onHeightError = false;
			errorLabel.setVisible(onWidthError);
			modified(onWidthError);
		}
	}

	/**
	 * Example: stored width 200 with rejected text returns 200, while accepted text "150" returns
	 * 150. The raw text is parsed, so this relies on the checker having accepted it.
	 */
	private int getWidthValue() {
		return (onWidthError) ? localIndexInfo.getWidth() : Integer.parseInt(widthTextField
				.getText());
	}

	private int getHeightValue() {
		return (onHeightError) ? localIndexInfo.getHeight() : Integer.parseInt(heightTextField
				.getText());
	}

	private boolean getDisplayDescriptionValue() {
		return displayDescription.isSelected();
	}

	private boolean getDisplayExplanationValue() {
		return displayExplanation.isSelected();
	}

	public Object getEditedDocument() {
		return localIndexInfo;
	}

	/**
	 * Any other type throws ClassCastException; null leaves modified inert.
	 */
	public void setEditedDocument(Object document) throws DocumentException {
		localIndexInfo = (LocalIndexStandardInfo) document;
	}

	private JTextField getWidthTextField() {
		if (widthTextField == null) {
			widthTextField = new JTextField();
			widthTextField.setColumns(5);
			// Both a key listener and a caret listener rerun the check, so it runs on typing and
			// again on each caret update.
			widthTextField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					widthChanged();
				}
			});
			widthTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					widthChanged();
				}
			});
		}
		return widthTextField;
	}

	private JTextField getHeightTextField() {
		if (heightTextField == null) {
			heightTextField = new JTextField();
			heightTextField.setColumns(5);
			heightTextField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					heightChanged();
				}
			});
			heightTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					heightChanged();
				}
			});
		}
		return heightTextField;
	}

	private JCheckBox getDisplayDescription() {
		if (displayDescription == null) {
			displayDescription = new JCheckBox();
			displayDescription.setText("display.description");
			// An ItemListener also fires on setSelected calls made in initEdition. Those calls
			// reach modified, which ignores them only if initializing is set at that moment.
			displayDescription.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(displayDescription, "display.description");
		}
		return displayDescription;
	}

	private JCheckBox getDisplayExplanation() {
		if (displayExplanation == null) {
			displayExplanation = new JCheckBox();
			displayExplanation.setText("display.explanation");
			displayExplanation.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(displayExplanation, "display.explanation");
		}
		return displayExplanation;
	}
}
