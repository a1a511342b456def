/*
 * Edits the current project's slide-show properties in a split pane, with a tree of categories and
 * properties on the left and, on the right, a key label, an HTML info pane and a value editor
 * chosen by the selected property's value type. Edits are not applied at once: propertyValueEdited
 * keeps them as pending values keyed by property key, and the renderer, getCurrentValue and
 * getPropertyValue read that map before falling back to the saved properties. save copies the
 * pending values into the properties, writes them, notifies property-change listeners and clears
 * the map, while cancel just discards it. setEditorsContainer must be called before edit, save,
 * cancel or any value edit, since each reports a status to it, and setEditedDocument supplies the
 * properties those lookups read.
 */
package org.ralbevik.gui.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.properties.editor.PropertyAbsolutePathtEditor;
import org.ralbevik.gui.properties.editor.PropertyEnumEditor;
import org.ralbevik.gui.properties.editor.PropertyLayoutEditor;
import org.ralbevik.gui.properties.editor.PropertyNumberEditor;
import org.ralbevik.gui.properties.editor.PropertyProjectPathEditor;
import org.ralbevik.gui.properties.editor.PropertySkinEditor;
import org.ralbevik.gui.properties.editor.PropertyStringEditor;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;
import org.ralbevik.project.CategoryInfo;
import org.ralbevik.project.PropertyInfo;
import org.ralbevik.project.SlideShowPropInfo;
import org.ralbevik.project.SlideShowProperties;

/**
 * A panel to display and edit the properties
 */
public class PropertiesEditor extends JPanel implements Editor, PropertyEditorObserver, ActionListener {

    private static final long serialVersionUID = -6660557110230487828L;

    /**
     * Used both as the panel width in pixels and as a GridBag weight for the value editor row.
     */
    private static final int editorPanelWidth = 300;

    /**
     * Height of the info panel, which is sized 300 by 125.
     */
    public static final int editorPanelHeight = 125;

    private static final String PROPERTIES_SLIDE_SOW_ICON = "/images/file/properties.png";

    /**
     * PropertyChangeListener instances told of each key after a successful save, in the order they
     * were added.
     */
    private List listeners; // our listener list

    private EditorsContainer editorsContainer;

    private File propertiesFile;

    /**
     * Taken from the current project in setEditedDocument, not parsed from propertiesFile.
     */
    private SlideShowProperties properties;

    /**
     * The presence of a key, not its value, marks a property as edited; the map is emptied only by
     * a successful save or by cancel.
     */
    private HashMap newValues = new HashMap(); // clé : propKey et value : modifiedValueProp

    /**
     * Starts as an empty model from getPropertiesTree and is replaced by a full one on each
     * doEdit.
     */
    private PropertiesTreeModel treeModel;

    private TextDisplayer textDisplayer;

    /**
     * The value editor currently shown for the selected property, or null when the selection has
     * none.
     */
    private PropertyValueEditor valueEditor;

    /**
     * Set lazily in getOnePropertyEditorPanel and reused whenever a value editor is added to that
     * panel.
     */
    private GridBagConstraints propertyEditorConstraints;

    /**
     * This is the default JPanel that is used to allow editing of one property.
     */
    private JPanel onePropertyEditorPanel = null;

    private JPanel footerPanel = null;

    private JScrollPane treeScrollPane = null;

    private JTree propertiesTree = null;

    private JSplitPane mainSplitPane = null;

    /**
     * Maps value-type strings to one shared editor instance each; the same instance is reused for
     * every property of that type.
     */
    private Hashtable valueEditors = new Hashtable();

    private JPanel propertyInfoPanel = null;

    private JLabel propKeyLabel = null;

    private JEditorPane infoTextArea = null;

    private JButton setDefaultButton = null;

    /**
     * This is the default constructor
     */
    public PropertiesEditor() {
        this(null);
    }

    /**
     * This is the default constructor
     */
    public PropertiesEditor(Frame parent) {
        this.listeners = new ArrayList();
        // The class object is resolved once and cached in the static field; textDisplayer must
        // exist before initialize, because building the footer registers the set-default button
        // with it.
        textDisplayer = TextDisplayManager.createTextDisplayFor(propertiesEditorClass == null ? (propertiesEditorClass = classForName("org.ralbevik.gui.properties.PropertiesEditor")) : propertiesEditorClass);
        this.initialize();
        initEditors();
        // The class name is the key under which the split pane's configuration is kept.
        SplitPaneConfigurator.configure(this.getMainSplitPane(), this.getClass().getName());
    }

    /**
     * @return Returns the properties.
     */
    public SlideShowProperties getProperties() {
        return this.properties;
    }

    /**
     * @return Returns the propKeyLabel.
     */
    public JLabel getPropKeyLabel() {
        return propKeyLabel;
    }

    private void initEditors() {
        // Keys are compared with PropertyInfo.getValueType in setEditorForProperty; a type not
        // listed here gets no value editor at all.
        valueEditors.put("string value", new PropertyStringEditor());
        valueEditors.put("number value", new PropertyNumberEditor());
        valueEditors.put("enum value", new PropertyEnumEditor());
        valueEditors.put("project path value", new PropertyProjectPathEditor());
        valueEditors.put("layout value", new PropertyLayoutEditor());
        // "skin path value" and "path value" each get a separate instance of the same editor
        // class.
        valueEditors.put("skin path value", new PropertyAbsolutePathtEditor());
        valueEditors.put("skin value", new PropertySkinEditor());
        valueEditors.put("path value", new PropertyAbsolutePathtEditor());
        // Every editor is registered with this panel as its observer, so edits made in any of them
        // come back here.
        Enumeration e = valueEditors.elements();
        while (e.hasMoreElements()) {
            PropertyValueEditor vEditor = (PropertyValueEditor) e.nextElement();
            vEditor.registerEditorObserver(this);
        }
    }

    /**
     * Return the appropriate editor
     */
    public PropertyValueEditor getValueEditor(String valueType) {
        // Returns null for an unknown value type.
        return (PropertyValueEditor) valueEditors.get(valueType);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Footer with the set-default button goes south, the tree and property panel fill the
        // center.
        this.setLayout(new java.awt.BorderLayout());
        this.add(this.getFooterPanel(), java.awt.BorderLayout.SOUTH);
        this.add(this.getMainSplitPane(), java.awt.BorderLayout.CENTER);
    }

    /**
     * Does nothing; the modified status is reported from propertyValueEdited instead.
     */
    public void modified(boolean error) {
    }

    /**
     * This method initializes onePropertyEditorPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getOnePropertyEditorPanel() {
        if (onePropertyEditorPanel == null) {

            // The value editor sits in row 1 under the info panel in row 0; its weights of 300
            // against the info panel's 100 give it 300 of every 400 parts of spare space in both
            // directions.
            propertyEditorConstraints = new GridBagConstraints();
            propertyEditorConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            propertyEditorConstraints.gridx = 0;
            propertyEditorConstraints.gridy = 1;
            propertyEditorConstraints.insets = new Insets(5, 5, 5, 5);
            propertyEditorConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
            propertyEditorConstraints.weightx = PropertiesEditor.editorPanelWidth;
            propertyEditorConstraints.weighty = PropertiesEditor.editorPanelWidth;

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.weightx = 100.0;
            gridBagConstraints.weighty = 100.0;
            gridBagConstraints.gridx = 0;
            onePropertyEditorPanel = new JPanel();
            onePropertyEditorPanel.setLayout(new java.awt.GridBagLayout());
            // Preferred and maximum size are both 300 by 250.
            onePropertyEditorPanel.setPreferredSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth, 250));
            onePropertyEditorPanel.setMaximumSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth, 250));
            onePropertyEditorPanel.setBackground(Color.white);
            onePropertyEditorPanel.add(this.getPropertyInfoPanel(), gridBagConstraints);
        }
        return onePropertyEditorPanel;
    }

    /**
     * This method is used to add the one property editor into a container panel
     * 
     * @return a panel used to edit a property.
     */
    public JPanel getEditorContainer() {
        // Value editors are added to and removed from this same panel.
        return this.getOnePropertyEditorPanel();
    }

    /**
     * This method initializes footerPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getFooterPanel() {
        if (footerPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(java.awt.FlowLayout.CENTER);
            flowLayout.setHgap(15);
            footerPanel = new JPanel();
            footerPanel.setLayout(flowLayout);
            footerPanel.setBackground(Color.white);
            footerPanel.setBorder(new javax.swing.border.SoftBevelBorder(
                javax.swing.border.BevelBorder.LOWERED));
            footerPanel.add(getSetDefaultButton(), null);
        }
        return footerPanel;
    }

    /**
     * This method initializes treeScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getTreeScrollPane() {
        if (treeScrollPane == null) {
            treeScrollPane = new javax.swing.JScrollPane();
            treeScrollPane.setViewportView(getPropertiesTree());
        }
        return treeScrollPane;
    }

    /**
     * This method initializes propertiesTree
     * 
     * @return javax.swing.JTree
     */
    private JTree getPropertiesTree() {
        if (propertiesTree == null) {
            propertiesTree = new JTree();
            propertiesTree.setBackground(RalbeVikUI.paleColor);
            // A single click expands or collapses a category.
            propertiesTree.setToggleClickCount(1);
            treeModel = new PropertiesTreeModel();
            propertiesTree.setModel(treeModel);
            propertiesTree.setCellRenderer(new PropertiesTreeCellRenderer(this));
            // The root is hidden, so the top-level categories appear as the first visible rows.
            propertiesTree.setRootVisible(false);
            // Selection changes go through a custom selection model that holds this editor.
            propertiesTree.setSelectionModel(new PropertiesTreeSelectionModel(this));
            propertiesTree.putClientProperty("JTree.lineStyle", "Horizontal");
        }
        return propertiesTree;
    }

    /**
     * Always reports the document as valid.
     */
    public boolean isDocumentValid() {
        return true;
    }

    /**
     * This method is used to save all modified properties
     */
    public int save() {
        // 0 means the write succeeded, 1 means an IOException was caught.
        int result = 0;
        List nodeList = new ArrayList();
        // Modification des propriétés du projet en mémoire
        for (Iterator i = newValues.keySet().iterator(); i.hasNext();) {
            String propKey = (String) i.next();
            // Tree nodes are collected here because the keys are lost once the pending map is
            // cleared after the write.
            nodeList.add(treeModel.getNodeFromUserObject(propKey));
            // The in-memory properties take the new values before the write, so they keep them
            // even if the write then fails.
            properties.setValue(propKey, (String) newValues.get(propKey));
        }

        // Save properties
        try {
            // Listeners are notified, the pending map cleared and DOCUMENT_SAVED reported only
            // after the write succeeds. On an IOException, including FileNotFoundException, the
            // pending edits stay and 1 is returned.
            this.properties.saveProperties();
            Iterator notifyIterator = newValues.keySet().iterator();
            while (notifyIterator.hasNext()) {
                String propKey = (String) notifyIterator.next();
                // Notification des ecouteurs de changement de propriétés
                notifyListeners(propKey, (String) newValues.get(propKey));
            }
            // Cleared before the nodes are refreshed so the renderer draws them as unedited, in
            // plain font with the saved value.
            newValues.clear();
            for (Iterator j = nodeList.iterator(); j.hasNext();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) j.next();
                this.treeModel.nodeChanged(node);
            }
            // Reported only when the write succeeded; a failure reports nothing and just returns
            // 1.
            editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_SAVED);
        }
        catch (FileNotFoundException e) {
            result = 1;
        }
        catch (IOException e) {
            result = 1;
        }

        return result;
    }

    /**
     * add a listener to this editor
     */
    public synchronized void addPropertyChangedListener(PropertyChangeListener listener) {
        // Add and remove are synchronized on this editor; notification iterates the same list.
        this.listeners.add(listener);
    }

    /**
     * remove a listener from this editor
     */
    public synchronized void removePropertyChangedListener(PropertyChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * notify listeners, sending them an event
     */
    private void notifyListeners(String key, String value) {
        // construct the event
        PropertyChangeEvent event = new PropertyChangeEvent(this.properties, key, value);
        // Listeners are called one after another on the calling thread, each with an event whose
        // source is the properties object.
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            PropertyChangeListener l = (PropertyChangeListener) i.next();
            l.propertyValueChange(event);
        }
    }

    /**
     * This method initializes mainSplitPane
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getMainSplitPane() {
        if (mainSplitPane == null) {
            mainSplitPane = new JSplitPane();
            mainSplitPane.setLeftComponent(getTreeScrollPane());
            // The tree is on the left, the single-property panel on the right.
            mainSplitPane.setRightComponent(this.getOnePropertyEditorPanel());
        }
        return mainSplitPane;
    }

    /**
     * This method initializes propertyInfoPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPropertyInfoPanel() {
        if (propertyInfoPanel == null) {

            // The info text is in row 1 and stretches both ways; the key label in row 0 keeps its
            // natural size.
            GridBagConstraints infoTextConstraints = new GridBagConstraints();
            infoTextConstraints.fill = java.awt.GridBagConstraints.BOTH;
            infoTextConstraints.gridx = 0;
            infoTextConstraints.gridy = 1;
            infoTextConstraints.weightx = 10.0D;
            infoTextConstraints.weighty = 10.0D;
            infoTextConstraints.anchor = java.awt.GridBagConstraints.NORTH;
            infoTextConstraints.insets = new Insets(3, 3, 3, 3);

            GridBagConstraints propKeyConstraints = new GridBagConstraints();
            propKeyConstraints.insets = new Insets(3, 3, 3, 3);
            propKeyConstraints.gridy = 0;
            propKeyConstraints.gridx = 0;
            propKeyConstraints.fill = java.awt.GridBagConstraints.NONE;

            propKeyLabel = new JLabel();
            // A single space gives the label a line of height before any property is selected.
            propKeyLabel.setText(" ");
            propKeyLabel.setFont(new java.awt.Font("Courier New", java.awt.Font.BOLD, 12));
            propKeyLabel.setForeground(RalbeVikUI.darkColor);

            propertyInfoPanel = new JPanel();
            propertyInfoPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 56, 127), 1));
            propertyInfoPanel.setLayout(new java.awt.GridBagLayout());
            propertyInfoPanel.setBackground(Color.white);
            propertyInfoPanel.setName("jPanel");
            propertyInfoPanel.add(this.getInfoTextArea(), infoTextConstraints);
            // Minimum and preferred size are both 300 by 125.
            propertyInfoPanel.setMinimumSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth, PropertiesEditor.editorPanelHeight));
            propertyInfoPanel.setPreferredSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth, PropertiesEditor.editorPanelHeight));
            propertyInfoPanel.add(propKeyLabel, propKeyConstraints);
        }
        return propertyInfoPanel;
    }

    /**
     * This method initializes infoTextArea
     * 
     * @return javax.swing.JEditorPane
     */
    private JEditorPane getInfoTextArea() {
        if (infoTextArea == null) {
            infoTextArea = new JEditorPane();
            infoTextArea.setEnabled(true);
            // 280 pixels wide, which is the panel width 300 minus 20.
            infoTextArea.setMinimumSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth - 20, 40));
            infoTextArea.setPreferredSize(new java.awt.Dimension(PropertiesEditor.editorPanelWidth - 20, 40));
            infoTextArea.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 11));
            infoTextArea.setBackground(Color.white);
            infoTextArea.setForeground(RalbeVikUI.darkColor);
            infoTextArea.setEditable(false);
            // The HTML kit makes setEditorForProperty's read parse the info text as HTML.
            infoTextArea.setEditorKit(new HTMLEditorKit());
        }
        return infoTextArea;
    }

    private void setDefaultAction() {
        // Clears the tree selection before the default values are applied.
        this.propertiesTree.setSelectionPath(null);
        Properties defaultProp = new Properties();
        try {
            FileInputStream in = new FileInputStream(SlideShowProperties.getDefaultPropertieFile());
            try {
                defaultProp.load(in);
            }
            finally {
                // The stream is closed even if loading fails.
                in.close();
            }

            // Each default goes through propertyValueEdited, so a key whose saved value already
            // equals its default drops any pending edit, and every other key becomes pending;
            // nothing is written until save.
            for (Iterator i = defaultProp.keySet().iterator(); i.hasNext();) {
                String keyProp = (String) i.next();
                this.propertyValueEdited(keyProp, defaultProp.getProperty(keyProp));
            }

        }
        catch (IOException e) {
            // A read failure is only printed; since the loop runs after load, no defaults are
            // applied in that case.
            e.printStackTrace();
        }
    }

    public void setValidProcessHandler(ValidProcessHandler handler) {
    }

    public ValidProcessHandler getValidProcessHandler() {
        // No valid-process handler is kept; the setter above ignores its argument.
        return null;
    }

    public void setEditorsContainer(EditorsContainer editorsContainer) {
        this.editorsContainer = editorsContainer;
    }

    public void setEditedDocument(Object document) throws DocumentException {
        // The document must be a File, and a file that does not exist raises DocumentException
        // with its absolute path.
        File f = (File) document;
        if (!f.exists()) {
            throw new DocumentException(f.getAbsolutePath());
        }
        this.propertiesFile = f;
        // The values come from the current project, not from reading the file just checked.
        this.properties = Main.get().getCurrentProject().getProperties();
    }

    public Object getEditedDocument() {
        return propertiesFile;
    }

    public boolean isReadOnly() {
        return false;
    }

    public void edit(Object property) {
        this.doEdit();
        // The tree is rebuilt first, then the node for the property, given as a key string or an
        // info object, is selected.
        TreeHelper.selectNode(this.propertiesTree, this.treeModel.getNodeFromUserObject(property), true);
    }

    public void edit() {
        this.doEdit();
    }

    /**
     * Rebuilds the tree from the current properties each time, which also serves reload. Pending
     * edits are kept and still shown as edited. Reports DOCUMENT_OPENED.
     */
    private void doEdit() {
        // Creates the same scroll pane as getEditorGuiComponent when this runs first.
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setBackground(Color.white);
            scrollPane.getViewport().setView(this);
            scrollPane.setBackground(Color.white);
        }
        // Built from the root category's content, so every category and property gets a node.
        this.treeModel = new PropertiesTreeModel(this.properties);
        this.propertiesTree.setModel(treeModel);
        TreeHelper.expandRoot(this.propertiesTree);
        this.textDisplayer.resetAllText();
        // Only the main.properties category is expanded, beside the root.
        DefaultMutableTreeNode node = this.treeModel.getNodeFromUserObject(SlideShowProperties.getCategoryInfo("main.properties"));
        TreeHelper.expandNode(this.propertiesTree, node);
        editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_OPENED);
    }

    public void cancel() {
        // The keys are copied before clearing so their nodes can still be refreshed to the
        // unedited look.
        ArrayList keys = new ArrayList(newValues.keySet());
        newValues.clear();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            this.treeModel.nodeChanged(this.treeModel.getNodeFromUserObject((String) i.next()));
        }
        if (valueEditor != null) {
            // The visible value editor is reset to drop its unsaved input.
            valueEditor.reset();
        }
        editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
    }

    public void reload() {
        this.doEdit();
    }

    public boolean hasDocumentModified() {
        // True while at least one edit is pending.
        return !this.newValues.isEmpty();
    }

    /**
     * Created once by doEdit or getEditorGuiComponent, whichever runs first.
     */
    private JScrollPane scrollPane;

    /**
     * Caches the class object resolved in the constructor.
     */
    static Class propertiesEditorClass;

    public Component getEditorGuiComponent() {
        // Each call returns the same scroll pane that wraps this panel.
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.getViewport().setView(this);
            scrollPane.setBackground(Color.white);
        }
        return scrollPane;
    }

    public String getDocumentName() {
        // The name is fixed and does not depend on propertiesFile.
        return "ralbevik.properties"; //$NON-NLS-1$
    }

    public Icon getIcon() {
        return RalbeVikUI.getIcon(PropertiesEditor.PROPERTIES_SLIDE_SOW_ICON);
    }

    public JMenuItem[] getMenuItems() {
        // No menu items are offered.
        return null;
    }

    public boolean isNewValue(String propKey, String value) {
        String propValue = properties.getValue(propKey);
        // A value counts as new when exactly one side is null or the strings differ: saved "a"
        // with "a" is false, saved null with null is false, saved null with "" is true.
        return propValue == null && value != null || propValue != null && !propValue.equals(value);
    }

    public void setEditorForProperty(SlideShowPropInfo propInfo) {
        this.getPropKeyLabel().setText(propInfo.getKey());
        // The info text is converted with the platform default charset and read as HTML, replacing
        // the previous text.
        String txt = SlideShowProperties.getPropertyLabelTextInfo(propInfo);
        try {
            this.getInfoTextArea().read(new ByteArrayInputStream(txt.getBytes()), null);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // The previous value editor is removed before another is added, so at most one is shown.
        if (valueEditor != null) {
            this.getEditorContainer().remove(((Component) valueEditor));
            valueEditor = null;
        }
        // Categories show only the key and info text, with no value editor.
        if (propInfo.isPropertyInfo()) {
            PropertyInfo pInfo = (PropertyInfo) propInfo;
            valueEditor = this.getValueEditor(pInfo.getValueType());
            if (valueEditor != null) {
                this.getEditorContainer().add((Component) valueEditor, propertyEditorConstraints);
                // The editor starts from the pending value when one exists, else from the saved
                // value.
                valueEditor.initEdition(pInfo.getKey(), this.getCurrentValue(pInfo),
                    pInfo.getDefaultValue(), pInfo.getPossibleValues());
            }
        }
        // Validate and repaint are needed because children of the panel were added or removed.
        this.getEditorContainer().validate();
        this.getEditorContainer().repaint();
    }

    public void unsetEditorForProperty() {
        if (valueEditor != null) {
            this.getEditorContainer().remove(((Component) valueEditor));
        }
        valueEditor = null;
        // A space rather than an empty string keeps the label's height.
        this.getPropKeyLabel().setText(" ");
        this.getInfoTextArea().setText(" ");
        this.getEditorContainer().validate();
        this.getEditorContainer().repaint();
    }

    /**
     * DOCUMENT_MODIFIED is sent whenever exactly one edit is pending after the change, and
     * DOCUMENT_RESTORED whenever none is. A value equal to the saved one removes any pending edit
     * for the key, so editing back to the original clears the modified mark.
     */
    public void propertyValueEdited(String propKey, String value) {
        if (this.isNewValue(propKey, value)) {
            newValues.put(propKey, value);
            // Refreshing the node lets the renderer show it in bold with the new value.
            this.treeModel.nodeChanged(this.treeModel.getNodeFromUserObject(propKey));
            if (this.newValues.values().size() == 1) {
                this.editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_MODIFIED);
            }
        }
        else {
            newValues.remove(propKey);
            // Refreshing the node returns it to plain font and the saved value.
            this.treeModel.nodeChanged(this.treeModel.getNodeFromUserObject(propKey));
            if (this.newValues.isEmpty()) {
                this.editorsContainer.editorStatusChange(this, EditorManager.DOCUMENT_RESTORED);
            }
        }
    }

    public String getCurrentValue(PropertyInfo pInfo) {
        // The containsKey check lets a pending null win over the saved value: a key pending with
        // null returns null even when the saved value is "x".
        String cValue = (String) this.newValues.get(pInfo.getKey());
        if (!this.newValues.containsKey(pInfo.getKey())) {
            cValue = properties.getValue(pInfo.getKey());
        }
        return cValue;
    }

    /**
     * A category counts as edited when any property below it, at any depth, is pending; the search
     * stops at the first one found.
     */
    public boolean isEdited(SlideShowPropInfo propInfo) {
        if (propInfo.isCategoryInfo()) {
            CategoryInfo category = (CategoryInfo) propInfo;
            for (Iterator i = category.getContent().iterator(); i.hasNext();) {
                SlideShowPropInfo pI = (SlideShowPropInfo) i.next();
                boolean result = this.isEdited(pI);
                if (result) {
                    return true;
                }
            }
            return false;
        }
        return newValues.containsKey(propInfo.getKey());
    }

    public String getPropertyValue(PropertyInfo propInfo) {
        String value = (String) this.newValues.get(propInfo.getKey());
        if (!this.newValues.containsKey(propInfo.getKey())) {
            value = this.properties.getValue(propInfo.getKey());
        }
        // Null and empty values are both displayed as "?".
        if (value == null || value.length() == 0) {
            value = "?"; //$NON-NLS-1$
        }
        return value;
    }

    /**
     * This method initializes setDefaultButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getSetDefaultButton() {
        if (setDefaultButton == null) {
            setDefaultButton = new JButton();
            setDefaultButton.addActionListener(this);
            // The button text comes from the "set.default.button" entry through textDisplayer,
            // which doEdit refreshes with resetAllText.
            textDisplayer.register(setDefaultButton, "set.default.button");
        }
        return setDefaultButton;
    }

    public void actionPerformed(ActionEvent e) {
        // The set-default button is the only source this panel listens to, so any action applies
        // the defaults.
        this.setDefaultAction();
    }

    static Class classForName(String className) {
        try {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
