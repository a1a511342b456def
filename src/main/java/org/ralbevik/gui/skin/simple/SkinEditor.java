package org.ralbevik.gui.skin.simple;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralbevik.data.skin.AnimationLoadInfo;
import org.ralbevik.data.skin.SlideShowSkinInfo;
import org.ralbevik.data.skin.xml.SkinDeserializer;
import org.ralbevik.data.skin.xml.SkinSerializer;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.editor.number.IntegerValueChecker;
import org.ralbevik.i18n.LangChangedOberver;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;

/**
 * Skin editor.
 *
 */
public class SkinEditor extends JSplitPane implements Editor, 
                                                      LangChangedOberver {

    /** For serialization. */
    private static final long serialVersionUID = 9130217953484466387L;

    /** Path of the error icon. */
    static final String ERROR_ICON = "/images/common/error.png";
    
	/** Path of the icons for animation. */
    static final String WAIT_ICON_PATH = "/images/skin/wait/";

    /** Path of the skin type icon. */
    private static final String SKIN_DOC_ICON = "/images/file/skinDoc.png";
    
    /** Font for subtitle. */
    private static final Font subTitleFont = RalbeVikUI.plainFont;
    
    /** Italic font for sub-subtitle. */
    private static final Font subSubTitleFont = subTitleFont.deriveFont(Font.ITALIC);
    
    /** Edited file. */
    private File skinInfoFile;
    
    /** Deserializer. */
    private SkinDeserializer deserializer = new SkinDeserializer();
    
    /** Serializer. */
    private SkinSerializer serializer = new SkinSerializer();
    
    /** Edited skin information. */
    private SlideShowSkinInfo skinInfo;
    
    /** Backup of the edited skin information. */
    private SlideShowSkinInfo skinInfoRef;
    
    /** Modified state. */
    private boolean modified;
    
    /** Editors container. */
    private EditorsContainer editorsContainer;
    
    /** Text displayer. */
    private TextDisplayer textDisplayer;

    /** Color choosed when dialog is closed. */
	Color colorChoosed = null;

	/** Skin edition panel. */
	private JPanel editionPanel = null;

	/** Skin shower. */
	private SkinGraphicDrawer skinGraphicDrawer = null;

	/** Color chooser. */
	JColorChooser colorChooser = null;

	/** Color chooser dialog. */
	private JDialog colorChooserDialog = null;

	/** Color body background panel. */
	private SkinColorPanel colorBodyBackgroundPanel = null;

	/** Color page background panel. */
	private SkinColorPanel colorPageBackgroundPanel = null;

	/** Color foreground panel. */
	private SkinColorPanel colorForegroundPanel = null;

	/** Color link foreground panel. */
	private SkinColorPanel colorLinkForegroundPanel = null;

	/** Color link hover panel. */
	private SkinColorPanel colorLinkHoverPanel = null;

	/** Color disabled foreground panel. */
	private SkinColorPanel colorDisabledForegroundPanel = null;

	/** Label showing the name of the current color. */
	private JLabel colorLabel = null;

	/** Colors attributes panel. */
	private JPanel colorsPanel = null;

	/** Page attributes panel. */
	private JPanel pagePanel = null;

	/** Page font panel. */
	private SkinFontPanel pageFontPanel = null;

	/** Components attributes panel. */
	private JPanel componentPanel = null;

	/** Copyright font panel. */
	private SkinFontPanel copyrightFontPanel = null;

	/** Image area attributes panel. */
	private JPanel imageAreaPanel = null;

	/** Thumbnails attributes panel. */
	private SkinLinesContainerPanel thumbnailPanel = null;

	/** Page link attributes panel. */
	private SkinLinesContainerPanel pageLinkPanel = null;

	/** Editor scroll pane. */
	private JScrollPane editorScrollPane = null;

	/** Image are color attributes panel. */
	private SkinColorPanel imageAreaColorPanel = null;

	/** Image are font attributes panel. */
	private SkinFontPanel imageAreaFontPanel = null;

	/** Image are border attributes panel. */
	private SkinLinesContainerPanel imageAreaBorderPanel = null;

	/** Check box for the centered state. */
	private JCheckBox centeredCheckBox = null;

	/** Label for the image margin. */
	private JLabel imageAreaMarginLabel = null;

	/** Text field for the image margin. */
	private JTextField imageAreaMarginTextField = null;

	/** Error label for the image margin. */
	private JLabel imageAreaMarginErrorLabel = null;

	/** The image backgound color. */
	private SkinColorPanel imageBackgroundPanel = null;

	/** Metadata font. */
	private SkinFontPanel skinMetaDatatPanel = null;

	/** Local index panel. */
	private JPanel localIndexPanel = null;

	/** Local index border color. */
	private SkinColorPanel localIndexBorderColorPanel = null;

	/** Local index background. */
	private SkinColorPanel localIndexBackgroundPanel = null;

	/** Animation panel. */
	private JPanel animationPanel = null;

	/** Background for the load screen. */
	JComboBox loadScreenBackgroundComboBox = null;

	/** Opacity for the load screen. */
	JSlider opacitySlider = null;

	/** Wait icon style. */
	JComboBox waitIconStyleComboBox = null;
	
	/** Wait icon. */
	JLabel waitIconLabel;
	
	/** Displays the current opacity value. */
	JLabel opacityValueLabel;
	
	/**
	 * Constructor.
	 */
	public SkinEditor() {
		// Create the text displayer
		textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		// This editor is registered for language changes, so langChanged is called when the
		// language switches.
		TextDisplayManager.get().addObserver(this);
		
		// Init the graphic components
		initialize();
		
		// Configure the layout
		SplitPaneConfigurator.configure(this);
	}

	/**
	 * Initialize the graphical part.
	 * 
	 */
	private void initialize() {
		this.setSize(new Dimension(346, 270));
		this.setLeftComponent(getEditorScrollPane());
		this.setRightComponent(getSkinGraphicDrawer());
		// The editor panels go on the left and the preview drawer on the right.
		this.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		this.setDividerSize(5);
	}

	/**
	 * Call in order to specify if the current handled doc is modified or not.
	 * 
	 * @param error
	 *            ignored
	 */
	@Override
	public void modified(boolean error) {
		// nothing
	}

	/**
	 * Call when the language of the application is changed.
	 */
	public void langChanged() {
		// Clearing both fields makes chooseColor create a new chooser and dialog on its next call.
		// This picks up texts for the new language.
		colorChooserDialog = null;
		colorChooser = null;
	}

	/**
	 * Specifiy the editors container of this editor.
	 * 
	 * @param editorsContainer
	 *            the editors container
	 */
	public void setEditorsContainer(EditorsContainer editorsContainer) {
		this.editorsContainer = editorsContainer;
	}

	/**
	 * Specify the document to edit.
	 * 
	 * @param document
	 *            the document to edit
	 */
	public void setEditedDocument(Object document) {
		// Any document that is not a File fails here with a ClassCastException.
		this.skinInfoFile = (File) document;
	}

	/**
	 * Retrieve the document edited.
	 * 
	 * @return the document edited.
	 */
	public Object getEditedDocument() {
		return skinInfoFile;
	}

	/**
	 * Tells whether the document handled by this editor is read only or not.
	 * 
	 * @return <code>true</code> if the document handled by this editor is read
	 *         only, <code>false</code> otherwise.
	 */
	public boolean isReadOnly() {
		// This needs setEditedDocument to have been called first. canWrite is also false when the
		// file does not exist.
		return !skinInfoFile.canWrite();
	}

	/**
	 * Edit the document specified by the call to setEditedDocument(Object
	 * document).
	 */
	public void edit() {
		// Load the model
		skinInfo = deserializer.deserialize(skinInfoFile);
		// The file is read a second time instead of copying skinInfo, so the reference is a
		// separate object graph. Edits made through the panels change skinInfo only. elementEdited
		// then compares against an untouched copy. If both fields held the same object, the
		// comparison would always be equal and modified would never become true.
		skinInfoRef = deserializer.deserialize(skinInfoFile);
		
		// Create the model
		((SkinGraphicModel) getSkinGraphicDrawer().getModel()).setSkinInfo(skinInfo);
		
		// Fill the editor
		fillEditor();
		
		// Set status
		modified = false;
		// The status is reported only after fillEditor has run. Filling the widgets fires their
		// listeners, which can call elementEdited and report statuses of their own. Setting
		// modified and the status last makes this call the one that counts. editorsContainer must
		// already be set here, as it must be for save, cancel and elementEdited.
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
	}

	/**
	 * Edit an object.
	 */
	public void edit(Object arg) {
		// The argument is ignored. The document is always reloaded from the file given to
		// setEditedDocument.
		edit();
	}

	/**
	 * Set the valid process handler responsible for validating the document
	 * handled by this editor when a command has been fired.
	 * 
	 * @param validProcessHandler
	 *            the handler responsible for validating the document or
	 *            <code>null</code> if no validating has to occur after the
	 *            treatment of a command
	 */
	public void setValidProcessHandler(ValidProcessHandler validProcessHandler) {
		// nothing
	}

	/**
	 * Retrieves the valid process handler responsible for this editor of the
	 * document.
	 * 
	 * @return the (sub)class of the handler
	 */
	public ValidProcessHandler getValidProcessHandler() {
		// No validation handler exists, so callers receive null.
		return null;
	}

	/**
	 * Tells whether the document is valid or not.
	 * 
	 * @return <code>true</code> if the document handled is valid,
	 *         <code>false</code> otherwise.
	 */
	public boolean isDocumentValid() {
		// No validation is done; the document is always reported as valid.
		return true;
	}

	/**
	 * Save the document handled by this editor.
	 * 
	 * @return the new status of this editor session
	 */
	public int save() {
		// Serialize; on failure the edits stay unsaved.
		try {
			serializer.serialize(skinInfo, skinInfoFile);
		} catch (IOException e) {
			RalbeVikUI.showErrorMessage(e, "");
			return SAVE_STATUS_FAILD;
		}
		// After writing, the reference is rebuilt from the file just saved. Later comparisons in
		// elementEdited then measure changes against the saved content rather than the first load.
		skinInfoRef = deserializer.deserialize(skinInfoFile);
		
		// Set status
		modified = false;
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
		return SAVE_STATUS_OK;
	}

	/**
	 * Cancel the editor, the document handled by this editor will not be saved.
	 */
	public void cancel() {
		// Load the model
		skinInfo = null;
		// Only the edited object is read again; skinInfoRef is kept. It still matches the file
		// content, so after the refill the comparison reports no change. The drawer model is given
		// the new object, because it still points at the old one.
		skinInfo = deserializer.deserialize(skinInfoFile);
		((SkinGraphicModel) getSkinGraphicDrawer().getModel()).setSkinInfo(skinInfo);
		
		// Fill the editor
		fillEditor();
		
		// Set status
		modified = false;
		// As in edit, the status is set after fillEditor so that statuses reported by listeners
		// during the refill are overridden.
		editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
	}

	/**
	 * Reload the document.
	 */
	public void reload() {
		// This refills the widgets from the skin in memory without reading the file again, so
		// unsaved edits are kept.
		fillEditor();
		getSkinGraphicDrawer().repaint();
	}

	/**
	 * Retrieves the document name.
	 * 
	 * @return the document name
	 */
	public String getDocumentName() {
        // The document is named after its parent directory, not the file itself. A file without a
        // parent makes getParentFile return null, and this call then fails.
        return skinInfoFile.getParentFile().getName();
	}

	/**
	 * Tells whether the document has been modified or not.
	 * 
	 * @return <code>true</code> if the document has been modified,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasDocumentModified() {
		return modified;
	}

	/**
	 * Retrieves the top level container of this editor.
	 * 
	 * @return the top level container
	 */
	public Component getEditorGuiComponent() {
		return this;
	}

	/**
	 * Retrieves the icon of the current edited document.
	 * 
	 * @return the icon
	 */
	public Icon getIcon() {
		return RalbeVikUI.getIcon(SKIN_DOC_ICON);
	}

	/**
	 * Retrieves the menu items of this editor.
	 * 
	 * @return the menu items of this editor
	 */
	public JMenuItem[] getMenuItems() {
		// Callers receive null, not an empty array, because this editor adds no menu items.
		return null;
	}
	
	// -----------------------------------------------------------------------------
	// Edition process
	// -----------------------------------------------------------------------------

	/**
	 * An element has been edited.
	 * 
	 * @param origin
	 *            the edited element
	 */
	void elementEdited(Object origin) {
		// Repaint shower
		getSkinGraphicDrawer().repaint();
		
		// Set status
		modified = !SkinEditorHelper.equal(skinInfo, skinInfoRef);
		// The modified flag comes from a full comparison with the reference, not from a sticky
		// flag. Undoing a change by hand, such as setting a color back to its loaded value, clears
		// the modified state again. The status sent is DOCUMENT_MODIFIED
		// when modified and DOCUMENT_RESTORED when not.
		editorsContainer.editorStatusChange(this, modified ? 
				EditorManager.DOCUMENT_MODIFIED : EditorManager.DOCUMENT_RESTORED);
	}

	// -----------------------------------------------------------------------------
	// Fill methods
	// -----------------------------------------------------------------------------
	
	/**
	 * Fill the editor with the edited skin.
	 */
	private void fillEditor() {
		// Fill colors
		colorBodyBackgroundPanel.setColorInfo(skinInfo.getColors()
				.getBodyBackground());
		colorPageBackgroundPanel.setColorInfo(skinInfo.getColors()
				.getPageBackground());
		colorForegroundPanel.setColorInfo(skinInfo.getColors().getForeground());
		colorLinkForegroundPanel.setColorInfo(skinInfo.getColors()
				.getLinkForeground());
		colorLinkHoverPanel.setColorInfo(skinInfo.getColors().getLinkHover());
		colorDisabledForegroundPanel.setColorInfo(skinInfo.getColors()
				.getDisabledForeground());

		// Fill page
		centeredCheckBox.setSelected(skinInfo.getPage().isCentered());
		pageFontPanel.setFontInfo(skinInfo.getPage().getFont());
		// Line indices here must match the line count given when pageLinkPanel was created, which
		// is two.
		pageLinkPanel.setLineInfoAt(skinInfo.getPage().getLink().getNormal(), 0);
		pageLinkPanel.setLineInfoAt(skinInfo.getPage().getLink().getHover(), 1);

		// Fill image area
		imageAreaMarginTextField.setText(Integer.toString(skinInfo
				.getComponent().getImageArea().getMargin()));
		imageAreaColorPanel.setColorInfo(skinInfo.getComponent().getImageArea()
				.getColor());
		// The image background is optional. When it is null, setColorInfo is skipped and the panel
		// keeps whatever it showed before. Only its verify flag is changed.
		if (skinInfo.getComponent().getImageArea().getBackground() != null) {
			imageBackgroundPanel.setVerifyInputWhenFocusTarget(true);
			imageBackgroundPanel.setColorInfo(skinInfo.getComponent()
					.getImageArea().getBackground());
		} else {
			imageBackgroundPanel.setVerifyInputWhenFocusTarget(false);
		}
		imageAreaFontPanel.setFontInfo(skinInfo.getComponent().getImageArea()
				.getFont());
		skinMetaDatatPanel.setFontInfo(skinInfo.getComponent().getImageArea()
				.getMetadataFont());
		imageAreaBorderPanel.setLineInfoAt(skinInfo.getComponent()
				.getImageArea().getBorder(), 0);

		// Fill local index
		localIndexBorderColorPanel.setColorInfo(skinInfo.getComponent()
				.getImageArea().getLocalIndex().getBorderColor());
		localIndexBackgroundPanel.setColorInfo(skinInfo.getComponent()
				.getImageArea().getLocalIndex().getBackground());

		// Fill load animation
		loadScreenBackgroundComboBox.setSelectedIndex(skinInfo.getComponent()
				.getImageArea().getAnimationLoad().getBackground());
		waitIconStyleComboBox.setSelectedIndex(skinInfo.getComponent()
				.getImageArea().getAnimationLoad().getIconStyle());
		// The slider works in tenths, from 0 to 10. The opacity is scaled by 10 and truncated, so
		// 0.7 gives 7 and 0.75 also gives 7.
		opacitySlider.setValue((int) (skinInfo.getComponent().getImageArea()
				.getAnimationLoad().getOpacity() * 10));

		// Fill thumbnails
		thumbnailPanel.setLineInfoAt(skinInfo.getComponent().getThumbnail()
				.getLink().getNormal(), 0);
		thumbnailPanel.setLineInfoAt(skinInfo.getComponent().getThumbnail()
				.getLink().getHover(), 1);
		thumbnailPanel.setLineInfoAt(skinInfo.getComponent().getThumbnail()
				.getCurrent(), 2);

		// Fill copyright
		copyrightFontPanel.setFontInfo(skinInfo.getComponent().getCopyright()
				.getFont());
	}
	
	// -----------------------------------------------------------------------------
	// Methods for graphic components
	// -----------------------------------------------------------------------------
	
	/**
	 * Display the name of the color attribute changed.
	 * 
	 * @param key
	 *          name of the color or <code>null</code> if no edition
	 *          occurred
	 */
	void currentColor(String key) {
		// A single space is used instead of an empty string, so the label keeps its text height
		// and the layout does not shift when no color is named.
		colorLabel.setText(key == null ? " " : textDisplayer.getString(key));
	}

	/**
	 * Choose a color.
	 * 
	 * @param panel
	 *            panel of the color concerned
	 * @return the new color or <code>null</code> if not modified
	 */
	Color chooseColor(SkinColorPanel panel) {
		// Create the choose color dialog if needed
		if (colorChooserDialog == null) {
			// The chooser and its dialog are built once and reused. langChanged drops them so the
			// next call rebuilds them under the new language.
			colorChooser = new JColorChooser();
			// The dialog is modal, so setVisible below blocks until it is closed. Only the OK
			// action stores a color. No cancel listener is passed, so closing or cancelling leaves
			// colorChoosed null.
			colorChooserDialog = JColorChooser.createDialog(SkinEditor.this,
					"", true, colorChooser, new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							colorChoosed = colorChooser.getColor();
						}
					}, null);
		}

		// Set the current color
		Color c = panel.getColor();
		// This is reset before every display. If the user closes the dialog without confirming,
		// the OK listener never runs and the null causes no change, instead of reusing a color
		// from an earlier call.
		colorChoosed = null;
		// When the panel has no tooltip key, a generic title key is used.
		colorChooserDialog.setTitle(textDisplayer.getString(panel.getToolTipKey() == null ? 
				"color.default.title" : panel.getToolTipKey()));
		colorChooser.setColor(c);

		// Make the dialog visible, the method blocks during the dialog display
		colorChooserDialog.setVisible(true);

		// Set the new color if not equal
		return colorChoosed != null && !c.equals(colorChoosed) ? 
				colorChoosed : null;
	}

	/**
	 * Notify that the centered state changed.
	 */
	void centeredStateChanged() {
		// This comparison makes the listener a no-op when fillEditor selects the value the model
		// already holds. Without it, a plain refill would go through elementEdited.
		if (centeredCheckBox.isSelected() != skinInfo.getPage().isCentered()) {
			skinInfo.getPage().setCentered(centeredCheckBox.isSelected());
			elementEdited(skinInfo.getPage());
		}
	}

	/**
	 * Notify that the image margin changed.
	 */
	void imageAreaMarginChanhed() {
		int check = IntegerValueChecker
				.checkValue(imageAreaMarginTextField.getText());
		// Only the checker results 2 and 3 are accepted. For any other result the checker's
		// message is shown and the stored margin keeps its last accepted value.
		if (check == 3
				|| check == 2) {
			imageAreaMarginErrorLabel.setVisible(false);
			skinInfo.getComponent().getImageArea()
					.setMargin(
							IntegerValueChecker.getValue(imageAreaMarginTextField
									.getText()));
			elementEdited(skinInfo.getComponent().getImageArea());
		} else {
			imageAreaMarginErrorLabel
					.setText(IntegerValueChecker.getMessage(check));
			imageAreaMarginErrorLabel.setVisible(true);
		}
	}

	/**
	 * Notify that the load screen background changed.
	 */
	void loadScreenBackgroundChanged() {
		AnimationLoadInfo animationLoad = skinInfo.getComponent().getImageArea()
				.getAnimationLoad();
		animationLoad.setBackground(loadScreenBackgroundComboBox
				.getSelectedIndex());
		elementEdited(animationLoad);
	}

	/**
	 * Notify that the wait icon style changed.
	 */
	void waitIconStyleChanged() {
		AnimationLoadInfo animationLoad = skinInfo.getComponent().getImageArea()
				.getAnimationLoad();
		animationLoad.setIconStyle(waitIconStyleComboBox.getSelectedIndex());
		elementEdited(animationLoad);
	}

	/**
	 * Notify that the opacity changed.
	 */
	void opacityChanged() {
		AnimationLoadInfo animationLoad = skinInfo.getComponent().getImageArea()
				.getAnimationLoad();
		// The slider position is mapped back to an opacity; for example, 7 gives 0.7. The model is
		// only edited when the value actually differs, so setting the slider from fillEditor to
		// the value already stored marks nothing.
		float value = opacitySlider.getValue()/10.0f;
		if (value != animationLoad.getOpacity()) {
			animationLoad.setOpacity(value);
			elementEdited(animationLoad);
		}
	}

	// -----------------------------------------------------------------------------
	// Graphic components creation
	// -----------------------------------------------------------------------------
	
	/**
	 * This method initializes editionPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getEditionPanel() {
		if (editionPanel == null) {
			// Color panel constraints
			GridBagConstraints colorsPanelConstraints = new GridBagConstraints();
			// Colors, page and components are stacked in rows 0 to 2 of one column, each stretched
			// to the same width.
			colorsPanelConstraints.insets = new Insets(5, 5, 5, 5);
			colorsPanelConstraints.gridy = 0;
			colorsPanelConstraints.gridx = 0;
			colorsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

			// Page panel constraints
			GridBagConstraints pagePanelConstraints = new GridBagConstraints();
			pagePanelConstraints.insets = new Insets(5, 5, 5, 5);
			pagePanelConstraints.gridy = 1;
			pagePanelConstraints.gridx = 0;
			pagePanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Components panel constraints
			GridBagConstraints componentsPanelConstraints = new GridBagConstraints();
			componentsPanelConstraints.insets = new Insets(5, 5, 5, 5);
			componentsPanelConstraints.gridy = 2;
			componentsPanelConstraints.gridx = 0;
			componentsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Panel
			editionPanel = new JPanel();
			editionPanel.setLayout(new GridBagLayout());
			editionPanel.add(getColorsPanel(), colorsPanelConstraints);
			editionPanel.add(getPagePanel(), pagePanelConstraints);
			editionPanel.add(getComponentPanel(), componentsPanelConstraints);
		}
		return editionPanel;
	}

	/**
	 * This method initializes skinGraphicDrawer.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinGraphicDrawer
	 */
	private SkinGraphicDrawer getSkinGraphicDrawer() {
		if (skinGraphicDrawer == null) {
			skinGraphicDrawer = new SkinGraphicDrawer();
			// The model is created empty here; edit and cancel give it the skin to draw.
			skinGraphicDrawer.setModel(new SkinGraphicModel());
			skinGraphicDrawer.setElementRenderer(new SkinGraphicElementRenderer());
		}
		return skinGraphicDrawer;
	}

	/**
	 * This method initializes colorBodyBackgroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorBodyBackgroundPanel() {
		if (colorBodyBackgroundPanel == null) {
			colorBodyBackgroundPanel = new SkinColorPanel();
			colorBodyBackgroundPanel.setEditor(this);
			colorBodyBackgroundPanel.setToolTipKey("body.background.tooltip");
		}
		return colorBodyBackgroundPanel;
	}

	/**
	 * This method initializes colorPageBackgroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorPageBackgroundPanel() {
		if (colorPageBackgroundPanel == null) {
			colorPageBackgroundPanel = new SkinColorPanel();
			colorPageBackgroundPanel.setEditor(this);
			colorPageBackgroundPanel.setToolTipKey("page.background.tooltip");
		}
		return colorPageBackgroundPanel;
	}

	/**
	 * This method initializes colorForegroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorForegroundPanel() {
		if (colorForegroundPanel == null) {
			colorForegroundPanel = new SkinColorPanel();
			colorForegroundPanel.setEditor(this);
			colorForegroundPanel.setToolTipKey("foreground.tooltip");
		}
		return colorForegroundPanel;
	}

	/**
	 * This method initializes colorLinkForegroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorLinkForegroundPanel() {
		if (colorLinkForegroundPanel == null) {
			colorLinkForegroundPanel = new SkinColorPanel();
			colorLinkForegroundPanel.setEditor(this);
			colorLinkForegroundPanel.setToolTipKey("link.foreground.tooltip");
		}
		return colorLinkForegroundPanel;
	}

	/**
	 * This method initializes colorLinkHoverPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorLinkHoverPanel() {
		if (colorLinkHoverPanel == null) {
			colorLinkHoverPanel = new SkinColorPanel();
			colorLinkHoverPanel.setEditor(this);
			colorLinkHoverPanel.setToolTipKey("link.hover.tooltip");
		}
		return colorLinkHoverPanel;
	}

	/**
	 * This method initializes colorDisabledForegroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getColorDisabledForegroundPanel() {
		if (colorDisabledForegroundPanel == null) {
			colorDisabledForegroundPanel = new SkinColorPanel();
			colorDisabledForegroundPanel.setEditor(this);
			colorDisabledForegroundPanel.setToolTipKey("disabled.foreground.tooltip");
		}
		return colorDisabledForegroundPanel;
	}

	/**
	 * This method initializes colorsPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getColorsPanel() {
		if (colorsPanel == null) {
			// Color label constraints
			GridBagConstraints colorLabelConstraints = new GridBagConstraints();
			colorLabelConstraints.insets = new Insets(5, 5, 5, 5);
			colorLabelConstraints.gridx = 0;
			colorLabelConstraints.gridy = 2;
			// The label for the current color spans all three color columns in row 2.
			colorLabelConstraints.gridwidth = 3;
			colorLabelConstraints.gridheight = 1;

			// Color panel constraints
			GridBagConstraints disabledForegroundConstraints = new GridBagConstraints();
			// The outer columns get 50 pixels toward the panel edge, and the middle column gets 10
			// pixels on both sides. This keeps the three-column grid centered.
			disabledForegroundConstraints.insets = new Insets(5, 10, 5, 50);
			disabledForegroundConstraints.gridx = 2;
			disabledForegroundConstraints.gridy = 1;
			disabledForegroundConstraints.gridheight = 1;

			GridBagConstraints linkHoverConstraints = new GridBagConstraints();
			linkHoverConstraints.insets = new Insets(5, 10, 5, 10);
			linkHoverConstraints.gridx = 1;
			linkHoverConstraints.gridy = 1;
			linkHoverConstraints.gridheight = 1;

			GridBagConstraints linkForegroundConstraints = new GridBagConstraints();
			linkForegroundConstraints.insets = new Insets(5, 50, 5, 10);
			linkForegroundConstraints.gridx = 0;
			linkForegroundConstraints.gridy = 1;
			linkForegroundConstraints.gridheight = 1;

			GridBagConstraints foregroundConstraints = new GridBagConstraints();
			foregroundConstraints.insets = new Insets(5, 10, 5, 50);
			foregroundConstraints.gridx = 2;
			foregroundConstraints.gridy = 0;
			foregroundConstraints.gridheight = 1;

			GridBagConstraints pageBackgroundConstraints = new GridBagConstraints();
			pageBackgroundConstraints.insets = new Insets(5, 10, 5, 10);
			pageBackgroundConstraints.gridx = 1;
			pageBackgroundConstraints.gridy = 0;
			pageBackgroundConstraints.gridheight = 1;

			GridBagConstraints bodyBackgroundConstraints = new GridBagConstraints();
			bodyBackgroundConstraints.insets = new Insets(5, 50, 5, 10);
			bodyBackgroundConstraints.gridx = 0;
			bodyBackgroundConstraints.gridy = 0;
			bodyBackgroundConstraints.gridheight = 1;

			// Color label
			colorLabel = new JLabel();
			colorLabel.setFont(RalbeVikUI.labelPlainFont);
			colorLabel.setText(" ");

			// Color panel
			colorsPanel = new JPanel();
			colorsPanel.setLayout(new GridBagLayout());
			
			TitledBorder border = 
				BorderFactory.createTitledBorder(null,
							                     "?",
							                     TitledBorder.DEFAULT_JUSTIFICATION,
							                     TitledBorder.DEFAULT_POSITION,
							                     RalbeVikUI.labelPlainFont,
							                     RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "colors.border.title");
			colorsPanel.setBorder(border);
			
			colorsPanel.add(getColorBodyBackgroundPanel(), bodyBackgroundConstraints);
			colorsPanel.add(getColorPageBackgroundPanel(), pageBackgroundConstraints);
			colorsPanel.add(getColorForegroundPanel(), foregroundConstraints);
			colorsPanel.add(getColorLinkForegroundPanel(), linkForegroundConstraints);
			colorsPanel.add(getColorLinkHoverPanel(), linkHoverConstraints);
			colorsPanel.add(getColorDisabledForegroundPanel(), disabledForegroundConstraints);
			colorsPanel.add(colorLabel, colorLabelConstraints);
		}
		return colorsPanel;
	}
	
	/**
	 * This method initializes pagePanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPagePanel() {
		if (pagePanel == null) {
			// Center constraints
			GridBagConstraints centerConstraints = new GridBagConstraints();
			centerConstraints.gridx = 0;
			centerConstraints.insets = new Insets(5, 5, 5, 5);
			centerConstraints.gridy = 0;
			
			// Page font panel constraints
			GridBagConstraints pageFontPanelConstraints = new GridBagConstraints();
			pageFontPanelConstraints.gridx = 0;
			pageFontPanelConstraints.insets = new Insets(5, 5, 5, 5);
			pageFontPanelConstraints.gridy = 1;
			
			// Page link panel constraints
			GridBagConstraints pageLinkPanelConstraints = new GridBagConstraints();
			pageLinkPanelConstraints.gridx = 0;
			pageLinkPanelConstraints.insets = new Insets(5, 5, 5, 5);
			pageLinkPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			pageLinkPanelConstraints.gridheight = 1;
			pageLinkPanelConstraints.gridwidth = 1;
			pageLinkPanelConstraints.gridy = 2;
			
			// Create the panel
			pagePanel = new JPanel();
			pagePanel.setLayout(new GridBagLayout());
			
			TitledBorder border = 
				BorderFactory.createTitledBorder(null,
                                                 "?",
						                         TitledBorder.DEFAULT_JUSTIFICATION,
						                         TitledBorder.DEFAULT_POSITION,
						                         RalbeVikUI.labelPlainFont,
						                         RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "page.border.title");
			pagePanel.setBorder(border);
			
			pagePanel.add(getCenteredCheckBox(), centerConstraints);
			pagePanel.add(getPageFontPanel(), pageFontPanelConstraints);
			pagePanel.add(getPageLinkPanel(), pageLinkPanelConstraints);
		}
		return pagePanel;
	}

	/**
	 * This method initializes pageFontPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinFontPanel
	 */
	private SkinFontPanel getPageFontPanel() {
		if (pageFontPanel == null) {
			pageFontPanel = new SkinFontPanel();
			pageFontPanel.setEditor(this);
		}
		return pageFontPanel;
	}

	/**
	 * This method initializes componentPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getComponentPanel() {
		if (componentPanel == null) {
			// Image area panel constraints
			GridBagConstraints imageAreaPanelConstraints = new GridBagConstraints();
			imageAreaPanelConstraints.gridx = 0;
			imageAreaPanelConstraints.gridy = 0;
			imageAreaPanelConstraints.insets = new Insets(5, 5, 5, 5);
			imageAreaPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Thumbnails panel constraints
			GridBagConstraints thumnailsPanelConstraints = new GridBagConstraints();
			thumnailsPanelConstraints.gridx = 0;
			thumnailsPanelConstraints.gridy = 1;
			thumnailsPanelConstraints.insets = new Insets(5, 5, 5, 5);
			thumnailsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Copyright constraints
			GridBagConstraints copyrightFontPanelConstraints = new GridBagConstraints();
			copyrightFontPanelConstraints.gridx = 0;
			copyrightFontPanelConstraints.gridy = 2;
			copyrightFontPanelConstraints.insets = new Insets(5, 5, 5, 5);
			copyrightFontPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// Create the panel
			componentPanel = new JPanel();
			componentPanel.setLayout(new GridBagLayout());
			
			TitledBorder border = 
				BorderFactory.createTitledBorder(null, 
						                         "?",
						                         TitledBorder.DEFAULT_JUSTIFICATION,
						                         TitledBorder.DEFAULT_POSITION,
						                         RalbeVikUI.labelPlainFont,
						                         RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "component.border.title");
			componentPanel.setBorder(border);
			
			componentPanel.add(getImageAreaPanel(), imageAreaPanelConstraints);
			componentPanel.add(getThumbnailPanel(), thumnailsPanelConstraints);
			componentPanel.add(getCopyrightFontPanel(), copyrightFontPanelConstraints);
		}
		return componentPanel;
	}

	/**
	 * This method initializes copyrightFontPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinFontPanel
	 */
	private SkinFontPanel getCopyrightFontPanel() {
		if (copyrightFontPanel == null) {
			copyrightFontPanel = new SkinFontPanel();
			copyrightFontPanel.setEditor(this);
			
			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							"?",
							TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION,
							subTitleFont,
							RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "component.copyright.title");
			copyrightFontPanel.setBorder(border);
		}
		return copyrightFontPanel;
	}

	/**
	 * This method initializes imageAreaPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getImageAreaPanel() {
		if (imageAreaPanel == null) {
			// Error label
			imageAreaMarginErrorLabel = new JLabel();
			imageAreaMarginErrorLabel.setVisible(false);
			imageAreaMarginErrorLabel
					.setIcon(RalbeVikUI.getIcon(ERROR_ICON));

			// Constraints
			imageAreaMarginLabel = new JLabel();
			imageAreaMarginLabel.setText("component.image.area.margin");
			textDisplayer.register(imageAreaMarginLabel, "component.image.area.margin");
			GridBagConstraints imageAreaMarginLabelConstraints = new GridBagConstraints();
			imageAreaMarginLabelConstraints.anchor = GridBagConstraints.CENTER;
			imageAreaMarginLabelConstraints.gridx = 0;
			imageAreaMarginLabelConstraints.gridy = 0;
			imageAreaMarginLabelConstraints.insets = new Insets(5, 25, 5, 5);
			GridBagConstraints imageAreaMarginTextFieldConstraints = new GridBagConstraints();
			imageAreaMarginTextFieldConstraints.fill = GridBagConstraints.NONE;
			imageAreaMarginTextFieldConstraints.gridx = 1;
			imageAreaMarginTextFieldConstraints.gridy = 0;
			imageAreaMarginTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints imageAreaColorConstraints = new GridBagConstraints();
			imageAreaColorConstraints.anchor = GridBagConstraints.CENTER;
			imageAreaColorConstraints.gridx = 2;
			imageAreaColorConstraints.gridy = 0;
			imageAreaColorConstraints.insets = new Insets(5, 50, 5, 10);
			GridBagConstraints imageAreaBackgroundConstraints = new GridBagConstraints();
			imageAreaBackgroundConstraints.anchor = GridBagConstraints.CENTER;
			imageAreaBackgroundConstraints.gridx = 3;
			imageAreaBackgroundConstraints.gridy = 0;
			imageAreaBackgroundConstraints.insets = new Insets(5, 10, 5, 25);
			GridBagConstraints imageAreaMarginErrorConstraints = new GridBagConstraints();
			// The error label spans all four columns of the row under the margin field. It stays
			// hidden until an invalid margin is entered.
			imageAreaMarginErrorConstraints.gridwidth = 4;
			imageAreaMarginErrorConstraints.anchor = GridBagConstraints.CENTER;
			imageAreaMarginErrorConstraints.gridx = 0;
			imageAreaMarginErrorConstraints.gridy = 1;
			GridBagConstraints imageAreaBorderConstraints = new GridBagConstraints();
			imageAreaBorderConstraints.gridheight = 1;
			imageAreaBorderConstraints.gridwidth = 4;
			imageAreaBorderConstraints.gridx = 0;
			imageAreaBorderConstraints.gridy = 2;
			imageAreaBorderConstraints.insets = new Insets(5, 5, 5, 5);
			imageAreaBorderConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints imageAreaFontConstraints = new GridBagConstraints();
			imageAreaFontConstraints.gridheight = 1;
			imageAreaFontConstraints.gridwidth = 4;
			imageAreaFontConstraints.gridx = 0;
			imageAreaFontConstraints.gridy = 3;
			imageAreaFontConstraints.insets = new Insets(5, 5, 5, 5);
			imageAreaFontConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints metadataConstraints = new GridBagConstraints();
			metadataConstraints.gridheight = 1;
			metadataConstraints.gridwidth = 4;
			metadataConstraints.gridx = 0;
			metadataConstraints.gridy = 4;
			metadataConstraints.insets = new Insets(5, 5, 5, 5);
			metadataConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints localIndexConstraints = new GridBagConstraints();
			localIndexConstraints.gridheight = 1;
			localIndexConstraints.gridwidth = 4;
			localIndexConstraints.gridx = 0;
			localIndexConstraints.gridy = 5;
			localIndexConstraints.insets = new Insets(5, 5, 5, 5);
			localIndexConstraints.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints animationPanelConstraints = new GridBagConstraints();
			animationPanelConstraints.gridx = 0;
			animationPanelConstraints.gridy = 6;
			animationPanelConstraints.gridwidth = 4;
			animationPanelConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

			imageAreaPanel = new JPanel(new GridBagLayout());
			
			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "?",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subTitleFont,
							            RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "component.image.area.title");
			imageAreaPanel.setBorder(border);
			
			imageAreaPanel.add(imageAreaMarginLabel, imageAreaMarginLabelConstraints);
			imageAreaPanel.add(getImageAreaMarginTextField(), imageAreaMarginTextFieldConstraints);
			imageAreaPanel.add(getImageAreaColorPanel(), imageAreaColorConstraints);
			imageAreaPanel.add(getImageBackgroundPanel(), imageAreaBackgroundConstraints);
			imageAreaPanel.add(imageAreaMarginErrorLabel, imageAreaMarginErrorConstraints);
			imageAreaPanel.add(getImageAreaBorderPanel(), imageAreaBorderConstraints);
			imageAreaPanel.add(getImageAreaFontPanel(), imageAreaFontConstraints);
			imageAreaPanel.add(getSkinMetaDatatPanel(), metadataConstraints);
			imageAreaPanel.add(getLocalIndexPanel(), localIndexConstraints);
			imageAreaPanel.add(getAnimationPanel(), animationPanelConstraints);
		}
		return imageAreaPanel;
	}

	/**
	 * This method initializes thumbnailPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinLinesContainerPanel
	 */
	private SkinLinesContainerPanel getThumbnailPanel() {
		if (thumbnailPanel == null) {
			// This panel has three lines: 0 for normal links, 1 for hover and 2 for the current
			// thumbnail. These are the indices used in fillEditor.
			thumbnailPanel = new SkinLinesContainerPanel(3);
			thumbnailPanel.setEditor(this);
			
			textDisplayer.register(thumbnailPanel.getTitleAt(0), "thumbnail.border.normal");
			textDisplayer.register(thumbnailPanel.getTitleAt(1), "thumbnail.border.hover");
			textDisplayer.register(thumbnailPanel.getTitleAt(2), "thumbnail.border.current");
			
			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "?",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subTitleFont, 
							            RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "component.thumbnail.title");
			thumbnailPanel.setBorder(border);
		}
		return thumbnailPanel;
	}

	/**
	 * This method initializes pageLinkPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinLinesContainerPanel
	 */
	private SkinLinesContainerPanel getPageLinkPanel() {
		if (pageLinkPanel == null) {
			// This panel has two lines: 0 for the normal link and 1 for hover, matching
			// fillEditor.
			pageLinkPanel = new SkinLinesContainerPanel(2);
			pageLinkPanel.setEditor(this);
			
			textDisplayer.register(pageLinkPanel.getTitleAt(0), "page.link.normal.label");
			textDisplayer.register(pageLinkPanel.getTitleAt(1), "page.link.hover.label");
		}
		return pageLinkPanel;
	}

	/**
	 * This method initializes editorScrollPane.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getEditorScrollPane() {
		if (editorScrollPane == null) {
			editorScrollPane = new JScrollPane();
			editorScrollPane.setBounds(new Rectangle(5, 5, 10, 10));
			editorScrollPane.setViewportView(getEditionPanel());
		}
		return editorScrollPane;
	}

	/**
	 * This method initializes imageAreaColorPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getImageAreaColorPanel() {
		if (imageAreaColorPanel == null) {
			imageAreaColorPanel = new SkinColorPanel();
			imageAreaColorPanel.setEditor(this);
		}
		return imageAreaColorPanel;
	}

	/**
	 * This method initializes imageAreaFontPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinFontPanel
	 */
	private SkinFontPanel getImageAreaFontPanel() {
		if (imageAreaFontPanel == null) {
			imageAreaFontPanel = new SkinFontPanel();
			imageAreaFontPanel.setEditor(this);

			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "comment.font.title",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subSubTitleFont, 
							            RalbeVikUI.mediumDarkColor);
			imageAreaFontPanel.setBorder(border);
			textDisplayer.registerTitle(border, "comment.font.title");
		}
		return imageAreaFontPanel;
	}

	/**
	 * This method initializes imageAreaBorderPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinLinesContainerPanel
	 */
	private SkinLinesContainerPanel getImageAreaBorderPanel() {
		if (imageAreaBorderPanel == null) {
			// This panel has a single line, index 0, for the image area border.
			imageAreaBorderPanel = new SkinLinesContainerPanel(1);
			imageAreaBorderPanel.setEditor(this);
		}
		return imageAreaBorderPanel;
	}

	/**
	 * This method initializes centeredCheckBox.
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCenteredCheckBox() {
		if (centeredCheckBox == null) {
			centeredCheckBox = new JCheckBox();
			textDisplayer.register(centeredCheckBox, "page.centered.check.box");
			centeredCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					centeredStateChanged();
				}
			});
		}
		return centeredCheckBox;
	}

	/**
	 * This method initializes imageAreaMarginTextField.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getImageAreaMarginTextField() {
		if (imageAreaMarginTextField == null) {
			imageAreaMarginTextField = new JTextField();
			imageAreaMarginTextField.setColumns(3);
			imageAreaMarginTextField.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					imageAreaMarginChanhed();
				}
			});
			
			imageAreaMarginTextField.addCaretListener(new CaretListener() {
				// keyTyped runs before the typed character reaches the document, so it still sees
				// the previous text. The caret listener runs after the text has changed, including
				// changes made by setText in fillEditor. That is why both listeners are
				// registered.
				public void caretUpdate(CaretEvent e) {
					imageAreaMarginChanhed();
				}
			});
		}
		return imageAreaMarginTextField;
	}

	/**
	 * This method initializes imageBackgroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getImageBackgroundPanel() {
		if (imageBackgroundPanel == null) {
			imageBackgroundPanel = new SkinColorPanel();
			imageBackgroundPanel.setEditor(this);
		}
		return imageBackgroundPanel;
	}

	/**
	 * This method initializes skinMetaDatatPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinFontPanel
	 */
	private SkinFontPanel getSkinMetaDatatPanel() {
		if (skinMetaDatatPanel == null) {
			skinMetaDatatPanel = new SkinFontPanel();
			skinMetaDatatPanel.setEditor(this);

			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "metadata.font.title",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subSubTitleFont, 
							            RalbeVikUI.mediumDarkColor);
			skinMetaDatatPanel.setBorder(border);
			textDisplayer.registerTitle(border, "metadata.font.title");
		}
		return skinMetaDatatPanel;
	}

	/**
	 * This method initializes localIndexPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLocalIndexPanel() {
		if (localIndexPanel == null) {
			GridBagConstraints backgroundConstraints = new GridBagConstraints();
			backgroundConstraints.insets = new Insets(5, 25, 5, 10);
			backgroundConstraints.gridy = 0;
			backgroundConstraints.gridx = 1;
			GridBagConstraints borderColorConstraints = new GridBagConstraints();
			borderColorConstraints.insets = new Insets(5, 10, 5, 25);
			borderColorConstraints.gridy = 0;
			borderColorConstraints.gridx = 0;

			localIndexPanel = new JPanel();
			localIndexPanel.setLayout(new GridBagLayout());

			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "local.index",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subTitleFont, 
							            RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "local.index");
			localIndexPanel.setBorder(border);

			localIndexPanel.add(getLocalIndexBorderColorPanel(), borderColorConstraints);
			localIndexPanel.add(getLocalIndexBackgroundPanel(), backgroundConstraints);
		}
		return localIndexPanel;
	}

	/**
	 * This method initializes localIndexBorderColorPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getLocalIndexBorderColorPanel() {
		if (localIndexBorderColorPanel == null) {
			localIndexBorderColorPanel = new SkinColorPanel();
			localIndexBorderColorPanel.setEditor(this);
		}
		return localIndexBorderColorPanel;
	}

	/**
	 * This method initializes localIndexBackgroundPanel.
	 * 
	 * @return org.ralbevik.gui.skin.simple.SkinColorPanel
	 */
	private SkinColorPanel getLocalIndexBackgroundPanel() {
		if (localIndexBackgroundPanel == null) {
			localIndexBackgroundPanel = new SkinColorPanel();
			localIndexBackgroundPanel.setEditor(this);
		}
		return localIndexBackgroundPanel;
	}
	
	/**
	 * This method initializes animationPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getAnimationPanel() {
		if (animationPanel == null) {
			//
			// Create the panel
			//
			animationPanel = new JPanel();
			animationPanel.setLayout(new GridBagLayout());

			TitledBorder border = BorderFactory
					.createTitledBorder(null,
							            "local.index",
							            TitledBorder.DEFAULT_JUSTIFICATION,
							            TitledBorder.DEFAULT_POSITION,
							            subTitleFont, 
							            RalbeVikUI.mediumDarkColor);
			textDisplayer.registerTitle(border, "animation.title");
			animationPanel.setBorder(border);

			//
			// Load screen background
			//
			JLabel loadScreenBackgroundLabel = new JLabel();
			textDisplayer.register(loadScreenBackgroundLabel, "load.screen.background.label");
			GridBagConstraints loadScreenBackgroundLabelConstraints = new GridBagConstraints();
			loadScreenBackgroundLabelConstraints.gridx = 0;
			loadScreenBackgroundLabelConstraints.gridx = 0;
			loadScreenBackgroundLabelConstraints.anchor = GridBagConstraints.EAST;
			loadScreenBackgroundLabelConstraints.insets = new Insets(5, 5, 5, 5);
		    animationPanel.add(loadScreenBackgroundLabel, loadScreenBackgroundLabelConstraints);
		    
			GridBagConstraints loadScreenBackgroundComboBoxConstraints = new GridBagConstraints();
			loadScreenBackgroundComboBoxConstraints.gridx = 1;
			loadScreenBackgroundComboBoxConstraints.gridy = 0;
			loadScreenBackgroundComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
			loadScreenBackgroundComboBoxConstraints.anchor = GridBagConstraints.WEST;
			loadScreenBackgroundComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanel.add(getLoadScreenBackgroundComboBox(), loadScreenBackgroundComboBoxConstraints);
				   
			//
			// Wait icon style
			//
			JLabel waitIconStyleLabel = new JLabel();
			textDisplayer.register(waitIconStyleLabel, "wait.icon.style.label");
			GridBagConstraints waitIconStyleLabelConstraints = new GridBagConstraints();
			waitIconStyleLabelConstraints.gridx = 0;
			waitIconStyleLabelConstraints.gridy = 1;
			waitIconStyleLabelConstraints.anchor = GridBagConstraints.EAST;
			waitIconStyleLabelConstraints.insets = new Insets(5, 5, 5, 5);
		    animationPanel.add(waitIconStyleLabel, waitIconStyleLabelConstraints);
		    
			GridBagConstraints waitIconStyleComboBoxConstraints = new GridBagConstraints();
			waitIconStyleComboBoxConstraints.gridx = 1;
			waitIconStyleComboBoxConstraints.gridy = 1;
			waitIconStyleComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
			waitIconStyleComboBoxConstraints.anchor = GridBagConstraints.WEST;
			waitIconStyleComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanel.add(getWaitIconStyleComboBox(), waitIconStyleComboBoxConstraints);
				   
			// Icon
		    waitIconLabel = new JLabel();
		    GridBagConstraints waitIconLabelConstraints = new GridBagConstraints();
		    // The icon spans rows 0 and 1, so it sits beside both combo boxes.
		    waitIconLabelConstraints.gridheight = 2;
		    waitIconLabelConstraints.gridx = 2;
			waitIconLabelConstraints.gridy = 0;
			waitIconLabelConstraints.insets = new Insets(0, 5, 0, 5);
			waitIconLabelConstraints.anchor = GridBagConstraints.WEST;
			animationPanel.add(waitIconLabel, waitIconLabelConstraints);

			//
			// Opacity slider
			//
			JLabel opacityLabel = new JLabel();
			textDisplayer.register(opacityLabel, "load.screen.opacity.label");
			GridBagConstraints opacityLabelConstraints = new GridBagConstraints();
			opacityLabelConstraints.gridx = 0;
			opacityLabelConstraints.gridy = 2;
			opacityLabelConstraints.anchor = GridBagConstraints.EAST;
			opacityLabelConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanel.add(opacityLabel, opacityLabelConstraints);
			
			GridBagConstraints opacitySliderConstraints = new GridBagConstraints();
			opacitySliderConstraints.gridx = 1;
			opacitySliderConstraints.gridy = 2;
			// The slider fills its cell both ways, so its preferred 100 by 40 size is only a
			// minimum hint.
			opacitySliderConstraints.fill = GridBagConstraints.BOTH;
			opacitySliderConstraints.anchor = GridBagConstraints.WEST;
			opacitySliderConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanel.add(getOpacitySlider(), opacitySliderConstraints);
			
			opacityValueLabel = new JLabel();
			opacityValueLabel.setFont(RalbeVikUI.plainFont);
			GridBagConstraints opacityValueLabelConstraints = new GridBagConstraints();
			opacityValueLabelConstraints.gridx = 2;
			opacityValueLabelConstraints.gridy = 2;
			opacityValueLabelConstraints.anchor = GridBagConstraints.WEST;
			opacityValueLabelConstraints.insets = new Insets(5, 5, 5, 5);
			animationPanel.add(opacityValueLabel, opacityValueLabelConstraints);
		}
		return animationPanel;
	}

	/**
	 * Load screen background combo box.
	 * 
	 * @return JComboBox
	 */
	private JComboBox getLoadScreenBackgroundComboBox() {
		if (loadScreenBackgroundComboBox == null) {
			loadScreenBackgroundComboBox = new JComboBox();
			// The order of these keys is the meaning of the stored background index. Index 0 is
			// the first entry and index 1 the second, as written by loadScreenBackgroundChanged
			// and read back in fillEditor. Reordering the keys changes how saved skins are read.
			textDisplayer.registerCombo(loadScreenBackgroundComboBox, new String[] {
					"load.screen.background.white", 
					"load.screen.background.black",
			});
			// The action listener writes the new index into the model. The item listener only
			// refreshes the preview icon.
			loadScreenBackgroundComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadScreenBackgroundChanged(); 
				}
			});
			loadScreenBackgroundComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					displayWaitIcon();
				}
			});
		}
		return loadScreenBackgroundComboBox;
	}

	/**
	 * Wait icon style combo box.
	 * 
	 * @return JComboBox
	 */
	private JComboBox getWaitIconStyleComboBox() {
		if (waitIconStyleComboBox == null) {
			waitIconStyleComboBox = new JComboBox();
			// The combo index is stored as the icon style and is also passed to
			// AnimationLoadInfo.iconName. Inserting or reordering keys shifts both the saved
			// values and the icons shown.
			textDisplayer.registerCombo(waitIconStyleComboBox, new String[] {
					"wait.icon.style.default",
					"wait.icon.style.bar",
					"wait.icon.style.flower",
					"wait.icon.style.pike",
					"wait.icon.style.roller",
					"wait.icon.style.wheel-throbber",
					"wait.icon.style.earth",
					"wait.icon.style.movie"
			});
			waitIconStyleComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					waitIconStyleChanged();
				}
			});
			waitIconStyleComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					displayWaitIcon();
				}
			});
		}
		return waitIconStyleComboBox;
	}

	/**
	 * Display the wait icon.
	 */
	void displayWaitIcon() {
		int backgroundIndex = loadScreenBackgroundComboBox.getSelectedIndex(); 
		int styleIndex = waitIconStyleComboBox.getSelectedIndex();
		// getSelectedIndex returns -1 when nothing is selected. No icon path is built until both
		// combos have a selection.
		if (backgroundIndex != -1 && styleIndex != -1) {
			// The icon is a resource under WAIT_ICON_PATH. Its file name is chosen from the style
			// index and the background index.
			String icon = new StringBuffer()
					.append(WAIT_ICON_PATH)
					.append(AnimationLoadInfo.iconName(
							waitIconStyleComboBox.getSelectedIndex(), 
							loadScreenBackgroundComboBox.getSelectedIndex()))
					.toString();
			waitIconLabel.setIcon(RalbeVikUI.getIcon(icon));
		}
	}
	
	/**
	 * Opacity slider.
	 * 
	 * @return JSlider
	 */
	private JSlider getOpacitySlider() {
		if (opacitySlider == null) {
			opacitySlider = new JSlider();
			Dimension dim = new Dimension();
			dim.height = 40;
			dim.width = 100;
			opacitySlider.setPreferredSize(dim);
			opacitySlider.setMinimum(0);
			// A range of 0 to 10 with snapping to ticks one unit apart limits the opacity to steps
			// of 0.1.
			opacitySlider.setMaximum(10);
			opacitySlider.setPaintTicks(true);
			opacitySlider.setSnapToTicks(true);
			opacitySlider.setValueIsAdjusting(true);
			opacitySlider.setMajorTickSpacing(1);
			opacitySlider.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// The label shows the slider position in tenths; for example, 4 shows "0.4".
					// It is updated before the model is changed.
					opacityValueLabel.setText(Float.toString(opacitySlider.getValue()/10f));
					opacityChanged();
				}
			});	
		}
		return opacitySlider;
	}
}
