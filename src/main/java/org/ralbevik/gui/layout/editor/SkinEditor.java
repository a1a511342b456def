/*
 * Edits the skin of a layout: a skin name chosen from the entries SkinHelper.skins returns for a
 * directory, and whether that directory is the project default or a custom path. initEdition
 * copies the SkinInfo into the controls, and each selection change in the combo goes through
 * modified, which compares the controls with the SkinInfo and saves at once through doSave when
 * they differ. The default is stored as a null path, and both stored and shown paths are turned
 * into a directory by getSkinDir before comparing or listing. Language changes drop the cached
 * directory chooser.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.ralbevik.data.layout.SkinInfo;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.gui.util.skin.SkinHelper;
import org.ralbevik.i18n.LangChangedOberver;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.project.SlideShowProperties;

public class SkinEditor extends AbstractLayoutElementEditor implements LangChangedOberver {
    private static final long serialVersionUID = 3883688144223766966L;

    private static final String lookManagement = "look";
    
    /**
     * The skin being edited; doSave writes the name and path straight into it.
     */
    private SkinInfo skin;
    
    private JLabel skinNameLabel = null;

    /**
     * Package-private and created lazily by getTypeComboBox; its item listener is what drives
     * modified.
     */
    JComboBox skinNameComboBox = null;

    private JCheckBox defaultPathCheckBox = null;

    private JTextField pathTextField = null;

    private JButton pathButton = null;
    
    /**
     * Created on first use by choosePath and kept between calls until langChanged clears it.
     */
    private JFileChooser pathChooser=null;

    /**
     * Constructeur.
     * @param mainEditor Editeur parent
     */
    public SkinEditor(LayoutEditor mainEditor) {
        super(mainEditor);
        textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
        initialize();
        TextDisplayManager.get().addObserver(this);
    }

    /**
     * {@inheritDoc}
     */
    protected void initEdition() {
        // A null stored path means the default: the box is ticked and the field shows the
        // project's skins path.
        defaultPathCheckBox.setSelected(skin.getPath()==null);
        pathTextField.setText(skin.getPath()==null ?  Main.get().getCurrentProject().getProperties().getSkinsPath() : skin.getPath());
        // The list is filled before selecting because a non-editable JComboBox ignores
        // setSelectedItem for a name not in its list; filling selects the first entry, so a stored
        // name that is not found leaves the first skin selected.
        fillSkinNameComboBox();
        skinNameComboBox.setSelectedItem(skin.getSkinName());
    }
    
    /**
     * {@inheritDoc}
     */
    public void modified(boolean error) {
        if (!initializing) {
            // Both paths go through getSkinDir, so a null stored path and a field showing the
            // default skins path resolve to the same File and do not count as a change; the stored
            // name must not be null since equals is called on it.
            isModified = !skin.getSkinName().equals(skinNameComboBox.getSelectedItem())
                    || !getSkinDir(skin.getPath()).equals(getSkinDir());
            if (isModified) {
                save();
            }
        }
    }
    
    /**
     * Retourne le répertoire du skin
     * @return Le répertoire
     */
    private File getSkinDir() {
        // Resolves whatever the read-only path field currently shows.
        return getSkinDir(pathTextField.getText());
    }

    /**
     * Retourne le répertoire du skin
     * @param path Le répertoire
     * @return Le répertoire
     */
    private File getSkinDir(String path) {        
        // Détermine le répertoire du skin
        String skinsPath = path != null ? path : Main.get().getCurrentProject().getProperties().getSkinsPath();
        // Tried in order: the path as given (absolute, or relative to the working directory), then
        // under SlideShowProperties.getRalbeVikHomeDir(), then under the project location. If none
        // exists, the project-relative File is returned anyway. Example: "skins" is tried as
        // ./skins, <home>/skins, then <project>/skins.
        File dir=new File(skinsPath);
        // A null path has already been replaced by the project's skins path above, so one chain of
        // lookups serves the stored value and the text field alike.
        if (!dir.exists())
            dir=new File(SlideShowProperties.getRalbeVikHomeDir(),skinsPath);
        if (!dir.exists())
            dir=new File(Main.get().getCurrentProject().getLocation(),skinsPath);
        
        // Renvoie le répertoire
        return dir;
    }
    
    void defaultPathStateChanged() {
        // The selected name is kept and reselected at the end, so switching between default and
        // custom paths keeps the skin when the new directory also lists it.
        String name=(String) skinNameComboBox.getSelectedItem();
        pathButton.setEnabled(!defaultPathCheckBox.isSelected());
        if (defaultPathCheckBox.isSelected()) {
            // Back to the default: the field shows the project's skins path and the list is
            // refilled from it.
            pathTextField.setText(Main.get().getCurrentProject().getProperties().getSkinsPath());
            fillSkinNameComboBox();
        } else {
            // Teste le répertoire <project.dir>/skins
            File projectSkins=new File(Main.get().getCurrentProject().getLocation(),"skins");
            // If <project>/skins does not exist, the field and list keep their previous values and
            // only the chooser button becomes enabled.
            if (projectSkins.exists()) {
                String fullPath=projectSkins.getAbsolutePath();
                String path=FileHelper.relativePath(Main.get().getCurrentProject().getLocation(),projectSkins);
                // The shorter form is shown; e.g. with the project in /work/proj the absolute
                // /work/proj/skins (16 characters) loses to the relative skins (5 characters).
                pathTextField.setText(fullPath.length()<=path.length() ? fullPath : path);
                fillSkinNameComboBox(projectSkins);
            }
        }
        skinNameComboBox.setSelectedItem(name);
    }
    
    private void fillSkinNameComboBox() {
        fillSkinNameComboBox(getSkinDir());
    }
    
    private void fillSkinNameComboBox(File skinsDir) {
        // The emptied list is ignored by the combo's listener; adding items fires selection events
        // that reach modified.
        skinNameComboBox.removeAllItems();
        File files[]=SkinHelper.skins(skinsDir);
        // A null result from SkinHelper.skins leaves the list empty.
        if (files!=null) {
            for (int i=0; i<files.length; i++) {
                skinNameComboBox.addItem(files[i].getName());
            }
        }
    }
    
    void choosePath() {
        if (pathChooser==null) {
            pathChooser=new javax.swing.JFileChooser();
            pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        // The dialog opens at the directory the current field value resolves to, made absolute.
        File path=getSkinDir().getAbsoluteFile();
        pathChooser.setCurrentDirectory(path);
        int returnVal=pathChooser.showOpenDialog(this);
        if (returnVal==JFileChooser.APPROVE_OPTION) {
            File p=pathChooser.getSelectedFile();
            // Choosing the directory already shown changes nothing; otherwise the absolute path
            // goes into the field and the list is refilled, keeping the selected name when it is
            // still present.
            if (!path.equals(p)) {
                pathTextField.setText(p.getAbsolutePath());
                String name=(String) skinNameComboBox.getSelectedItem();
                fillSkinNameComboBox();
                skinNameComboBox.setSelectedItem(name);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setEditedDocument(Object document) {
        skin = (SkinInfo) document;
    }

    /**
     * {@inheritDoc}
     */
    public Object getEditedDocument() {
        return skin;
    }

    /**
     * {@inheritDoc}
     */
    protected void doSave() {
        skin.setSkinName((String)skinNameComboBox.getSelectedItem());
        // A ticked default box stores a null path whatever the field shows, which is how the next
        // initEdition tells the default apart from a custom path.
        skin.setPath(defaultPathCheckBox.isSelected() ? null : pathTextField.getText());
    }

    /**
     * {@inheritDoc}
     */
    public void cancel() {
        // Restores the controls from the SkinInfo, then modified recomputes isModified against the
        // restored controls.
        initEdition();
        modified(false);
    }

    /**
     * {@inheritDoc}
     */
    public void reload() {
        // Unlike cancel, only refreshes the controls and leaves isModified as it was.
        initEdition();
    }

    /**
     * {@inheritDoc}
     */
    public String getDocumentName() {
        return textDisplayer.getString("editor.title");
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasDocumentModified() {
        return isModified;
    }

    /**
     * {@inheritDoc}
     */
    public Component getEditorGuiComponent() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon() {
        return null;
    }

    /**
     * This method initializes this	
     * 	
     */
    private void initialize() {
        // Row 1 holds the default-path box, the read-only path field and the chooser button in
        // columns 0 to 2; row 2 holds the skin name label and the combo in columns 0 and 1.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.weightx = 200.0;
        skinNameLabel = new JLabel();
        skinNameLabel.setText("skin.name.label");
        textDisplayer.register(skinNameLabel,"skin.name.label");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints2.gridwidth = 1;
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.weightx = 0.0;
        gridBagConstraints2.fill = GridBagConstraints.NONE;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The label's large vertical weight pushes the spare height into row 2, keeping the
        // controls near the top.
        gridBagConstraints.weighty = 2000.0;
        gridBagConstraints.insets = new Insets(7, 30, 7, 5);
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.insets = new Insets(5, 5, 5, 5);
        buttonConstraints.gridy = 1;
        buttonConstraints.weightx = 200.0;
        buttonConstraints.anchor = GridBagConstraints.WEST;
        buttonConstraints.gridx = 2;
        GridBagConstraints textFieldConstraints = new GridBagConstraints();
        textFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        textFieldConstraints.gridwidth = 1;
        textFieldConstraints.gridx = GridBagConstraints.RELATIVE;
        textFieldConstraints.gridy = GridBagConstraints.RELATIVE;
        textFieldConstraints.weightx = 2.0;
        textFieldConstraints.insets = new Insets(5, 5, 5, 5);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.gridheight = 1;
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.insets = new Insets(5, 25, 5, 5);
        addTitle(3,lookManagement);
        add(getDefaultPathCheckBox(), gridBagConstraints11);
        add(getPathTextField(), gridBagConstraints1);
        add(getPathButton(), buttonConstraints);
        add(skinNameLabel, gridBagConstraints);
        add(getTypeComboBox(), gridBagConstraints2);
    }

    /**
     * This method initializes skinNameComboBox	
     * 	
     * @return javax.swing.JComboBox	
     */
    private JComboBox getTypeComboBox() {
        if (skinNameComboBox == null) {
            skinNameComboBox = new JComboBox();
            skinNameComboBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent event) {
                    // Events fired while the list is empty, such as after removeAllItems, are
                    // skipped.
                    if (skinNameComboBox.getItemCount()>0) {
                        modified(onError);
                    }
                }
            });
        }
        return skinNameComboBox;
    }

    /**
     * This method initializes defaultPathCheckBox	
     * 	
     * @return javax.swing.JCheckBox	
     */
    private JCheckBox getDefaultPathCheckBox() {
        if (defaultPathCheckBox == null) {
            defaultPathCheckBox = new JCheckBox();
            defaultPathCheckBox.setText("default.path");
            defaultPathCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
            textDisplayer.register(defaultPathCheckBox,"default.path");
            defaultPathCheckBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Runs both when the default box is ticked and when it is unticked.
                    defaultPathStateChanged();
                }
            });
        }
        return defaultPathCheckBox;
    }

    /**
     * This method initializes pathTextField	
     * 	
     * @return javax.swing.JTextField	
     */
    private JTextField getPathTextField() {
        if (pathTextField == null) {
            pathTextField = new JTextField();
            // The field is disabled and not editable, so only code sets it; the dark disabled text
            // colour keeps the path readable.
            pathTextField.setEditable(false);
            pathTextField.setDisabledTextColor(RalbeVikUI.darkColor);
            pathTextField.setEnabled(false);
            pathTextField.setColumns(20);
            pathTextField.setPreferredSize(new java.awt.Dimension(200,20));
        }
        return pathTextField;
    }

    /**
     * This method initializes pathButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getPathButton() {
        if (pathButton == null) {
            pathButton = new JButton();
            pathButton.setText("choose.path");
            textDisplayer.register(pathButton,"choose.path");
            pathButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    choosePath();
                }
            });
        }
        return pathButton;
    }

    /**
     * {@inheritDoc}
     */
    public void langChanged() {
        // The next choosePath builds a new chooser after a language change.
        pathChooser=null;
    }
    
}
