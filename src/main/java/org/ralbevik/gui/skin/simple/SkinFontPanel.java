/*
 * Swing panel that shows one FontInfo from a skin and writes the user's changes straight back into
 * it, reporting each real change to the SkinEditor through elementEdited. setFontInfo loads the
 * model into the widgets through fillFields. Listeners on the size field and the three combo boxes
 * then map widget state back to the model strings, and a click on the family label opens a
 * CssFontChooser. Each handler compares against the current model value before writing, so
 * refilling the fields or repeated item events report nothing new. The size and family handlers
 * use the editor, and the family handler also uses fontInfo, without checking for null, so both
 * must be set before the user works with the panel.
 */
package org.ralbevik.gui.skin.simple;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.ralbevik.data.skin.FontInfo;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.font.CssFontChooser;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

/**
 * Panel describing a fontInfo object contained in the RalbeVik skin. 
 */
public class SkinFontPanel extends JPanel {

	/**
	 * Unique identifier of that class
	 */
	private static final long serialVersionUID = 220764305933899285L;
	
	/**
	 * Default height used by setPanelSize(int) when only a width is given.
	 */
	final static int panelHeight = 90;

	/**
	 * Receives elementEdited notifications; the combo handlers do nothing while it is null.
	 */
	private SkinEditor editor;
	
	/**
	 * Model edited in place: every handler mutates this object directly.
	 */
	private FontInfo fontInfo;

	/**
	 * Replaces the keys registered as label texts and combo items with localized text.
	 */
	private TextDisplayer textDisplayer;
	
	private CssFontChooser cssFontChooser = null;
	private JLabel nameLabel = null;
	private JTextField sizeTextField = null;
	/**
	 * Combo indices map to model strings: unit 0 is %, 1 is px; style 0 is normal, 1 is italic.
	 */
	JComboBox unitComboBox = null;
	JComboBox styleComboBox = null;
	private JComboBox weightComboBox = null;
	private JLabel styleLabel = null;
	private JLabel weightLabel = null;
	private JLabel errorLabel = null;
	
	/**
	 * The text displayer is created before initialize, because initialize registers labels and
	 * combos with it.
	 */
	public SkinFontPanel() {
		textDisplayer = TextDisplayManager.createTextDisplayFor(SkinFontPanel.class);
		initialize();
	}

	public void setEditor (SkinEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Replaces the model and refreshes every widget; fontInfo must be non-null because fillFields
	 * reads it directly.
	 */
	public void setFontInfo (FontInfo fontInfo) {
		this.fontInfo = fontInfo;
		fillFields();
	}
	
	/**
	 * Maps the index to a unit string; any other index, such as -1 with nothing selected, leaves
	 * unit null and changes nothing. The inequality test keeps the deselect and select item events
	 * of a single change from being reported twice.
	 */
	void unitComboBoxStateChanged () {
		if ((editor != null) && (fontInfo != null)) {
			String unit = null;
			switch (unitComboBox.getSelectedIndex()) {
				case 0: unit = "%"; break;
				case 1: unit = "px"; break;
			}
			if ((unit != null) && (!unit.equals(fontInfo.getUnit()))) {
				fontInfo.setUnit(unit);
				editor.elementEdited(fontInfo);
			}
		}
	}
	
	/**
	 * Runs on every caret move and every typed key, so it fires often; the checker's result
	 * decides whether to show the error label or commit the value.
	 */
	void sizeTextModified () {
		if (fontInfo != null) {
			String txt = sizeTextField.getText();
			int check = IntegerValueChecker.checkValue(txt);
			// 3: the text is a valid integer
			if (check == 3) {
				errorLabel.setVisible(false);
				// Parsing happens only after the checker has reported a valid integer, and only a
				// differing value is written, so caret moves over unchanged text report no edit.
				int value = Integer.parseInt(txt);
				if (value != fontInfo.getSize()) {
					fontInfo.setSize(value);
					editor.elementEdited(fontInfo);
				}
			} else {
				// The checker's code selects the message, and the model keeps its previous size
				// while the text is invalid.
				errorLabel.setText(IntegerValueChecker.getMessage(check));
				errorLabel.setVisible(true);
			}
		}
	}

	/**
	 * Preloads the chooser with the current families, shows it, then reads back its names; a null
	 * result leaves the model untouched.
	 */
	void chooseFont () {
		getCssFontChooser().setNames(fontInfo.getNames());
		getCssFontChooser().setVisible(true);
		String[] names = getCssFontChooser().getNames();
		if (names != null) {
			// set font family		
			boolean update = false;
			// The lists are compared by length, then element by element: [Arial, serif] against
			// [Arial] differs in length, and [Arial, serif] against [serif, Arial] differs at
			// index 0, so both update.
			if (names.length == fontInfo.getNames().length) {
				for (int i = 0 ; i < names.length ; i++)
					if (!names[i].equals(fontInfo.getNames()[i])) {
						update = true;
						break;
					}
			} else
				update = true;
			// The label is refreshed before the editor is notified, so the panel already shows the
			// new families.
			if (update) {
				fontInfo.setNames(names);
				setFontNameFiled();
				editor.elementEdited(fontInfo);
			}
		}
	}
	
	/**
	 * Same mapping and change guard as the unit handler, for the style strings normal and italic.
	 */
	void styleChanged () {
		if ((editor != null) && (fontInfo != null)) {
			String value = null;
			switch (styleComboBox.getSelectedIndex()) {
				case 0: value = "normal"; break;
				case 1: value = "italic"; break;
			}
			if ((value != null) && (!fontInfo.getStyle().equals(value))) {
				fontInfo.setStyle(value);
				editor.elementEdited(fontInfo);				
			}
		}
	}
	
	/**
	 * Same mapping and change guard for the weight strings normal and bold.
	 */
	void weightChanged () {
		if ((editor != null) && (fontInfo != null)) {
			String value = null;
			switch (weightComboBox.getSelectedIndex()) {
				case 0: value = "normal"; break;
				case 1: value = "bold"; break;
			}
			if ((value != null) && (!fontInfo.getWeight().equals(value))) {
				fontInfo.setWeight(value);
				editor.elementEdited(fontInfo);				
			}
		}
	}
	
	/**
	 * Joins the family names with a comma and a space, so {Arial, serif} shows as "Arial, serif";
	 * an empty array gives an empty label.
	 */
	private void setFontNameFiled() {
		StringBuffer buff = new StringBuffer();
		String[] names = fontInfo.getNames();
		for (int i = 0 ; i < names.length; i++) {
			buff.append(names[i]);
			if (i < names.length -1)
				buff.append(", ");
		}
		nameLabel.setText(buff.toString());
	}

	/**
	 * Pushes model values into the widgets; a unit, style or weight string that is not recognized
	 * leaves that combo's selection as it was. Setting a selection fires the item listeners, but
	 * the handlers find the model already equal and report nothing.
	 */
	public void fillFields () {
		setFontNameFiled();
		sizeTextField.setText(Integer.toString(fontInfo.getSize()));
		if (fontInfo.getUnit().equals("%"))
			unitComboBox.setSelectedIndex(0);
		else if (fontInfo.getUnit().equals("px"))
			unitComboBox.setSelectedIndex(1);
		if (fontInfo.getStyle().equals("normal"))
			styleComboBox.setSelectedIndex(0);
		else if (fontInfo.getStyle().equals("italic"))
			styleComboBox.setSelectedIndex(1);
		if (fontInfo.getWeight().equals("normal"))
			weightComboBox.setSelectedIndex(0);
		else if (fontInfo.getWeight().equals("bold"))
			weightComboBox.setSelectedIndex(1);
	}
	
	/**
	 * Lays out a four-column grid. Row 0 holds the family label (spanning two columns), the size
	 * field and the unit combo; row 1 holds the error label across all four columns; row 2 holds
	 * the style and weight labels with their combos. Label texts start as keys until the text
	 * displayer replaces them.
	 */
	private void initialize() {
		errorLabel = new JLabel();
		errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		errorLabel.setVisible(false);
		styleLabel = new JLabel();
		styleLabel.setText("style.label");
		textDisplayer.register(styleLabel, "style.label");
		weightLabel = new JLabel();
		weightLabel.setText("weight.label");
		textDisplayer.register(weightLabel, "weight.label");
		GridBagConstraints weightLabelConstraints = new GridBagConstraints();
		weightLabelConstraints.anchor = GridBagConstraints.EAST;
		weightLabelConstraints.gridx = 2;
		weightLabelConstraints.gridy = 2;
		weightLabelConstraints.insets = new Insets(5, 25, 5, 5);
		GridBagConstraints styleLabelConstraints = new GridBagConstraints();
		styleLabelConstraints.anchor = GridBagConstraints.EAST;
		styleLabelConstraints.gridx = 0;
		styleLabelConstraints.gridy = 2;
		styleLabelConstraints.insets = new Insets(5, 25, 5, 5);
		GridBagConstraints weightComboBoxConstraints = new GridBagConstraints();
		weightComboBoxConstraints.fill = GridBagConstraints.NONE;
		weightComboBoxConstraints.gridx = 3;
		weightComboBoxConstraints.gridy = 2;
		weightComboBoxConstraints.insets = new Insets(5, 5, 5, 25);
		weightComboBoxConstraints.anchor = GridBagConstraints.WEST;
		weightComboBoxConstraints.weightx = 1.0D;
		GridBagConstraints styleComboBoxConstraints = new GridBagConstraints();
		styleComboBoxConstraints.fill = GridBagConstraints.NONE;
		styleComboBoxConstraints.insets = new Insets(5, 5, 5, 25);
		styleComboBoxConstraints.gridx = 1;
		styleComboBoxConstraints.gridy = 2;
		styleComboBoxConstraints.anchor = GridBagConstraints.WEST;
		styleComboBoxConstraints.weightx = 1.0D;
		GridBagConstraints sizeTextFieldConstraints = new GridBagConstraints();
		sizeTextFieldConstraints.fill = GridBagConstraints.NONE;
		sizeTextFieldConstraints.anchor = GridBagConstraints.WEST;
		sizeTextFieldConstraints.gridheight = 1;
		sizeTextFieldConstraints.gridx = 2;
		sizeTextFieldConstraints.gridy = 0;
		sizeTextFieldConstraints.weightx = 1.0;
		sizeTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints unitComboBoxConstraints = new GridBagConstraints();
		unitComboBoxConstraints.fill = GridBagConstraints.NONE;
		unitComboBoxConstraints.anchor = GridBagConstraints.WEST;
		unitComboBoxConstraints.gridheight = 1;
		unitComboBoxConstraints.gridx = 3;
		unitComboBoxConstraints.gridy = 0;
		unitComboBoxConstraints.weightx = 1.0;
		unitComboBoxConstraints.gridwidth = 1;
		unitComboBoxConstraints.weighty = 1.0;
		unitComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints nameLabelConstraints = new GridBagConstraints();
		nameLabelConstraints.anchor = GridBagConstraints.EAST;
		nameLabelConstraints.gridheight = 1;
		nameLabelConstraints.gridwidth = 2;
		nameLabelConstraints.gridx = 0;
		nameLabelConstraints.gridy = 0;
		nameLabelConstraints.weighty = 0.0;
		nameLabelConstraints.weightx = 100.0;
		nameLabelConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints errorLabelConstraints = new GridBagConstraints();
		errorLabelConstraints.fill = GridBagConstraints.NONE;
		errorLabelConstraints.gridwidth = 4;
		errorLabelConstraints.gridx = 0;
		errorLabelConstraints.gridy = 1;
		errorLabelConstraints.insets = new Insets(5, 5, 5, 5);
		nameLabel = new JLabel();
		nameLabel.setText("Font family name");
		nameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		nameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Clicking the family label is the only way the font chooser is opened.
		nameLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				chooseFont();
			}
		});
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(203, 105));
		this.add(nameLabel, nameLabelConstraints);
		this.add(getSizeTextField(), sizeTextFieldConstraints);
		this.add(getUnitComboBox(), unitComboBoxConstraints);
		this.add(errorLabel, errorLabelConstraints);
		this.add(styleLabel, styleLabelConstraints);
		this.add(getStyleComboBox(), styleComboBoxConstraints);
		this.add(weightLabel, weightLabelConstraints);
		this.add(getWeightComboBox(), weightComboBoxConstraints);
	}
	
	void setPanelSize (int width) {
		setPanelSize(width,panelHeight);
	}
	
	/**
	 * Sets the preferred and the maximum size together, so a layout cannot stretch the panel
	 * beyond these bounds.
	 */
	void setPanelSize (int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));
	}
	
	/**
	 * Created on first use and reused for later clicks.
	 */
	private CssFontChooser getCssFontChooser() {
		if (cssFontChooser == null) {
			cssFontChooser = new CssFontChooser(Main.get().getRalbeVik());
		}
		return cssFontChooser;
	}
	
	private JTextField getSizeTextField() {
		if (sizeTextField == null) {
			sizeTextField = new JTextField();
			sizeTextField.setPreferredSize(new Dimension(40, 20));
			sizeTextField.setColumns(3);
			// Both caret and key events trigger validation; keyTyped arrives before the character
			// is inserted, so the caret update that follows carries the final text.
			sizeTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					sizeTextModified();
				}
			});
			sizeTextField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					sizeTextModified();
				}
			});
		}
		return sizeTextField;
	}

	private JComboBox getUnitComboBox() {
		if (unitComboBox == null) {
			unitComboBox = new JComboBox();
			unitComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Events are ignored while the combo is disabled; the two registered keys give
					// the item order that unitComboBoxStateChanged relies on.
					if (unitComboBox.isEnabled())
						unitComboBoxStateChanged();
				}
			});
			textDisplayer.registerCombo(unitComboBox, new String [] { "unit.percent", "unit.pixel"});
		}
		return unitComboBox;
	}

	private JComboBox getStyleComboBox() {
		if (styleComboBox == null) {
			styleComboBox = new JComboBox();
			styleComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (styleComboBox.isEnabled()) {
						styleChanged();
					}
				}
			});
			textDisplayer.registerCombo(styleComboBox, new String [] { "style.normal", "style.italic"});
		}
		return styleComboBox;
	}

	private JComboBox getWeightComboBox() {
		if (weightComboBox == null) {
			weightComboBox = new JComboBox();
			weightComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					weightChanged();					
				}
			});
			// Items are registered in the order normal, bold, matching the indices weightChanged
			// expects.
			textDisplayer.registerCombo(weightComboBox, new String [] { "weight.normal", "weight.bold"});
		}
		return weightComboBox;
	}

}
