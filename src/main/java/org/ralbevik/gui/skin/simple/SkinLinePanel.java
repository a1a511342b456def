package org.ralbevik.gui.skin.simple;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.skin.LineInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Simple <code>JPanel</code> to edit a <code>LineInfo</code>.
 * It is composed by a <code>JLabel</code> containing the element's type,
 * a <code>JTextField</code> with the new thickness to assign, and a <code>JComboBox</code>
 * to choose the style of the element to edit.
 *
 */
public class SkinLinePanel extends JPanel {

	private static final long serialVersionUID = -3953424689219046899L;

	/**
	 * The array of possible line types.
	 */
	private static final String[] linetypes = {"line.type.none", "line.type.dotted", "line.type.dashed", "line.type.solid"};

	/**
	 * The <code>LineInfo</code> object that's being edited.
	 */
	private LineInfo lineInfo;

	/**
	 * The text displayer, for multilingual support.
	 */
	private TextDisplayer textDisplayer;

	/**
	 * The editor that is listening to the changes of this <code>JPanel</code>.
	 */
	private SkinEditor editor;

	/**
	 * The element's label, defining its type.
	 */
	private JLabel titleLabel = null;

	/**
	 * The thickness's <code>JTextField</code>.
	 */
	private JTextField thinTextField = null;

	/**
	 * The line's style <code>JComboBox</code>.
	 */
	JComboBox typeComboBox = null;

	/**
	 * Displays error messages if the thickness field contains letters or symbols other than number.
	 */
	private JLabel errorLabel = null;

	/**
	 * Creates and initializes this instance, by instantiating the properties <code>labels</code> and
	 * <code>combo-boxes</code> with the corresponding default values.
	 */
	public SkinLinePanel() {
		textDisplayer = TextDisplayManager.createTextDisplayFor(SkinLinePanel.class);
		initialize();
	}

	/**
	 * Sets the current <code>SkinEditor</code> that is listening to the changes made to the <code>LineInfo</code>.
	 * @param editor The current skin's editor.
	 */
	public void setEditor(SkinEditor editor) {
		this.editor = editor;
	}

	/**
	 * Sets the element to modify.
	 * @param lineInfo The line information to edit.
	 */
	public void setLineInfo(LineInfo lineInfo) {
		this.lineInfo = lineInfo;
		fillFields();
	}

	/**
	 * Returns the label for this <code>SkinLinePanel</code>.
	 * @return The label for this <code>SkinLinePanel</code>.
	 */
	public JLabel getTitleLabel() {
		return titleLabel;
	}

	/**
	 * Modifies the skin's editor line's thickness and notifies the <code>SkinEditor</code>.
	 */
	void thinChanged() {
		if (editor != null) {
			// Check for value consistency.
			String text = thinTextField.getText();

			// If ok, updates the skin editor.
			int check = IntegerValueChecker.checkValue(text);
			// Only codes 2 and 3 from IntegerValueChecker are accepted. Any other code shows that
			// code's message, and the LineInfo stays unchanged.
			if (check == 2 || check == 3) {
				errorLabel.setVisible(false);
				int value = Integer.parseInt(text);
				// The editor is told only when the value really changes. Caret and key events can
				// both fire for one edit, and this check keeps them from reporting it twice.
				if (value != lineInfo.getThin()) {
					lineInfo.setThin(value);
					editor.elementEdited(lineInfo);
				}
			} else {
				// Displays the error message.
				errorLabel.setText(IntegerValueChecker.getMessage(check));
				errorLabel.setVisible(true);
			}
		}
	}

	/**
	 * Modifies the skin's editor line's style and notifies the <code>SkinEditor</code>.
	 */
	void typeChanged() {
		if (editor != null && lineInfo != null) {
			String value = null;
			// Indices must match the order of linetypes and of fillFields. Index -1, meaning no
			// selection, leaves value null, so nothing changes.
			switch (typeComboBox.getSelectedIndex()) {
				case 0 : value = "none"; break;
				case 1 : value = "dotted"; break;
				case 2 : value = "dashed"; break;
				case 3 : value = "solid"; break;
			}
			if (value != null) {
				// getType() must not return null here.
				if (!lineInfo.getType().equals(value)) {
					lineInfo.setType(value);
					editor.elementEdited(lineInfo);
				}
			}
		}
	}

	/**
	 * Loads <code>lineInfo</code>'s parameters and fills the corresponding fields with the associated values.
	 */
	public void fillFields() {
		// Setting the text can fire the caret listener. thinChanged then finds the value unchanged
		// and reports no edit.
		thinTextField.setText(Integer.toString(lineInfo.getThin()));
		// A type other than these four leaves the combo on its previous selection.
		if (lineInfo.getType().equals("none")) {
			// This fires the item listener, but typeChanged sees the same type and reports
			// nothing.
			typeComboBox.setSelectedIndex(0);
		}
		else if (lineInfo.getType().equals("dotted")) {
			typeComboBox.setSelectedIndex(1);
		}
		else if (lineInfo.getType().equals("dashed")) {
			typeComboBox.setSelectedIndex(2);
		}
		else if (lineInfo.getType().equals("solid")) {
			typeComboBox.setSelectedIndex(3);
		}
	}

	/**
	 * Initializes this instance, by instantiating the properties <code>labels</code> and
	 * <code>combo-boxes</code> with the corresponding default values.
	 */
	private void initialize() {
		GridBagConstraints titleLabelConstraints = new GridBagConstraints();
		titleLabelConstraints.gridx = 0;
		titleLabelConstraints.gridy = 0;
		titleLabelConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints thinTextFieldConstraints = new GridBagConstraints();
		thinTextFieldConstraints.gridx = 1;
		thinTextFieldConstraints.gridy = 0;
		thinTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints typeComboBoxConstraints = new GridBagConstraints();
		typeComboBoxConstraints.gridx = 2;
		typeComboBoxConstraints.gridy = 0;
		typeComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints errorLabelConstraints = new GridBagConstraints();
		errorLabelConstraints.gridx = 0;
		errorLabelConstraints.gridy = 1;
		errorLabelConstraints.gridheight = 1;
		// The error label takes the whole second row, under all three columns.
		errorLabelConstraints.gridwidth = 3;
		errorLabelConstraints.insets = new Insets(5, 5, 5, 5);

		errorLabel = new JLabel();
		errorLabel.setText("");
		errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		// It stays hidden until thinChanged rejects the text.
		errorLabel.setVisible(false);

		// Creates the label.
		titleLabel = new JLabel();
		textDisplayer.register(titleLabel, "thin.label");

		// Creates the panel.
		this.setLayout(new GridBagLayout());
		this.add(titleLabel, titleLabelConstraints);
		this.add(getThinTextField(), thinTextFieldConstraints);
		this.add(getTypeComboBox(), typeComboBoxConstraints);
		this.add(errorLabel, errorLabelConstraints);
	}

	/**
	 * Returns the <code>JTextField</code> lines' thickness, defined by <code>thin</code>.
	 * @return The lines' <code>JTextField</code> for <code>thin</code>.
	 */
	private JTextField getThinTextField() {
		if (thinTextField == null) {
			thinTextField = new JTextField();
			thinTextField.setPreferredSize(new Dimension(25, 20));
			thinTextField.addCaretListener(new CaretListener() {
				// The caret listener sees the field's text after each change, including pastes and
				// deletions.
				public void caretUpdate(CaretEvent e) {
					thinChanged();
				}
			});
			thinTextField.addKeyListener(new KeyAdapter() {
				// keyTyped runs before the typed character reaches the field, so this call still
				// reads the previous text.
				public void keyTyped(KeyEvent e) {
					thinChanged();
				}
			});
		}
		return thinTextField;
	}

	/**
	 * Returns the <code>JComboBox</code> for the line style.
	 * @return The line's style <code>JComboBox</code>.
	 */
	private JComboBox getTypeComboBox() {
		if (typeComboBox == null) {
			typeComboBox = new JComboBox();
			typeComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Selection changes are ignored while the combo is disabled.
					if (typeComboBox.isEnabled()) {
						typeChanged();
					}
				}
			});
			// The items come from the linetypes keys in array order, and typeChanged and
			// fillFields rely on that order.
			textDisplayer.registerCombo(typeComboBox, linetypes);
		}
		return typeComboBox;
	}
}
