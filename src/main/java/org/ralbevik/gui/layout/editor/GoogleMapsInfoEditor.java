/*
 * Edits the display settings of a GoogleMapsInfo (map type, three control toggles and the marker
 * style) and shows a live preview of them. Lazily built checkboxes and radio buttons send every
 * item event to modified. modified compares the widgets with the edited object, repaints the
 * preview and calls save, whose doSave copies the widget values back. initEdition pushes the
 * object's values into the widgets, and drawPreview builds the preview by layering bundled images
 * chosen from that same widget state. A map type index from 0 to 3 ties together the radio
 * buttons, the maps array, the overviews array and the stored object.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ralbevik.data.layout.GoogleMapsInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

public class GoogleMapsInfoEditor extends
        AbstractLayoutElementEditor {

    private static final long serialVersionUID = 4489494345135300017L;
    private static final String MARKER_DEFAULT = "/images/layout/googlemaps/markerDefault.png";
    private static final String MARKER_ICON = "/images/layout/googlemaps/markerIcon.png";
    private static final String MAP_NORMAL = "/images/layout/googlemaps/mapNormal.jpg";
    private static final String MAP_SATELLITE = "/images/layout/googlemaps/mapSatellite.jpg";
    private static final String MAP_HYBRID = "/images/layout/googlemaps/mapHybrid.jpg";
    private static final String MAP_PHYSICAL = "/images/layout/googlemaps/mapPhysical.jpg";
    private static final String CONTROL_TYPES = "/images/layout/googlemaps/controlTypes.jpg";
    private static final String CONTROL_ZOOM = "/images/layout/googlemaps/controlZoom.png";
    private static final String CONTROL_OVERVIEW_NORMAL = "/images/layout/googlemaps/controlOverviewNormal.jpg";
    private static final String CONTROL_OVERVIEW_SATELLITE = "/images/layout/googlemaps/controlOverviewSatellite.jpg";
    private static final String CONTROL_OVERVIEW_PHYSICAL = "/images/layout/googlemaps/controlOverviewPhysical.jpg";
    /**
     * Indexed by the value of getMapTypeIndexValue: 0 normal, 1 satellite, 2 hybrid, 3 physical.
     */
    private String[] maps = { MAP_NORMAL, MAP_SATELLITE, MAP_HYBRID,
            MAP_PHYSICAL };
    /**
     * Runs parallel to maps, so the overview image follows the map type; index 2 (hybrid) reuses
     * the satellite overview image.
     */
    private String[] overviews = { CONTROL_OVERVIEW_NORMAL,
            CONTROL_OVERVIEW_SATELLITE, CONTROL_OVERVIEW_SATELLITE,
            CONTROL_OVERVIEW_PHYSICAL };
    /**
     * Preview size in pixels. The panel is fixed to this size, and drawPreview places the corner
     * controls against these bounds.
     */
    private static final int previewW = 225;
    private static final int previewH = 130;
    private static final int controlMargin = 3;
    /**
     * Point where the bottom-center tip of the marker image is placed in the preview.
     */
    private static final int markerX = 148;
    private static final int markerY = 61;
    /**
     * Object being edited; it stays null until setEditedDocument is called, and modified does
     * nothing while it is null.
     */
    private GoogleMapsInfo gMapsInfo;
    private JCheckBox mapTypeControlCheckBox = null;
    private JCheckBox zoomControlCheckBox = null;
    private JCheckBox overviewControlCheckBox = null;
    private JPanel previewPanel = null;
    private JRadioButton mapNormalRadioButton = null;
    private JRadioButton mapSatelliteRadioButton = null;
    private JRadioButton mapHybridRadioButton = null;
    private JRadioButton mapPhysicalRadioButton = null;
    private ButtonGroup mapTypesButtonGroup = null;
    private JRadioButton markerDefaultRadioButton = null;
    private JRadioButton markerThumbnailRadioButton = null;
    private ButtonGroup markerButtonGroup = null;
    private JLabel markerLabel = null;
    private JLabel mapTypesLabel = null;

    public GoogleMapsInfoEditor(LayoutEditor mainEditor) {
        super(mainEditor);
        // Must be assigned before initialize, because every lazy widget getter registers its
        // widget with textDisplayer.
        textDisplayer = TextDisplayManager.createTextDisplayFor(this
                .getClass());
        initialize();
    }

    /**
     * Called by GoogleMapsPreview on every paint. It reads only widget state, not gMapsInfo, so
     * the preview shows choices even before they are saved. Images are drawn in order, so the
     * controls and then the marker cover the map.
     */
    void drawPreview(Graphics2D g) {
        int delta = controlMargin;

        // map type
        g.drawImage(RalbeVikUI.getIcon(maps[getMapTypeIndexValue()]).getImage(),
                0, 0, null);

        // zoom control
        if (getZoomControlValue()) {
            // The zoom control sits at the top-left corner, inset by controlMargin (3 pixels) on
            // both axes.
            g.drawImage(RalbeVikUI.getIcon(CONTROL_ZOOM).getImage(), delta,
                    delta, null);
        }
        // map type control
        if (getMapTypeConrolValue()) {
            Image i = RalbeVikUI.getIcon(CONTROL_TYPES).getImage();
            // Right-aligned inside the margin: x = 225 - width - 3, so a 60-pixel-wide image would
            // start at (162, 3).
            g.drawImage(i, previewW - i.getWidth(null) - delta, delta, null);
        }
        // overview control
        if (getOverviewControlValue()) {
            Image i = RalbeVikUI.getIcon(overviews[getMapTypeIndexValue()])
                    .getImage();
            // Flush with the bottom-right corner and no margin; a 50x40 image would land at (175,
            // 90).
            g.drawImage(i, previewW - i.getWidth(null), previewH
                    - i.getHeight(null), null);
        }

        // marker
        Image marker = RalbeVikUI.getIcon(
                getThumbnailMarkerValue() ? MARKER_ICON : MARKER_DEFAULT)
                .getImage();
        // Centers the marker horizontally on markerX and puts its bottom edge on markerY; a 20x34
        // marker would be drawn at (148 - 10, 61 - 34) = (138, 27).
        g.drawImage(marker, markerX - marker.getWidth(null) / 2, markerY
                - marker.getHeight(null), null);
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Grid plan: row 0 holds the zoom and map type control checkboxes above the preview;
        // column 0 holds the map types label and its four radio buttons in rows 1 to 5; columns 1
        // and 2, rows 1 to 5, hold the preview; column 3 holds the marker label and its two radio
        // buttons; row 6 holds the overview checkbox under the right side of the preview.
        GridBagConstraints mapTypeLabelConstraints = new GridBagConstraints();
        mapTypeLabelConstraints.gridy = 1;
        mapTypeLabelConstraints.gridx = 0;
        mapTypeLabelConstraints.insets = new Insets(0, 0, 0, 0);
        mapTypeLabelConstraints.anchor = java.awt.GridBagConstraints.EAST;
        GridBagConstraints markerLabelConstraints = new GridBagConstraints();
        markerLabelConstraints.gridx = 3;
        markerLabelConstraints.gridy = 1;
        markerLabelConstraints.insets = new Insets(0, 0, 0, 0);
        markerLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mapTypesLabel = new JLabel();
        mapTypesLabel.setText("map.types");
        textDisplayer.register(mapTypesLabel, "map.types.label");
        markerLabel = new JLabel();
        markerLabel.setText("marker.label");
        textDisplayer.register(markerLabel, "marker.label");
        GridBagConstraints markerThumbnailRadioButtonConstraints = new GridBagConstraints();
        markerThumbnailRadioButtonConstraints.gridx = 3;
        markerThumbnailRadioButtonConstraints.gridy = 3;
        markerThumbnailRadioButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;
        GridBagConstraints markerDefaultRadioButtonConstraints = new GridBagConstraints();
        markerDefaultRadioButtonConstraints.gridx = 3;
        markerDefaultRadioButtonConstraints.gridy = 2;
        markerDefaultRadioButtonConstraints.anchor = java.awt.GridBagConstraints.WEST;
        GridBagConstraints mapPhysicalRadioButtonConstraints = new GridBagConstraints();
        mapPhysicalRadioButtonConstraints.gridx = 0;
        mapPhysicalRadioButtonConstraints.gridy = 5;
        mapPhysicalRadioButtonConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        GridBagConstraints mapHybridRadioButtonConstraints = new GridBagConstraints();
        mapHybridRadioButtonConstraints.gridx = 0;
        mapHybridRadioButtonConstraints.gridy = 4;
        mapHybridRadioButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;
        GridBagConstraints mapSatelliteRadioButtonConstraints = new GridBagConstraints();
        mapSatelliteRadioButtonConstraints.gridx = 0;
        mapSatelliteRadioButtonConstraints.gridy = 3;
        mapSatelliteRadioButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;
        GridBagConstraints mapNormalRadioButtonConstraints = new GridBagConstraints();
        mapNormalRadioButtonConstraints.gridx = 0;
        mapNormalRadioButtonConstraints.gridy = 2;
        mapNormalRadioButtonConstraints.anchor = java.awt.GridBagConstraints.EAST;
        GridBagConstraints previewPanelConstraints = new GridBagConstraints();
        previewPanelConstraints.gridx = 1;
        previewPanelConstraints.gridy = 1;
        previewPanelConstraints.gridwidth = 2;
        previewPanelConstraints.gridheight = 5;
        previewPanelConstraints.insets = new Insets(0, 5, 0, 5);
        previewPanelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        GridBagConstraints overviewControlCheckBoxConstraints = new GridBagConstraints();
        overviewControlCheckBoxConstraints.gridx = 2;
        overviewControlCheckBoxConstraints.gridy = 6;
        overviewControlCheckBoxConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        GridBagConstraints zoomControlCheckBoxConstraints = new GridBagConstraints();
        zoomControlCheckBoxConstraints.gridx = 1;
        zoomControlCheckBoxConstraints.gridy = 0;
        zoomControlCheckBoxConstraints.anchor = java.awt.GridBagConstraints.WEST;
        GridBagConstraints mapTypeControlCheckBoxConstraints = new GridBagConstraints();
        mapTypeControlCheckBoxConstraints.gridx = 2;
        mapTypeControlCheckBoxConstraints.gridy = 0;
        mapTypeControlCheckBoxConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // Creating the button groups first builds the radio buttons through their getters and
        // links them, so the add calls below receive buttons that are already grouped; the return
        // values are dropped because the fields keep the groups.
        this.getMapTypesButtonGroup();
        this.getMarkerButtonGroup();
        this.add(this.getZoomControlCheckBox(), zoomControlCheckBoxConstraints);
        this.add(this.getMapTypeControlCheckBox(),
                mapTypeControlCheckBoxConstraints);
        this.add(mapTypesLabel, mapTypeLabelConstraints);
        this.add(this.getMapNormalRadioButton(),
                mapNormalRadioButtonConstraints);
        this.add(this.getMapSatelliteRadioButton(),
                mapSatelliteRadioButtonConstraints);
        this.add(this.getMapHybridRadioButton(),
                mapHybridRadioButtonConstraints);
        this.add(this.getMapPhysicalRadioButton(),
                mapPhysicalRadioButtonConstraints);
        // The preview spans two columns and five rows, so the checkboxes in rows 0 and 6 line up
        // with its edges.
        this.add(this.getPreviewPanel(), previewPanelConstraints);
        this.add(markerLabel, markerLabelConstraints);
        this.add(this.getMarkerDefaultRadioButton(),
                markerDefaultRadioButtonConstraints);
        this.add(this.getMarkerThumbnailRadioButton(),
                markerThumbnailRadioButtonConstraints);
        this.add(this.getOverviewControlCheckBox(),
                overviewControlCheckBoxConstraints);
    }

    /**
     * Writes all five widget values into gMapsInfo. It is reached through save() from modified and
     * mirrors initEdition.
     */
    protected void doSave() {
        gMapsInfo.setMapTypeIndex(getMapTypeIndexValue());
        gMapsInfo.setMapTypeControl(getMapTypeConrolValue());
        gMapsInfo.setZoomControl(getZoomControlValue());
        gMapsInfo.setOverviewControl(getOverviewControlValue());
        gMapsInfo.setThumbnailMarker(getThumbnailMarkerValue());
    }

    /**
     * Loads gMapsInfo into the widgets. Each selection change fires an item event into modified,
     * so whether these calls lead to a save depends on the initializing flag checked there.
     */
    protected void initEdition() {
        switch (gMapsInfo.getMapTypeIndex()) {
        case 0:
            mapNormalRadioButton.setSelected(true);
            break;
        case 1:
            mapSatelliteRadioButton.setSelected(true);
            break;
        case 2:
            mapHybridRadioButton.setSelected(true);
            break;
        case 3:
            mapPhysicalRadioButton.setSelected(true);
            break;
        // A stored index outside 0 to 3 changes nothing and keeps the current selection; if no
        // button is selected, getMapTypeIndexValue reads the type as 0.
        default:
            break;
        }
        getMapTypeControlCheckBox().setSelected(gMapsInfo.isMapTypeControl());
        getZoomControlCheckBox().setSelected(gMapsInfo.isZoomControl());
        getOverviewControlCheckBox().setSelected(
                gMapsInfo.isOverviewControl());
        // Both buttons share a ButtonGroup, so selecting one clears the other; together the two
        // calls leave the stored choice selected.
        getMarkerDefaultRadioButton().setSelected(!gMapsInfo.isThumbnailMarker());
        getMarkerThumbnailRadioButton().setSelected(gMapsInfo.isThumbnailMarker());
    }

    /**
     * Central change handler, called by every widget listener with the current onError. With no
     * error, it sets isModified by comparing all five widget values with gMapsInfo. Only when one
     * differs does it repaint the preview and save, which writes the values back, so a repeated
     * call with the same widget state finds no difference. With an error, nothing is compared or
     * saved; only onError is recorded.
     */
    public void modified(boolean error) {
        if (!initializing && gMapsInfo != null) {
            if (!error) {
                isModified = gMapsInfo.getMapTypeIndex() != getMapTypeIndexValue() ||
                        gMapsInfo.isMapTypeControl() != getMapTypeConrolValue() ||
                        gMapsInfo.isZoomControl() != getZoomControlValue() ||
                        gMapsInfo.isOverviewControl() != getOverviewControlValue() || 
                        gMapsInfo.isThumbnailMarker() != getThumbnailMarkerValue();
                if (isModified) {
                    previewPanel.revalidate();
                    previewPanel.repaint();
                    save();
                }
            }
            // Listeners pass onError back in, so a widget change keeps the current error state
            // instead of clearing it.
            onError = error;
        }
    }

    private boolean getThumbnailMarkerValue() {
        return this.getMarkerThumbnailRadioButton().isSelected();
    }

    /**
     * Turns the selected radio button into the index used by maps, overviews and gMapsInfo; the
     * button order here must match the order of those arrays.
     */
    private int getMapTypeIndexValue() {
        if (mapNormalRadioButton.isSelected()) {
            return 0;
        } else if (mapSatelliteRadioButton.isSelected()) {
            return 1;
        } else if (mapHybridRadioButton.isSelected()) {
            return 2;
        } else if (mapPhysicalRadioButton.isSelected()) {
            return 3;
        }
        // Reached when no button in the group is selected, for example before initEdition; the
        // result is read as the normal type.
        return 0;
    }

    private boolean getZoomControlValue() {
        return zoomControlCheckBox.isSelected();
    }

    private boolean getOverviewControlValue() {
        return overviewControlCheckBox.isSelected();
    }

    private boolean getMapTypeConrolValue() {
        return mapTypeControlCheckBox.isSelected();
    }

    public Object getEditedDocument() {
        return gMapsInfo;
    }

    public void setEditedDocument(Object document) throws DocumentException {
        // Unchecked cast: a document of another type throws ClassCastException, while null is
        // stored as it is and makes modified do nothing. The widgets are not refreshed here;
        // initEdition does that.
        gMapsInfo = (GoogleMapsInfo) document;
    }

    /**
     * This method initializes mapTypeControlCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getMapTypeControlCheckBox() {
        // Created on first call only, so the listener and the text registration are attached once
        // no matter how often the getter runs.
        if (mapTypeControlCheckBox == null) {
            mapTypeControlCheckBox = new JCheckBox();
            mapTypeControlCheckBox.setText("map.type.control.check.box");
            // LEADING puts the text before the box, matching the right-aligned cell of this
            // checkbox.
            mapTypeControlCheckBox
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            // Every checkbox and radio button uses this same listener shape to send changes
            // through modified.
            mapTypeControlCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer.register(mapTypeControlCheckBox,
                    "map.type.control.check.box");
        }
        return mapTypeControlCheckBox;
    }

    /**
     * This method initializes zoomControlCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getZoomControlCheckBox() {
        if (zoomControlCheckBox == null) {
            zoomControlCheckBox = new JCheckBox();

            // Unlike the other checkboxes, no text position is set, so the text stays after the
            // box; this checkbox sits at the left of row 0.
            zoomControlCheckBox.setText("zoom.control.check.box");
            zoomControlCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer.register(zoomControlCheckBox,
                    "zoom.control.check.box");
        }
        return zoomControlCheckBox;
    }

    /**
     * This method initializes overviewControlCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getOverviewControlCheckBox() {
        if (overviewControlCheckBox == null) {
            overviewControlCheckBox = new JCheckBox();
            overviewControlCheckBox.setText("overview.control.check.box");
            overviewControlCheckBox
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            overviewControlCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer.register(overviewControlCheckBox,
                    "overview.control.check.box");
        }
        return overviewControlCheckBox;
    }

    /**
     * This method initializes previewPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPreviewPanel() {
        if (previewPanel == null) {
            // The preview calls back into drawPreview when it paints, so the editor must be set
            // before the panel is shown.
            previewPanel = new GoogleMapsPreview();
            ((GoogleMapsPreview) previewPanel).setEditor(this);
            // A null layout and a fixed 225x130 size keep the panel's coordinate space the same as
            // the one drawPreview draws into.
            previewPanel.setLayout(null);
            Dimension dim = new Dimension(previewW, previewH);
            previewPanel.setPreferredSize(dim);
            previewPanel.setMinimumSize(dim);
            previewPanel.setMaximumSize(dim);
        }
        return previewPanel;
    }

    /**
     * This method initializes mapNormalRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMapNormalRadioButton() {
        if (mapNormalRadioButton == null) {
            mapNormalRadioButton = new JRadioButton();

            mapNormalRadioButton.setText("map.type.normal");
            mapNormalRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            // Leading text keeps the labels of the right-aligned map type buttons in column 0 on
            // the outer side.
            mapNormalRadioButton
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            textDisplayer.register(mapNormalRadioButton, "map.type.normal");
        }
        return mapNormalRadioButton;
    }

    /**
     * This method initializes mapSatelliteRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMapSatelliteRadioButton() {
        if (mapSatelliteRadioButton == null) {
            mapSatelliteRadioButton = new JRadioButton();
            mapSatelliteRadioButton.setText("map.type.satellite");
            mapSatelliteRadioButton
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            mapSatelliteRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer
                    .register(mapSatelliteRadioButton, "map.type.satellite");
        }
        return mapSatelliteRadioButton;
    }

    /**
     * This method initializes mapHybridRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMapHybridRadioButton() {
        if (mapHybridRadioButton == null) {
            mapHybridRadioButton = new JRadioButton();
            mapHybridRadioButton.setText("map.type.hybrid");
            mapHybridRadioButton
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            mapHybridRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer.register(mapHybridRadioButton, "map.type.hybrid");
        }
        return mapHybridRadioButton;
    }

    /**
     * This method initializes mapPhysicalRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMapPhysicalRadioButton() {
        if (mapPhysicalRadioButton == null) {
            mapPhysicalRadioButton = new JRadioButton();
            mapPhysicalRadioButton.setText("map.type.physical");
            mapPhysicalRadioButton
                    .setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
            mapPhysicalRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
            textDisplayer.register(mapPhysicalRadioButton, "map.type.physical");
        }
        return mapPhysicalRadioButton;
    }

    /**
     * This method initializes mapTypesButtonGroup
     * 
     * @return javax.swing.ButtonGroup
     */
    private ButtonGroup getMapTypesButtonGroup() {
        if (mapTypesButtonGroup == null) {
            mapTypesButtonGroup = new ButtonGroup();
            // Putting the four buttons in one group makes them mutually exclusive; no button is
            // selected until initEdition or the user picks one.
            mapTypesButtonGroup.add(this.getMapNormalRadioButton());
            mapTypesButtonGroup.add(this.getMapSatelliteRadioButton());
            mapTypesButtonGroup.add(this.getMapHybridRadioButton());
            mapTypesButtonGroup.add(this.getMapPhysicalRadioButton());
        }
        return mapTypesButtonGroup;
    }

    /**
     * This method initializes markerDefaultRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMarkerDefaultRadioButton() {
        if (markerDefaultRadioButton == null) {
            markerDefaultRadioButton = new JRadioButton();
            markerDefaultRadioButton.setText("marker.default");
            textDisplayer.register(markerDefaultRadioButton, "marker.default");
            markerDefaultRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
        }
        return markerDefaultRadioButton;
    }

    /**
     * This method initializes markerThumbnailRadioButton
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getMarkerThumbnailRadioButton() {
        if (markerThumbnailRadioButton == null) {
            markerThumbnailRadioButton = new JRadioButton();
            markerThumbnailRadioButton.setText("marker.thumbnail");
            textDisplayer
                    .register(markerThumbnailRadioButton, "marker.thumbnail");
            // A change inside a group fires events for both the deselected and the selected
            // button, so modified runs twice for each user choice.
            markerThumbnailRadioButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    GoogleMapsInfoEditor.this
                            .modified(GoogleMapsInfoEditor.this.onError);
                }
            });
        }
        return markerThumbnailRadioButton;
    }

    /**
     * This method initializes markerButtonGroup
     * 
     * @return javax.swing.ButtonGroup
     */
    private ButtonGroup getMarkerButtonGroup() {
        if (markerButtonGroup == null) {
            markerButtonGroup = new ButtonGroup();
            // Groups the two marker styles; getThumbnailMarkerValue reads only the thumbnail
            // button, so the default style is whatever leaves that button unselected.
            markerButtonGroup.add(this.getMarkerDefaultRadioButton());
            markerButtonGroup.add(this.getMarkerThumbnailRadioButton());
        }
        return markerButtonGroup;
    }

}
