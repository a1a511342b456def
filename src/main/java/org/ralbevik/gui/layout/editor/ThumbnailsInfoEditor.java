/*
 * Edits the size, shape, unit and quality of a ThumbnailsInfoInfo through one text field and three
 * combo boxes. Each combo's index maps to a fixed string: index 0 gives "rectangle", "px" or
 * "low", and any other index gives "square", "%" or "high". Stored strings map back to an index,
 * and null or unknown values map to 0. initEdition loads the object into the controls after
 * setEditedDocument. Each size edit or combo change calls modified. Outside initialization and
 * with no error reported, modified compares the controls with the object and calls the inherited
 * save() if anything differs, and doSave then writes all four values back.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import org.ralbevik.data.layout.ThumbnailsInfoInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

/**
 * This is the editor of the thumbnails info widget. It allows to change size, shape, unit and quality of the thumbnails.
 */
public class ThumbnailsInfoEditor extends AbstractLayoutElementEditor {
	private static final long serialVersionUID = -8181073350335764875L;

	/**
	 * Message keys shown in each combo. Their order must match the index mapping in the
	 * get...Index and get...Value methods.
	 */
	private static final String[] units = {"unit.pixel","unit.percent"};
	private static final String[] shapes = {"shape.rectangle","shape.square"};
	private static final String[] qualities = {"quality.low","quality.high"};
	/**
	 * The edited object, cast from setEditedDocument; modified ignores calls while it is null.
	 */
	private ThumbnailsInfoInfo thumbnailsInfo;

	private JLabel sizeLabel = null;
	private JTextField sizeTextField = null;
	private JLabel shapeLabel = null;
	private JLabel titleLabel = null;
	private JComboBox shapeComboBox = null;
	/**
	 * The only error label; only the size validation shows it.
	 */
	private JLabel errorLabel = null;
	private JLabel unitLabel = null;
	private JComboBox unitComboBox = null;
	private JLabel qualityLabel = null;
	private JComboBox qualityComboBox = null;

	public ThumbnailsInfoEditor(LayoutEditor mainEditor) {
		super(mainEditor);
		textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		initialize();
	}

	@Override
	public void setEditedDocument(Object document) {
		this.thumbnailsInfo = (ThumbnailsInfoInfo) document;
	}

	@Override
	public Object getEditedDocument() {
		return this.thumbnailsInfo;
	}

	@Override
	protected void doSave() {
		// Each value is taken from its control; the size text is parsed without a check, so this
		// relies on modified saving only without an error.
		this.thumbnailsInfo.setSize(this.getSizeValue());
		this.thumbnailsInfo.setShape(this.getShapeValue());
		this.thumbnailsInfo.setUnit(this.getUnitValue());
		this.thumbnailsInfo.setQuality(this.getQualityValue());
	}

	/**
	 * For example, "square" gives 1, while null or "circle" gives 0, so the combo shows rectangle.
	 */
	private int getShapeIndex() {
		int index = 0;
		if (thumbnailsInfo.getShape() != null)
			if (thumbnailsInfo.getShape().equals("rectangle"))
				index = 0;
			else if (thumbnailsInfo.getShape().equals("square"))
				index = 1;
		return index;
	}

	private int getUnitIndex() {
		int index = 0;
		if (thumbnailsInfo.getUnit() != null)
			if (thumbnailsInfo.getUnit().equals("px"))
				index = 0;
			else if (thumbnailsInfo.getUnit().equals("%"))
				index = 1;
		return index;
	}
	
	private int getQualityIndex() {
		int index = 0;
		if (thumbnailsInfo.getQuality() != null)
			if (thumbnailsInfo.getQuality().equals("low"))
				index = 0;
			else if (thumbnailsInfo.getQuality().equals("high"))
				index = 1;
		return index;
	}

	private String getShapeValue() {
		// Any index other than 0, including -1 when nothing is selected, falls to the default and
		// gives "square"; the unit and quality methods below work the same way.
		switch (getShapeComboBox().getSelectedIndex()) {
		case (0):
			return ("rectangle");
		default:
			return ("square");
		}
	}

	private String getUnitValue() {
		switch (getUnitComboBox().getSelectedIndex()) {
		case (0):
			return ("px");
		default:
			return ("%");
		}
	}
	
	private String getQualityValue() {
		switch (getQualityComboBox().getSelectedIndex()) {
		case (0):
			return ("low");
		default:
			return ("high");
		}
	}

	/**
	 * Parses the size text through IntegerValueChecker.getValue, the same way doSave and modified
	 * read it.
	 */
	private int getSizeValue() {
		return (IntegerValueChecker.getValue(this.getSizeTextField()
				.getText()));
	}

	@Override
	protected void initEdition() {
		// Size is always shown as a number, with no empty case.
		this.getSizeTextField().setText(
				Integer.toString(this.thumbnailsInfo.getSize()));
		// Changing the selection fires the combos' item listeners, which call modified; it returns
		// at once while the inherited initializing flag is set.
		this.getShapeComboBox().setSelectedIndex(getShapeIndex());
		this.getUnitComboBox().setSelectedIndex(getUnitIndex());
		this.getQualityComboBox().setSelectedIndex(getQualityIndex());
	}
	
	@Override
    public void modified(boolean error) { 
		// Returns at once during initialization, so events raised while controls are filled cannot
		// save.
		if (!initializing) {
			if (thumbnailsInfo != null) {
				if (!error) {
					// The control's string is the receiver of equals, so a null stored value
					// counts as a change. For example, a stored unit of null with index 0 gives
					// "px", which is not equal to null, so isModified is set and save() runs.
					isModified = thumbnailsInfo.getSize() != this.getSizeValue()
						|| !this.getShapeValue().equals(thumbnailsInfo.getShape())
						|| !this.getUnitValue().equals(thumbnailsInfo.getUnit())
						|| !this.getQualityValue().equals(thumbnailsInfo.getQuality());
					if (isModified)
						save();
				}
				onError = error;
			}
		}
	}

	/**
	 * Builds a five-column grid. Unit and shape labels are in column 0 with their combos in column
	 * 1, size and quality labels in column 2 with their controls in column 3, and the error label
	 * in column 4. The title spans row 0; rows 1 and 2 hold the fields.
	 */
	private void initialize() {
		this.errorLabel = new JLabel();
		this.errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		this.errorLabel.setText("error");
		this.errorLabel.setVisible(false);
		this.unitLabel = new JLabel();
		this.unitLabel.setText("unit.label");
		textDisplayer.register(unitLabel,"unit.label");
		this.sizeLabel = new JLabel();
		this.sizeLabel.setText("size.label");
		textDisplayer.register(sizeLabel,"size.label");
		this.shapeLabel = new JLabel();
		this.shapeLabel.setText("shape.label");
		textDisplayer.register(shapeLabel,"shape.label");
		this.qualityLabel = new JLabel();
		this.qualityLabel.setText("quality.label");
		textDisplayer.register(qualityLabel,"quality.label");
		GridBagConstraints qualityComboBoxConstraints = new GridBagConstraints();
		qualityComboBoxConstraints.fill = GridBagConstraints.NONE;
		qualityComboBoxConstraints.gridx = 3;
		qualityComboBoxConstraints.gridy = 2;
		qualityComboBoxConstraints.weightx = 200.0D;
		qualityComboBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
		qualityComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints qualityLabelConstraints = new GridBagConstraints();
		qualityLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
		qualityLabelConstraints.gridx = 2;
		qualityLabelConstraints.gridy = 2;
		qualityLabelConstraints.weighty = 0.0D;
		qualityLabelConstraints.insets = new Insets(7, 15, 7, 5);
		GridBagConstraints shapeCOmboBoxConstraints = new GridBagConstraints();
		shapeCOmboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
		shapeCOmboBoxConstraints.gridx = 1;
		shapeCOmboBoxConstraints.gridy = 2;
		shapeCOmboBoxConstraints.weightx = 1.0D;
		shapeCOmboBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
		shapeCOmboBoxConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints shapeLabelConstraints = new GridBagConstraints();
		shapeLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
		shapeLabelConstraints.gridx = 0;
		shapeLabelConstraints.gridy = 2;
		// Weighty 2000 gives row 2 most of the spare height, and the north anchors keep the
		// controls at the top.
		shapeLabelConstraints.weighty = 2000.0D;
		shapeLabelConstraints.insets = new Insets(7, 30, 7, 5);
		GridBagConstraints sizeTextFieldConstraints = new GridBagConstraints();
		sizeTextFieldConstraints.fill = GridBagConstraints.NONE;
		sizeTextFieldConstraints.gridx = 3;
		sizeTextFieldConstraints.gridy = 1;
		sizeTextFieldConstraints.weightx = 0.0D;
		sizeTextFieldConstraints.anchor = GridBagConstraints.WEST;
		sizeTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints sizeLabelConstraints = new GridBagConstraints();
		sizeLabelConstraints.anchor = GridBagConstraints.EAST;
		sizeLabelConstraints.gridx = 2;
		sizeLabelConstraints.gridy = 1;
		sizeLabelConstraints.insets = new Insets(7, 15, 7, 5);
		GridBagConstraints unitComboBoxConstraints = new GridBagConstraints();
		unitComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
		unitComboBoxConstraints.gridx = 1;
		unitComboBoxConstraints.gridy = 1;
		unitComboBoxConstraints.weightx = 1.0D;
		unitComboBoxConstraints.anchor = GridBagConstraints.WEST;
		unitComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
		GridBagConstraints unitLabelConstraints = new GridBagConstraints();
		unitLabelConstraints.anchor = GridBagConstraints.EAST;
		unitLabelConstraints.gridx = 0;
		unitLabelConstraints.gridy = 1;
		unitLabelConstraints.insets = new Insets(7, 30, 7, 5);
		GridBagConstraints errorLabelConstraints = new GridBagConstraints();
		errorLabelConstraints.insets = new Insets(7, 5, 7, 5);
		errorLabelConstraints.gridwidth = 1;
		errorLabelConstraints.gridx = 4;
		errorLabelConstraints.gridy = 1;
		errorLabelConstraints.anchor = GridBagConstraints.WEST;
		// The large weightx gives the error column most of the spare width, so the controls keep
		// their sizes.
		errorLabelConstraints.weightx = 200.0D;
		errorLabelConstraints.gridheight = 1;
		GridBagConstraints titleLabelConstraints = new GridBagConstraints();
		titleLabelConstraints.gridx = 0;
		titleLabelConstraints.weighty = 1.0D;
		titleLabelConstraints.insets = new Insets(10, 0, 30, 0);
		titleLabelConstraints.gridwidth = 5;
		titleLabelConstraints.gridy = 0;
		this.titleLabel = new JLabel();
		this.titleLabel.setText("editor.label");
		textDisplayer.register(titleLabel,"editor.title");
		this.titleLabel.setForeground(RalbeVikUI.darkColor);
		this.titleLabel.setFont(RalbeVikUI.titleFont);
		this.setLayout(new GridBagLayout());
		this.add(titleLabel, titleLabelConstraints);
		this.add(errorLabel, errorLabelConstraints);
		this.add(unitLabel, unitLabelConstraints);
		this.add(getUnitComboBox(), unitComboBoxConstraints);
		this.add(sizeLabel, sizeLabelConstraints);
		this.add(getSizeTextField(), sizeTextFieldConstraints);
		this.add(shapeLabel, shapeLabelConstraints);
		this.add(getShapeComboBox(), shapeCOmboBoxConstraints);
		this.add(qualityLabel, qualityLabelConstraints);
		this.add(getQualityComboBox(), qualityComboBoxConstraints);
	}

	/**
	 * Five columns wide. Key and caret listeners both call sizeChanged, so one edit can validate
	 * more than once.
	 */
	private JTextField getSizeTextField() {
		if (sizeTextField == null) {
			sizeTextField = new JTextField();
			sizeTextField.setColumns(5);
			sizeTextField.addKeyListener(new KeyAdapter() {
		           public void keyTyped(KeyEvent e) {
		        	   sizeChanged();  
		           }  
		        } );
			sizeTextField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					sizeChanged();
				}

			});
		}
		return sizeTextField;
	}

	/**
	 * Statuses -1, 2 and 0 from checkValue are rejected; any other status is accepted. There is no
	 * initializing check here, so the error label can change during initEdition, while modified
	 * still ignores the call.
	 */
	void sizeChanged() {
		String text = this.sizeTextField.getText();
		int status = IntegerValueChecker.checkValue(text);
		if ((status == -1)
				|| (status == 2)
				|| (status == 0)) {
			this.errorLabel.setText(IntegerValueChecker.getMessage(status));
			this.errorLabel.setVisible(true);
			// A true error records onError and skips the comparison and save.
			this.modified(true);
		} else {
			this.errorLabel.setVisible(false);
			this.modified(false);
		}
	}

	/**
	 * Created lazily with its items registered by key. The listener passes the current onError, so
	 * a change made while the size is invalid does not save. A selection change can fire both a
	 * deselect and a select event, running modified twice.
	 */
	private JComboBox getShapeComboBox() {
		if (shapeComboBox == null) {
			shapeComboBox = new JComboBox();
			this.textDisplayer.registerCombo(shapeComboBox, shapes);
			shapeComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					modified(onError);
				}
			});
		}
		return shapeComboBox;
	}

	/**
	 * Same pattern as the shape combo, using the unit keys.
	 */
	private JComboBox getUnitComboBox() {
		if (unitComboBox == null) {
			unitComboBox = new JComboBox();
			this.textDisplayer.registerCombo(unitComboBox, units);
			unitComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					modified(onError);
				}
			});
		}
		return unitComboBox;
	}
	
	/**
	 * Same pattern as the shape combo, using the quality keys.
	 */
	private JComboBox getQualityComboBox() {
		if (qualityComboBox == null) {
			qualityComboBox = new JComboBox();
			this.textDisplayer.registerCombo(qualityComboBox, qualities);
			qualityComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					modified(onError);
				}
			});
		}
		return qualityComboBox;
	}

}
