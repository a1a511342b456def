package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralbevik.data.layout.LocationOnMapInfo;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

/**
 * This editor allows to edit an {@link LocationOnMapInfo} model object: its
 * transition, its zoom level and its embedded map info.
 */
public class ImageLocationOnMapEditor extends AbstractLayoutElementEditor {

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 5846419695583282309L;

    /**
     * The level of zoom possible values.
     */
    private static final String[] zoomLevelValues = { "zoom.level.very.near", "zoom.level.near", "zoom.level.medium",
            "zoom.level.far", "zoom.level.very.far" };

    /**
     * The help tag for this layout Image info.
     */
    private static final String helpTag = "layoutgmaps";

    /**
     * Location on map being edited.
     */
    private LocationOnMapInfo locationOnMapInfo;

    /**
     * Map info editor.
     */
    private JPanel gMapsInfoPanel = null;

    /**
     * Zoom Level label.
     */
    private JLabel zoomLevelLabel = null;

    /**
     * Zoom Level combo box.
     */
    private JComboBox zoomLevelComboBox = null;

    /**
     * Transition info editor.
     */
    private TransitionInfoEditor transitionInfoEditor = null;

    /**
     * This editor constructor.
     * 
     * @param mainEditor
     *            the main layout editor application class.
     */
    public ImageLocationOnMapEditor(final LayoutEditor mainEditor) {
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
        GridBagConstraints transitionConstraints = new GridBagConstraints();
        transitionConstraints.anchor = GridBagConstraints.WEST;
        transitionConstraints.gridy = 1;
        transitionConstraints.gridx = 0;
        transitionConstraints.insets = new Insets(5, 30, 5, 5);

        GridBagConstraints zoomLevelLabelConstraints = new GridBagConstraints();
        zoomLevelLabelConstraints.gridx = 1;
        zoomLevelLabelConstraints.insets = new Insets(7, 20, 7, 5);
        zoomLevelLabelConstraints.anchor = GridBagConstraints.WEST;
        zoomLevelLabelConstraints.gridy = 1;

        GridBagConstraints zoomLevelComboBoxConstraints = new GridBagConstraints();
        zoomLevelComboBoxConstraints.fill = GridBagConstraints.NONE;
        zoomLevelComboBoxConstraints.gridx = 2;
        zoomLevelComboBoxConstraints.gridy = 1;
        zoomLevelComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
        zoomLevelComboBoxConstraints.anchor = GridBagConstraints.WEST;
        // Only the combo has horizontal weight, so spare width goes to its column. Fill NONE keeps
        // the combo itself at its preferred size.
        zoomLevelComboBoxConstraints.weightx = 10.0D;

        zoomLevelLabel = new JLabel();
        zoomLevelLabel.setText("zoom.level.label");
        textDisplayer.register(zoomLevelLabel, "zoom.level.label");

        GridBagConstraints gMapsInfoPanelConstraints = new GridBagConstraints();
        gMapsInfoPanelConstraints.anchor = GridBagConstraints.NORTH;
        gMapsInfoPanelConstraints.gridx = 0;
        gMapsInfoPanelConstraints.gridy = 2;
        // The weight of 1000 gives the map panel nearly all spare height, so the transition and
        // zoom row stays at the top.
        gMapsInfoPanelConstraints.weighty = 1000.0D;
        gMapsInfoPanelConstraints.gridwidth = 3;
        gMapsInfoPanelConstraints.insets = new Insets(15, 5, 5, 5);
        addTitle(3, helpTag);
        add(getTransitionInfoEditor(), transitionConstraints);
        add(zoomLevelLabel, zoomLevelLabelConstraints);
        add(getZoomLevelComboBox(), zoomLevelComboBoxConstraints);
        add(getGMapsInfoPanel(), gMapsInfoPanelConstraints);
    }

    @Override
    protected void doSave() {
        // Only the zoom level is written here. The transition and the map info are objects inside
        // locationOnMapInfo that initEdition hands to their own editors.
        locationOnMapInfo.setZoomLevel(getZoomLevelValue());
    }

    @Override
    protected void initEdition() {
        getZoomLevelComboBox().setSelectedIndex(getZoomLevelIndexValue());
        // The casts hold because getGMapsInfoPanel, called from the constructor, only creates a
        // GoogleMapsInfoEditor. A DocumentException is printed, and the remaining sub-editor setup
        // in this block is skipped.
        try {
            transitionInfoEditor.setEditedDocument(locationOnMapInfo.getTransition());
            transitionInfoEditor.edit();
            ((GoogleMapsInfoEditor) gMapsInfoPanel).setEditedDocument(locationOnMapInfo.getMapInfo());
            ((GoogleMapsInfoEditor) gMapsInfoPanel).edit();
        } catch (final DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the index value (index in the combo list) of the zoom level.
     * 
     * @return the combo list index matching the zoom level of the edited object.
     */
    private int getZoomLevelIndexValue() {
        // Inverse of getZoomLevelValue: stored levels 18, 15, 10, 5 and 2 map to combo entries 0
        // to 4, in the order of zoomLevelValues. Any other stored level shows the medium entry.
        // Because getZoomLevelValue then yields 10, the next modified call outside initialization
        // sees a difference and saves 10.
        switch (locationOnMapInfo.getZoomLevel()) {
        case 18:
            return 0;
        case 15:
            return 1;
        case 10:
            return 2;
        case 5:
            return 3;
        case 2:
            return 4;
        default:
            return 2;
        }
    }

    /**
     * Return the value of the zoom level as defined by the GUI in the protocol.
     * 
     * @return the zoom level value in the protocol's object.
     */
    private int getZoomLevelValue() {
        // Maps the combo index to the stored zoom level, e.g. index 1 (zoom.level.near) gives 15.
        // Index -1 (nothing selected) falls back to the medium value 10. Keep both switches and
        // zoomLevelValues in the same order.
        switch (getZoomLevelComboBox().getSelectedIndex()) {
        case 0:
            return 18;
        case 1:
            return 15;
        case 2:
            return 10;
        case 3:
            return 5;
        case 4:
            return 2;
        default:
            return 10;
        }
    }

    @Override
    public void modified(final boolean error) {
        // The combo's action listener also fires on setSelectedIndex. This guard stops such events
        // from saving while initializing is set or before any document is given.
        if (!initializing && locationOnMapInfo != null) {
            if (!error) {
                isModified = locationOnMapInfo.getZoomLevel() != getZoomLevelValue();
                if (isModified) {
                    save();
                }
            }
            onError = error;
        }
    }

    @Override
    public Object getEditedDocument() {
        return locationOnMapInfo;
    }

    @Override
    public void setEditedDocument(final Object document) throws DocumentException {
        locationOnMapInfo = (LocationOnMapInfo) document;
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

    /**
     * Zoom Level combo box initialization.
     * 
     * @return the zoom level combo box instance.
     */
    private JComboBox getZoomLevelComboBox() {
        if (zoomLevelComboBox == null) {
            zoomLevelComboBox = new JComboBox();
            zoomLevelComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // Every selection change, by the user or by code, goes through modified, which
                    // saves only when the chosen level differs from the stored one.
                    modified(false);
                }
            });
            textDisplayer.registerCombo(zoomLevelComboBox, zoomLevelValues);
        }
        return zoomLevelComboBox;
    }

    /**
     * This method initializes transitionInfoEditor.
     * 
     * @return a {@link TransitionInfoEditor} instance.
     */
    private TransitionInfoEditor getTransitionInfoEditor() {
        if (transitionInfoEditor == null) {
            transitionInfoEditor = new TransitionInfoEditor(mainEditor);
        }
        return transitionInfoEditor;
    }
}
