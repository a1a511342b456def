/*
 * A Swing form that edits one ImageAreaInfo: its width and height, comment position, number
 * format, metadata position and, for each image type, which metadata fields are shown.
 * setEditedDocument stores the document, initEdition copies its values into the widgets, and the
 * widget listeners lead into modified, which compares the widgets with the document and calls save
 * when they differ; doSave writes each widget value back. Width and height are checked on each
 * keystroke and caret move, and per-field error flags keep invalid numbers out of that comparison.
 * The numbering and metadata sections each show a live preview built from fixed sample values.
 * Widgets are built lazily by their getters, and initialize must run first because it creates the
 * per-type lists and selection models that the edit and save paths index into.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralbevik.data.content.ImageMetaData;
import org.ralbevik.data.imetadata.ImageMetadataHelper;
import org.ralbevik.data.imetadata.ImageMetadataSchema;
import org.ralbevik.data.layout.ImageAreaInfo;
import org.ralbevik.gui.Help;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

public class ImageAreaEditor
	extends AbstractLayoutElementEditor
	implements ImageMetadataSchema
{
	private static final long serialVersionUID = 7561620694370987748L;

	static final int gpsTagsCount = 3; // number of trailing tags left out of the metadata lists

	/**
	 * Number of image types reported by the helper; it bounds the per-type loops in doSave and
	 * initEdition.
	 */
	private static final int imageTypeCount = ImageMetadataHelper.imageTypeCount();
 	/**
 	 * Cache of list label keys per image type, filled on first use by getMDataKeys; being static,
 	 * it is shared by every editor instance.
 	 */
 	private static final Object []mDataKeys = new Object[ImageMetaData.imageTypeCounts.length];
		
	private static final String helpNumbering ="number";
	/**
	 * Help topic opened by the metadata help icon.
	 */
	private static final String helpMetaData ="metadata";
	
	/**
	 * Format tokens: numberFormatEdited previews "@#" as the image number sample and "%+" as the
	 * image count sample, and the two insert buttons add them to the format text.
	 */
	private static final String numberFormatString = "@#";
	private static final String nbFormatString = "%+";
	private static final String imageNumberSample = "5";
	private static final String nbImageSample = "8";

	/**
	 * Tab label keys, one per tab; a tab's index is the image type index used by every per-type
	 * array in this class.
	 */
	private static final String [] metaDataTypesLabelKeys = { "digital.metadata.tab",
																"film.metadata.tab",
																"processing.metadata.tab",
																"unknown.metadata.tab"};
	/**
	 * Item order fixes the index mapping: 0 is top and 1 is bottom in getCommentPositionIndex and
	 * getCommentPosition.
	 */
	private static final String [] commentPos = {"comment.pos.top","comment.pos.bottom"};
	/**
	 * Order none, bottom, top matches indexes 0, 1 and 2 in getMetaDataPositionIndex and
	 * getMetaDataPosition.
	 */
	private static final String [] metaDataPos = {"meta.data.pos.none","meta.data.pos.bottom","meta.data.pos.top"};																	
	/**
	 * Fixed preview values, one per metadata field in list order, so a checked list row i shows
	 * element i in the sample.
	 */
	private static final String [] digitalMDataSample = { "Canon", "Canon DIGITAL IXUS 40","2005/07/26 14:39:33","ISO 100","1/64 sec","1/60 sec","F4,5","5,8 mm","flash","auto" };
	private static final String [] filmMDataSample = { "Minolta", "XGM","1990/10","Kodakchrome","ISO 400","1/250","f8","70 mm","no flash" };
	private static final String [] processingMDataSample = { "Canon PhotoStich" ,"2005/08"};
	private static final String [] timeSpaceMDataSample = {"2005/07/26 14:39:33"};

	/**
	 * Indexed by image type, in the same order as the tabs.
	 */
	private static final Object [] metadataSamples = {	digitalMDataSample,
														filmMDataSample,
														processingMDataSample,
														timeSpaceMDataSample };
	
	/**
	 * Casts the per-type entry back to String[]; imageType must lie in 0..3, the range of
	 * metadataSamples.
	 */
	private static String [] getMetadataSample(int imageType)
	{
		return (String [])metadataSamples[imageType];
	}
	
	/**
	 * A separate displayer keyed to ImageMetaData, used only to label the rows of the metadata
	 * lists.
	 */
	private TextDisplayer textDisplayerMetaData = TextDisplayManager.createTextDisplayFor(ImageMetaData.class);
	
	/**
	 * Document under edit; it is null until setEditedDocument, and modified does nothing while it
	 * is null.
	 */
	private ImageAreaInfo imageArea;

	/**
	 * Set by widthChanged and heightChanged when the text fails the integer check. While a flag is
	 * set, getWidthValue or getHeightValue returns the document value, and the shared error label
	 * stays visible.
	 */
	private boolean onWidthError;
	private boolean onHeightError;
	
	private JLabel widthLabel = null;
	private JTextField widthTextField = null;
	private JLabel commentPosLabel = null;
	private JLabel helpLabel = null;
	private JComboBox commentPosComboBox = null;
	private JLabel errorLabel = null;
	private JLabel heightLabel = null;
	private JTextField heightTextField = null;
	private JPanel numberingPanel = null;
	private JTextField numberFormatTextField = null;
	private JButton imageNumButton = null;
	private JButton imageCountButton = null;
	private JPanel []metaDataPanel = null ;
	private JList []metaDataList = null;

    MetaDataListSelectionModel []mDataSelModel = null;  /// used for unselect at mouse down up event
	private JButton [] allMetaDataButton = null;
	private JButton [] noMetaDataButton = null;
	private JComboBox metaDataPositionComboBox = null;

	private JTextField sampleMetaDataTextField = null;
	private JLabel sampleNumberingField = null;
	private JLabel helpMetaDataLabel = null;
	private JLabel insertLabel = null;
	private JLabel metadataPositionLabel = null;
	
	JTabbedPane metadataPanelContainer = null;
	private JPanel metadaMainPanel = null;
	
	/**
	 * textDisplayer must exist before initialize runs, because initialize registers labels,
	 * buttons, combos and borders with it.
	 */
	public ImageAreaEditor(LayoutEditor mainEditor)
	{
		super(mainEditor);
		textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
		initialize();
	}
	
	/**
	 * Builds and caches the label keys for one type by keeping all but the last gpsTagsCount keys.
	 * For example, a type with a count of 12 keeps keys 0 to 8, so its list shows 9 rows. Later
	 * calls return the cached array.
	 */
	private String [] getMDataKeys(int imageType)
	{
		String [] keys = (String [])mDataKeys[imageType];
		if( keys==null )
		{
			keys = new String[ImageMetaData.imageTypeCounts[imageType]-gpsTagsCount];
			for( int i = 0; i < keys.length; i++ )
			{
				keys[i] = ImageMetaData.getMetaDataLabelKeys(imageType)[i];
			}
			mDataKeys[imageType] = keys;
		}
		return keys;
	}
	
	public void setEditedDocument(Object document)
	{
		// The document is cast and kept as this field; doSave later writes into this same object.
		imageArea = (ImageAreaInfo)document;
	}
	public Object getEditedDocument()
	{
		return imageArea;
	}
	/**
	 * Copies every widget value into the document. Width and height go through
	 * IntegerValueChecker.getValue, the two combos are mapped from index to position string, and
	 * each image type's checked flags come from its selection model.
	 */
	protected void doSave()
	{
		imageArea.setWidth(IntegerValueChecker.getValue(getWidthTextField().getText()));
		imageArea.setHeight(IntegerValueChecker.getValue(getHeightTextField().getText()));
		imageArea.setCommentPosition(getCommentPosition(getCommentPositionComboBox().getSelectedIndex()));
		imageArea.setNumberFormat(getNumberFormatTextField().getText());
		imageArea.setMetaDataPosition(getMetaDataPosValue());
		for(int i = 0; i < imageTypeCount; i++)
		{
			boolean [] md = getMetaDataValue(i);
			imageArea.setMetadata(md,i);
		}
	}
	/**
	 * Maps the stored comment position to a combo index: "top" gives 0 and "bottom" gives 1. Null
	 * or any other string falls back to 0, so the combo shows top.
	 */
	private int getCommentPositionIndex()
	{
		int index = 0;
        if(imageArea.getCommentPosition() != null)
        {
			if(imageArea.getCommentPosition().equals("top"))
			{
				index=0;
			}
			else if(imageArea.getCommentPosition().equals("bottom"))
			{
				index=1;
			}
        }
		return index;
	}
	
	/**
	 * Inverse of getCommentPositionIndex; an out-of-range index gives "top".
	 */
	private String getCommentPosition(int index)
	{
		switch (index)
		{
			case 0 : return "top";
			case 1 : return "bottom";
			default: return "top";
		}
	}
	
	/**
	 * Maps the stored metadata position to a combo index: "top" gives 2 and "none" gives 0. Any
	 * other value, including "bottom", gives 1.
	 */
	private int getMetaDataPositionIndex()
	{
		int index = 1;
		if(imageArea.getMetaDataPosition().equals("top"))
		{
			index=2;	
		}
		else if(imageArea.getMetaDataPosition().equals("none"))
		{
			index=0;
		}
		return index;
	}
	
	/**
	 * Inverse of getMetaDataPositionIndex; an out-of-range index gives "bottom".
	 */
	private String getMetaDataPosition(int index)
	{
		switch( index )
		{
			case 0 : return "none";
			case 1 : return "bottom";
			case 2 : return "top";
			default : return "bottom";
		}		
	}
	
	/**
	 * While the width text is invalid, the document's own width is returned, so the comparison in
	 * modified sees no width change instead of parsing bad text.
	 */
	private int getWidthValue()
	{
		return onWidthError ? imageArea.getWidth() : Integer.parseInt(widthTextField.getText());
	}
	
	private int getHeightValue()
	{
		return onHeightError ? imageArea.getHeight() : Integer.parseInt(heightTextField.getText());
	}
	
	private String getCommentPosValue()
	{
		return getCommentPosition(getCommentPositionComboBox().getSelectedIndex());	
	}
	
	private String getNumberFormatValue()
	{
		return getNumberFormatTextField().getText();	
	}
	
	private String getMetaDataPosValue()
	{
		return getMetaDataPosition(getMetaDataPositionComboBox().getSelectedIndex());	
	}
	
	private boolean [] getMetaData(int imageType)
	{
		return imageArea.getMetadata(imageType);
	}
	
	private MetaDataListSelectionModel getMetaDataListSelectionModel(int imageType)
	{	
	 	return mDataSelModel[imageType];
	}
    
    /**
     * These flags are what the user has checked in the list, which can differ from the document's
     * until a save.
     */
    private boolean [] getMetaDataValue(int imageType)
    {
		return getMetaDataListSelectionModel(imageType).getCheckedData();
	}
	
	/**
	 * Builds the metadata preview from the checked flags and the sample values of one type. For
	 * example, with film fields 0 and 2 checked the result is "[ Minolta - 1990/10 ]", and with
	 * nothing checked it is "[  ]".
	 */
	String buildMetaDataSample(int imageType)
	{
		boolean [] md = getMetaDataValue(imageType);
		int nb = 0;
		for(int i = 0; i < md.length; i++)
		{
			if(md[i])
			{
				nb++;
			}
		}
		// Counts values already written, so the " - " separator goes only between values and never
		// after the last one.
		int nbWroten = 0;
		String [] sampleValues = getMetadataSample(imageType);
		StringBuffer buff = new StringBuffer();
		buff.append("[ ");
		for(int i = 0; i < sampleValues.length; i++ )
		{
			if(md[i])
			{
				buff.append(sampleValues[i]);
				if(++nbWroten < nb)
				{
					buff.append(" - ");
				}
			}
		}
		return buff.append(" ]").toString();
	}
	
	/**
	 * Reports whether any checked flag in the list differs from the document's flag at the same
	 * position, comparing over the length of the list's array.
	 */
	private boolean isMetaDataModified(int imageType)
	{
		boolean [] current = getMetaDataListSelectionModel(imageType).getCheckedData();
		boolean [] mData = getMetaData(imageType);
		for(int i = 0; i < current.length; i++)
		{
			if(mData[i] != current[i])
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads every widget from the document. It relies on initialize having built each type's
	 * selection model.
	 */
	protected void initEdition()
	{
		getWidthTextField().setText(Integer.toString(imageArea.getWidth()));
		getHeightTextField().setText(Integer.toString(imageArea.getHeight()));
		getCommentPositionComboBox().setSelectedIndex(getCommentPositionIndex());
		getNumberFormatTextField().setText(imageArea.getNumberFormat());
		getMetaDataPositionComboBox().setSelectedIndex(getMetaDataPositionIndex());
		for(int i = 0; i < imageTypeCount; i++)
		{ 
			// validate and repaint make each list show its new checked rows at once.
			mDataSelModel[i].setCheckedData(getMetaData(i));
			getMetaDataPanel(i).validate();
			getMetaDataPanel(i).repaint();
		}
		// The preview follows the selected tab, not the last type loaded in the loop.
		getSampleMetaDataTextField().setText(buildMetaDataSample( getMetadataPanelContainer().getSelectedIndex() ));
		// The error flags are reset last, because setting the field texts above can run the width
		// and height checks.
		onWidthError = false;
		onHeightError = false;
	}

	/**
	 * Shorthand for a change that carries no validation error.
	 */
	public void modified()
	{
		modified(false);
	}
	
	/**
	 * Central change handler for all widget listeners. With no error, it compares each widget
	 * value with the document and saves on any difference; in every case it records the error
	 * state in onError.
	 */
	public void modified(boolean error)
	{
		// The inherited initializing flag suppresses change handling while the form is being set
		// up.
		if(initializing)
		{
			return;
		}
		
		if(imageArea != null)
		{
			// With an error, the comparison and save are skipped, since the width or height text
			// may not parse.
			if(!error)
			{  
				isModified = imageArea.getWidth() != getWidthValue() || 
							imageArea.getHeight() != getHeightValue() ||
							!imageArea.getCommentPosition().equals(getCommentPosValue()) ||
							!imageArea.getNumberFormat().equals( getNumberFormatValue()) ||
							!imageArea.getMetaDataPosition().equals(getMetaDataPosValue() ) ||
							metadataModified();

				if(isModified)
				{
					// Each detected difference triggers save straight away, on every edit.
					save();
				}
			}
			
			onError = error;
		}
	}
	
	/**
	 * Stops at the first image type whose flags differ from the document.
	 */
	private boolean metadataModified()
	{
		for(int i = 0; i < ImageMetadataHelper.imageTypeCount(); i++)
		{
			if( isMetaDataModified(i) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the form on a GridBagLayout: the error label in row 0, width and height in row 1,
	 * comment position in row 2, the numbering panel in row 4 and the metadata panel in row 5. The
	 * last two span four columns.
	 */
	private void initialize()
	{
		GridBagConstraints metadaMainPanelConstraints = new GridBagConstraints();	
		metadaMainPanelConstraints.insets = new Insets(5, 5, 5, 5);
		metadaMainPanelConstraints.gridy = 5;
		metadaMainPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		metadaMainPanelConstraints.gridwidth = 4;
		metadaMainPanelConstraints.gridx = 0;
		
		GridBagConstraints commentPosLabelConstraints = new GridBagConstraints();	
		commentPosLabelConstraints.gridx = 0;	
		commentPosLabelConstraints.insets = new Insets(7, 30, 7, 5);	
		commentPosLabelConstraints.anchor = GridBagConstraints.WEST;	
		commentPosLabelConstraints.gridy = 2;	
		
		// Hidden until a width or height check fails.
		errorLabel = new JLabel();
		errorLabel.setIcon(RalbeVikUI.getIcon("/images/common/error.png"));
		errorLabel.setVisible(false);
		
		heightLabel = new JLabel();	
		heightLabel.setText("height.label");	
		textDisplayer.register(heightLabel,"height.label");
		
		widthLabel = new JLabel();	
		widthLabel.setText("width.labe");
		textDisplayer.register(widthLabel,"width.label");
		
		commentPosLabel = new JLabel();	
		commentPosLabel.setText("comment.pos.label");	
		textDisplayer.register(commentPosLabel,"comment.pos.label");
		
		GridBagConstraints commentPosComboConstraints = new GridBagConstraints();	
		commentPosComboConstraints.fill = GridBagConstraints.NONE;	
		commentPosComboConstraints.gridx = 1;	
		commentPosComboConstraints.gridy = 2;	
		commentPosComboConstraints.insets = new Insets(5, 5, 5, 5);	
		commentPosComboConstraints.anchor = GridBagConstraints.WEST;	
		commentPosComboConstraints.weightx = 0.0;	
		
		GridBagConstraints errorLabelConstraints = new GridBagConstraints();	
		errorLabelConstraints.gridx = 1;	
		errorLabelConstraints.gridwidth = 3;	
		errorLabelConstraints.insets = new Insets(35, 0, 0, 0);	
		errorLabelConstraints.anchor = GridBagConstraints.WEST;	
		errorLabelConstraints.gridy = 0;	
		
		GridBagConstraints heightLabelConstraints = new GridBagConstraints();	
		heightLabelConstraints.gridx = 2;	
		heightLabelConstraints.insets = new Insets(7, 5, 7, 5);	
		heightLabelConstraints.anchor = GridBagConstraints.WEST;	
		heightLabelConstraints.gridy = 1;	
		
		GridBagConstraints heightTextFieldConstraints = new GridBagConstraints();	
		heightTextFieldConstraints.fill = GridBagConstraints.NONE;	
		heightTextFieldConstraints.gridx = 3;	
		heightTextFieldConstraints.gridy = 1;	
		heightTextFieldConstraints.anchor = GridBagConstraints.WEST;	
		heightTextFieldConstraints.weighty = 0.0;	
		heightTextFieldConstraints.insets = new Insets(5, 5, 5, 5);	
		heightTextFieldConstraints.weightx = 200.0;
		
		GridBagConstraints widthLabelConstraints = new GridBagConstraints();	
		widthLabelConstraints.gridx = 0;	
		widthLabelConstraints.insets = new Insets(7, 30, 7, 5);	
		widthLabelConstraints.anchor = GridBagConstraints.EAST;	
		widthLabelConstraints.gridy = 1;	
		
		GridBagConstraints widthTextFieldConstraints = new GridBagConstraints();	
		widthTextFieldConstraints.fill = GridBagConstraints.NONE;	
		widthTextFieldConstraints.gridx = 1;	
		widthTextFieldConstraints.gridy = 1;	
		widthTextFieldConstraints.anchor = GridBagConstraints.WEST;	
		widthTextFieldConstraints.insets = new Insets(5, 5, 5, 5);	
		widthTextFieldConstraints.weightx = 0.0;	
	
		GridBagConstraints numberingPanelConstraints = new GridBagConstraints();	
		numberingPanelConstraints.gridx = 0;	
		numberingPanelConstraints.gridwidth = 4;	
		numberingPanelConstraints.fill = GridBagConstraints.HORIZONTAL;	
		numberingPanelConstraints.insets = new Insets(5, 5, 5, 5);	
		numberingPanelConstraints.gridy = 4;	

		addTitle(4);
		this.add(widthLabel,widthLabelConstraints);	
		this.add(getWidthTextField(), widthTextFieldConstraints);
		this.add(heightLabel, heightLabelConstraints);
		this.add(getHeightTextField(), heightTextFieldConstraints);
		this.add(errorLabel,errorLabelConstraints);	
		this.add(commentPosLabel,commentPosLabelConstraints);
		this.add(getCommentPositionComboBox(),commentPosComboConstraints);
		this.add(getNumberingPanel(), numberingPanelConstraints);
		// Building the metadata panel also builds every tab's list and selection model, which
		// initEdition, doSave and modified index into.
		this.add(getMetadaMainPanel(),metadaMainPanelConstraints);	
	}
	
	/**
	 * Both a key listener and a caret listener run widthChanged. The caret listener also fires on
	 * caret moves that do not change the text.
	 */
	private JTextField getWidthTextField()
	{
		if(widthTextField == null)
		{
			widthTextField = new JTextField();	
			widthTextField.setColumns(5);
			widthTextField.addKeyListener(new java.awt.event.KeyAdapter()
			{
				public void keyTyped(java.awt.event.KeyEvent e)
				{
					widthChanged();	
				}	
			});
			widthTextField.addCaretListener(new javax.swing.event.CaretListener(){
				public void caretUpdate(javax.swing.event.CaretEvent e)
				{
					widthChanged();
				}
			});
		}
		return widthTextField;
	}
	
	/**
	 * Validates the width text with IntegerValueChecker. Statuses -1, 0 and 1 show the checker's
	 * message and flag a width error; any other status clears the width error. The height state is
	 * then taken into account, because the error label and the error flag passed to modified are
	 * shared.
	 */
	void widthChanged()
	{
		String text = widthTextField.getText();
		int status = IntegerValueChecker.checkValue(text);
		// statuses -1, 0 and 1 are the error cases
		if(status == -1 || status == 0 || status == 1)
		{
			errorLabel.setText (IntegerValueChecker.getMessage(status));
			errorLabel.setVisible( true );
			onWidthError = true;
			// modified(true) records the error without comparing values.
			modified(true);
		}
		else
		{
			onWidthError = false;
			// The label stays visible if the height is still invalid, and that error is passed on,
			// so modified still skips the comparison.
			errorLabel.setVisible(onHeightError);
			modified(onHeightError);
		}
	}
	
	/**
	 * Mirror of widthChanged for height: it flags a height error or clears it, and it defers to
	 * any width error that is still pending.
	 */
	void heightChanged()
	{
		String text = heightTextField.getText();
		int status = IntegerValueChecker.checkValue(text);
		if( status == -1 || status == 0 || status == 1)
		{
			errorLabel.setText (IntegerValueChecker.getMessage(status));
			errorLabel.setVisible( true );
			onHeightError = true;
			modified(true);
		}
		else
		{
			onHeightError = false;
			errorLabel.setVisible(onWidthError);
			modified(onWidthError);
		}
	}
	
	/**
	 * Combo for the comment position, filled from the commentPos keys; each item change goes
	 * through modified, keeping the current error state.
	 */
	private JComboBox getCommentPositionComboBox()
	{
		if(commentPosComboBox == null)
		{
			commentPosComboBox = new JComboBox();	
			textDisplayer.registerCombo(commentPosComboBox,commentPos);
			commentPosComboBox.addItemListener( new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					modified(onError);
				}
			});
		}
		return commentPosComboBox;
	}
	
	private JTextField getHeightTextField()
	{
		if(heightTextField == null)
		{
			heightTextField = new JTextField();
			heightTextField.setColumns(5);
			heightTextField.addKeyListener(new java.awt.event.KeyAdapter()
			{
				public void keyTyped(java.awt.event.KeyEvent e)
				{
					heightChanged();	
				}	
			});
			heightTextField.addCaretListener(new javax.swing.event.CaretListener(){
				public void caretUpdate(javax.swing.event.CaretEvent e)
				{
					heightChanged();
				}
			});
		}
		return heightTextField;
	}
	
	/**
	 * Lays out the numbering section. Row 0 holds the insert label, the two token buttons and the
	 * help icon, which spans two rows; row 1 holds the format field under the first button and the
	 * preview under the second.
	 */
	private JPanel getNumberingPanel()
	{
		if(numberingPanel == null)
		{
			GridBagConstraints imageCountButtonConstraints = new GridBagConstraints();	
			imageCountButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
			imageCountButtonConstraints.gridx = 2;	
			imageCountButtonConstraints.insets = new Insets(2, 2, 2, 2);
			imageCountButtonConstraints.gridy = 0;	
			
			GridBagConstraints imageNumButtonConstraints = new GridBagConstraints();	
			imageNumButtonConstraints.fill = GridBagConstraints.HORIZONTAL;	
			imageNumButtonConstraints.gridx = 1;
			imageNumButtonConstraints.gridy = 0;
			imageNumButtonConstraints.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints insertLabelConstraint = new GridBagConstraints();	
			insertLabelConstraint.gridx = 0;	
			insertLabelConstraint.gridy = 0;	
			insertLabelConstraint.insets = new Insets(5, 5, 5, 5);	
			insertLabelConstraint.weightx = 10.0;	
			insertLabelConstraint.anchor = GridBagConstraints.WEST;

			insertLabel = new JLabel();
			insertLabel.setText(helpNumbering);
			insertLabel.setText("insert.num.label");
			textDisplayer.register(insertLabel,"insert.num.label");
			
			GridBagConstraints helpLabelConstraints = new GridBagConstraints();	
			helpLabelConstraints.gridx = 3;	
			helpLabelConstraints.gridy = 0;	
			helpLabelConstraints.anchor = GridBagConstraints.EAST;
			helpLabelConstraints.insets = new Insets(7,5,7,25);
			helpLabelConstraints.gridheight = 2;
			helpLabelConstraints.weightx = 100.0; 	
			
			GridBagConstraints numberFormatTexTFieldConstraints = new GridBagConstraints();
			numberFormatTexTFieldConstraints.fill = GridBagConstraints.HORIZONTAL;	
			numberFormatTexTFieldConstraints.gridx = 1;	
			numberFormatTexTFieldConstraints.gridy = 1;	
			numberFormatTexTFieldConstraints.insets = new Insets(5, 2, 5, 2);
			numberFormatTexTFieldConstraints.anchor = GridBagConstraints.EAST;
		
			GridBagConstraints sampleNumberingFieldConstraints = new GridBagConstraints();	
			
			sampleNumberingFieldConstraints.fill = GridBagConstraints.NONE;	
			sampleNumberingFieldConstraints.gridx = 2;	
			sampleNumberingFieldConstraints.gridy = 1;	
			sampleNumberingFieldConstraints.insets = new Insets(7, 5, 7, 5);
			sampleNumberingFieldConstraints.anchor = GridBagConstraints.WEST;
						
			numberingPanel = new JPanel();	
			numberingPanel.setLayout(new GridBagLayout());
			Border b = BorderFactory.createTitledBorder(null,"numbering.panel",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,RalbeVikUI.labelPlainFont,RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(b,"numbering.panel");
			numberingPanel.setBorder(b);
			numberingPanel.add(insertLabel,insertLabelConstraint);	
			numberingPanel.add(getImageNumButton(),imageNumButtonConstraints);	
			numberingPanel.add(getImageCountButton(),imageCountButtonConstraints);	
			numberingPanel.add(getHelpLabel(), helpLabelConstraints);
			numberingPanel.add(getNumberFormatTextField(), numberFormatTexTFieldConstraints);	
			numberingPanel.add(getSampleNumberingField(), sampleNumberingFieldConstraints);
		}
		return numberingPanel;
	}
	
	/**
	 * Help icon with no text; a click opens the numbering help topic.
	 */
	private JLabel getHelpLabel()
	{
		if(helpLabel == null)
		{
			helpLabel = new JLabel();	
			helpLabel.setText("");
			helpLabel.setIcon(RalbeVikUI.getIcon( "/images/common/help.png"));
			helpLabel.addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						Help.open("number");
					}
				});
		}
		return helpLabel;
	}
	
	/**
	 * Every caret move or typed key in the format field refreshes the preview and runs change
	 * detection.
	 */
	private JTextField getNumberFormatTextField()
	{
		if(numberFormatTextField == null)
		{
			numberFormatTextField = new JTextField();	
			numberFormatTextField.setColumns(12);
			numberFormatTextField.addCaretListener( new CaretListener()
			{
				public void caretUpdate(CaretEvent e)
				{
					numberFormatEdited();
					// Kept for insertTextNumberFormat, which inserts at the last caret position
					// when nothing is selected.
					numberFormatTextDot = e.getDot();
				}
			});
			numberFormatTextField.addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					numberFormatEdited();
				}
			});
		}
		return numberFormatTextField;
	}

	/**
	 * Runs change detection, then rebuilds the numbering preview: the localized "number.sample"
	 * text and a space, followed by the format with tokens replaced. For example, the format "img
	 * @#/%+" previews as "img 5/8".
	 */
	void numberFormatEdited()
	{
		modified(onError);
		String format = numberFormatTextField.getText();
		StringBuffer buff = new StringBuffer();
		buff.append(textDisplayer.getString("number.sample")).append(' ');
		// i advances by the token's length on a match, or else by one character; "@#" is tested
		// before "%+".
		for(int i=0; i < format.length(); )
		{
			if(format.startsWith(numberFormatString,i))
			{
				buff.append(imageNumberSample); 
				i = i + numberFormatString.length();
			}
			else if(format.startsWith(nbFormatString,i))
			{
				buff.append(nbImageSample);
				i = i + nbFormatString.length();
			}
			else
			{
				buff.append( format.charAt(i));
				i++;
			}
		}
		sampleNumberingField.setText(buff.toString());
	}
	
	/**
	 * Last caret position in the format field, updated by its caret listener.
	 */
	int numberFormatTextDot;
	/**
	 * The button inserts the image number token "@#" into the format field.
	 */
	private JButton getImageNumButton()
	{
		if(imageNumButton == null)
		{
			imageNumButton = new JButton();	
			imageNumButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					insertTextNumberFormat(numberFormatString);
				}	
			});
			imageNumButton.setMargin(new Insets(2, 2, 2, 2));
			imageNumButton.setText("number.image.num");
			textDisplayer.register(imageNumButton,"number.image.num");
		}
		return imageNumButton;
	}

	/**
	 * The button inserts the image count token "%+" into the format field.
	 */
	private JButton getImageCountButton()
	{
		if(imageCountButton == null)
		{
			imageCountButton = new JButton();	
			imageCountButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{ 
					insertTextNumberFormat(nbFormatString);
				} 
			});
			imageCountButton.setMargin(new Insets(2, 2, 2, 2));
			imageCountButton.setText("number.image.nb");
			textDisplayer.register(imageCountButton,"number.image.nb");
		}
		return imageCountButton;
	}
	
	/**
	 * Replaces the selection with the token, or else splices the token in at numberFormatTextDot.
	 * For example, text "img " with dot 4 becomes "img @#". The preview is then refreshed.
	 */
	void insertTextNumberFormat(String text)
	{
		String selection = numberFormatTextField.getSelectedText(); 
		if( selection != null )
		{
			numberFormatTextField.replaceSelection(text);
		}
		else
		{
			String oldText = numberFormatTextField.getText();
			String newText = oldText.substring(0,numberFormatTextDot );
			newText = newText + text;
			newText = newText +  oldText.substring(numberFormatTextDot);
			numberFormatTextField.setText(newText);
		}
		numberFormatEdited();
	}
	
	/**
	 * Lazily creates the panel for one image type: the list at column 0 spans two rows, with the
	 * all button in row 0 and the none button in row 1 of column 1.
	 */
	private JPanel getMetaDataPanel(int imageType)
	{
		if(metaDataPanel == null )
		{
			metaDataPanel = new JPanel[ImageMetadataHelper.imageTypeCount()];
		}
		
		if(metaDataPanel[imageType] == null)
		{
			GridBagConstraints listConstraints = new GridBagConstraints();
			listConstraints.anchor = GridBagConstraints.NORTHWEST;
			listConstraints.fill = GridBagConstraints.NONE;
			listConstraints.gridx = 0;
			listConstraints.gridy = 0;
			listConstraints.weightx = 1;
			listConstraints.weighty = 1;
			listConstraints.gridheight = 2;
			listConstraints.gridwidth = 1;
			listConstraints.insets = new Insets(5,30,0,0);
			
			GridBagConstraints allConstraints = new GridBagConstraints();
			allConstraints.gridx = 1;
			allConstraints.gridy = 0;
			allConstraints.anchor = GridBagConstraints.EAST;
			allConstraints.insets = new Insets(2,2,2,30);
			allConstraints.fill = GridBagConstraints.NONE;
			allConstraints.weightx = 10;
			allConstraints.weighty = 10;
			
			GridBagConstraints noConstraints = new GridBagConstraints();
			noConstraints.gridx = 1;
			noConstraints.gridy = 1;
			noConstraints.anchor = GridBagConstraints.EAST;
			noConstraints.insets = new Insets(2,2,2,30);
			noConstraints.fill = GridBagConstraints.NONE;
			noConstraints.weightx = 10;
			noConstraints.weighty = 10;
			
			metaDataPanel[imageType] = new JPanel();
			metaDataPanel[imageType].setLayout(new GridBagLayout());
			metaDataPanel[imageType].add(getMetaDataList(imageType),listConstraints);
			metaDataPanel[imageType].add(getAllMetaDataButton(imageType),allConstraints);
			metaDataPanel[imageType].add(getNoMetaDataButton(imageType),noConstraints);
		}
		return metaDataPanel[imageType];
	}
		
	/**
	 * Creates the list and selection model arrays together. mDataSelModel therefore exists only
	 * after this method has run, and each slot is filled only when that type's list is built.
	 */
	private JList getMetaDataList(int imageType)
	{
		if( metaDataList == null)
		{
			metaDataList = new JList[ImageMetadataHelper.imageTypeCount()];
			mDataSelModel = new MetaDataListSelectionModel[ImageMetadataHelper.imageTypeCount()];
		}
		
		if(metaDataList[imageType] == null)
		{
			metaDataList[imageType] = new JList();
			metaDataList[imageType].setCellRenderer( new MetaDataListCellRenderer());
			// The custom selection model holds the checked flags that getCheckedData and
			// setCheckedData read and write, separately from the ordinary selection.
			mDataSelModel[imageType] = new MetaDataListSelectionModel(imageType);
			metaDataList[imageType].setSelectionModel(mDataSelModel[imageType]);	
			metaDataList[imageType].addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// Only a left click with no modifier keys toggles a row, because the modifiers
					// must equal BUTTON1_MASK exactly.
					if(e.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						listItemClicked(e,imageType);
					}
				}
			});
			// Row labels use getMDataKeys, so the trailing gpsTagsCount fields never appear in the
			// list.
			textDisplayerMetaData.registerList(metaDataList[imageType],getMDataKeys(imageType));
		}
		return metaDataList[imageType];
	}
	
	/**
	 * Toggles the checked state of the clicked row, refreshes the preview and runs change
	 * detection.
	 */
	void listItemClicked(MouseEvent e,int imageType)
	{
		int data = metaDataList[imageType].locationToIndex(e.getPoint());
		if(mDataSelModel[imageType].isChecked(data) )
		{
			mDataSelModel[imageType].removeChecked(data);
		}
		else
		{
			mDataSelModel[imageType].addChecked(data);
		}
		// Selecting the row and then clearing the selection leaves no highlighted row, while the
		// selection events still cover the clicked row.
		mDataSelModel[imageType].setSelectionInterval(data,data);
		mDataSelModel[imageType].clearSelection();
		getSampleMetaDataTextField().setText(buildMetaDataSample(imageType));
		modified(false );
	}
	
	/**
	 * Lazily creates the button that checks every field of one type; the array covers all types.
	 */
	private JButton getAllMetaDataButton(int imageType)
	{
		if( allMetaDataButton == null )
		{
			allMetaDataButton = new JButton[ImageMetadataHelper.imageTypeCount()];
		}
		
		if(allMetaDataButton[imageType] == null)
		{
			allMetaDataButton[imageType] = new JButton();
			allMetaDataButton[imageType].setText("meta.data.all.button");
			allMetaDataButton[imageType].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setAllmetaData(imageType);	
				}
			});
			textDisplayer.register(allMetaDataButton[imageType],"meta.data.all.button");
		}
		return allMetaDataButton[imageType];
	}

	/**
	 * Checks every field of the type, then refreshes the preview and repaints the panel. The type
	 * is the tab the button sits on, so the preview matches the visible tab.
	 */
	void setAllmetaData(int imageType)
	{
		mDataSelModel[imageType].checkAllData();
		getSampleMetaDataTextField().setText(buildMetaDataSample(imageType));
		getMetaDataPanel(imageType).validate();
		getMetaDataPanel(imageType).repaint();
		modified(onError);
	}

	/**
	 * Lazily creates the button that clears every field of one type.
	 */
	private JButton getNoMetaDataButton(int imageType)
	{
		if(noMetaDataButton == null)
		{
			noMetaDataButton = new JButton[ImageMetadataHelper.imageTypeCount()];
		}
		
		if(noMetaDataButton[imageType] == null)
		{
			noMetaDataButton[imageType] = new JButton();	
			noMetaDataButton[imageType].setText("meta.data.no.button");
			noMetaDataButton[imageType].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					unsetAllMetaData(imageType);	
				}
			});
			textDisplayer.register(noMetaDataButton[imageType],"meta.data.no.button");
		}
		return noMetaDataButton[imageType];
	}
	
	/**
	 * Unchecks every field of the type, then refreshes the preview, repaints the panel and runs
	 * change detection.
	 */
	void unsetAllMetaData(int imageType)
	{
		mDataSelModel[imageType].uncheckAllData();
		getSampleMetaDataTextField().setText(buildMetaDataSample(imageType));
		getMetaDataPanel(imageType).validate();
		getMetaDataPanel(imageType).repaint();
		modified(onError);
	}

	/**
	 * The listener is attached before registerCombo fills the items, so filling can run modified.
	 * That call has no effect while imageArea is still null or initializing is set.
	 */
	private JComboBox getMetaDataPositionComboBox()
	{
		if(metaDataPositionComboBox == null)
		{
			metaDataPositionComboBox = new JComboBox();	
			metaDataPositionComboBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					modified(onError);	
				}
			});
			textDisplayer.registerCombo(metaDataPositionComboBox,metaDataPos);
		}
		return metaDataPositionComboBox;
	}

	/**
	 * Not editable and disabled, so the preview cannot be changed by the user.
	 */
	JTextField getSampleMetaDataTextField() 
	{
		if(sampleMetaDataTextField == null)
		{
			sampleMetaDataTextField = new JTextField();
			sampleMetaDataTextField.setEditable(false);
			sampleMetaDataTextField.setEnabled(false);
		}
		return sampleMetaDataTextField;
	}

	/**
	 * Label that shows the numbering preview; numberFormatEdited replaces its starting text.
	 */
	private JLabel getSampleNumberingField() 
	{
		if(sampleNumberingField == null)
		{
			sampleNumberingField = new JLabel();
			sampleNumberingField.setFont(RalbeVikUI.labelPlainFont);
			sampleNumberingField.setText("sample");
			sampleNumberingField.setForeground(RalbeVikUI.darkColor);
		}
		return sampleNumberingField;
	}

	/**
	 * Adds one tab per label key; the titles come from registerTabbedPane, not from insertTab.
	 * Switching tabs rebuilds the metadata preview for the newly selected type.
	 */
	private JTabbedPane getMetadataPanelContainer() 
	{
		if(metadataPanelContainer == null)
		{
			metadataPanelContainer = new JTabbedPane();
			for(int i = 0; i < metaDataTypesLabelKeys.length ;i++)
			{
				metadataPanelContainer.insertTab( null,null,getMetaDataPanel(i),null,i);
			}
			textDisplayer.registerTabbedPane(metadataPanelContainer,metaDataTypesLabelKeys);
			metadataPanelContainer.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent event)
				{
					getSampleMetaDataTextField().setText(buildMetaDataSample(metadataPanelContainer.getSelectedIndex()));	
				}
			});
		}
		return metadataPanelContainer;
	}

	/**
	 * Lays out the metadata section. Row 0 holds the position label, the position combo and the
	 * help icon; row 1 holds the tabbed lists, filling in both directions across four columns; row
	 * 2 holds the preview field.
	 */
	private JPanel getMetadaMainPanel() 
	{
		if(metadaMainPanel == null)
		{
			GridBagConstraints sampleMetaDataConstraints = new GridBagConstraints();	
			sampleMetaDataConstraints.fill = GridBagConstraints.HORIZONTAL;	
			sampleMetaDataConstraints.gridx = 0;	
			sampleMetaDataConstraints.gridy = 2;	
			sampleMetaDataConstraints.gridwidth = 4;
			sampleMetaDataConstraints.insets = new Insets(5, 5, 5, 5);	
			sampleMetaDataConstraints.weightx = 1.0;
			
			helpMetaDataLabel = new JLabel();
			helpMetaDataLabel.setText("");
			helpMetaDataLabel.setIcon(RalbeVikUI.getIcon("/images/common/help.png"));	
			helpMetaDataLabel.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					Help.open(helpMetaData);	
				}
			});
			
			metadataPositionLabel = new JLabel();
			metadataPositionLabel.setText("metadata.position");
			textDisplayer.register(metadataPositionLabel,"metadata.position.label");
			
			GridBagConstraints helpMetaDataConstraints = new GridBagConstraints();
			helpMetaDataConstraints.anchor = GridBagConstraints.EAST;	
			helpMetaDataConstraints.gridheight = 1;	
			helpMetaDataConstraints.gridwidth = 1;	
			helpMetaDataConstraints.gridx = 3;	
			helpMetaDataConstraints.gridy = 0;	
			helpMetaDataConstraints.weightx = 1.0;	
			helpMetaDataConstraints.insets = new Insets(7,5,7,25);	
			
			GridBagConstraints metaDataPositionComboConstraints = new GridBagConstraints();	
			metaDataPositionComboConstraints.anchor = GridBagConstraints.NORTHWEST;	
			metaDataPositionComboConstraints.insets = new Insets(2, 2, 2, 2);
			metaDataPositionComboConstraints.gridheight = 1;	
			metaDataPositionComboConstraints.gridx = 1;	
			metaDataPositionComboConstraints.gridy = 0;	
			metaDataPositionComboConstraints.weightx = 1.0;	
			metaDataPositionComboConstraints.fill = GridBagConstraints.NONE;
			
			GridBagConstraints metadataPositionLabelConstraints = new GridBagConstraints();	
			metadataPositionLabelConstraints.anchor = GridBagConstraints.NORTHEAST;	
			metadataPositionLabelConstraints.gridheight = 1;	
			metadataPositionLabelConstraints.gridx = 0;	
			metadataPositionLabelConstraints.gridy = 0;	
			metadataPositionLabelConstraints.weighty = 0.0;	
			metadataPositionLabelConstraints.insets = new Insets(7,5,7,5);	
			
			GridBagConstraints metadataPanelContainerConstraints = new GridBagConstraints();	
			metadataPanelContainerConstraints.anchor = GridBagConstraints.WEST;	
			metadataPanelContainerConstraints.insets = new Insets(2, 5, 5, 5);
			metadataPanelContainerConstraints.gridwidth = 4;	
			metadataPanelContainerConstraints.gridx = 0;	
			metadataPanelContainerConstraints.gridy = 1;	
			metadataPanelContainerConstraints.weightx = 1.0;	
			metadataPanelContainerConstraints.weighty = 1.0;	
			metadataPanelContainerConstraints.fill = GridBagConstraints.BOTH;
			
			metadaMainPanel = new JPanel();	
			Border b = BorderFactory.createTitledBorder(null,"meta.data.panel",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,RalbeVikUI.labelPlainFont,RalbeVikUI.mediumDarkColor);
			metadaMainPanel.setBorder(b);
			metadaMainPanel.setLayout(new GridBagLayout());
			metadaMainPanel.add(metadataPositionLabel,metadataPositionLabelConstraints);
			metadaMainPanel.add(getMetaDataPositionComboBox(), metaDataPositionComboConstraints);
			metadaMainPanel.add(helpMetaDataLabel, helpMetaDataConstraints);
			metadaMainPanel.add(getMetadataPanelContainer(), metadataPanelContainerConstraints);
			metadaMainPanel.add(getSampleMetaDataTextField(),sampleMetaDataConstraints);
			textDisplayer.registerTitle(b,"meta.data.panel");
		}
		return metadaMainPanel;
	}
}
