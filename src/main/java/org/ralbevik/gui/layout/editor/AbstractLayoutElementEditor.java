/*
 * Base Swing panel for editing one layout element, laid out with a GridBagLayout and plugged into
 * the generic Editor contract. Subclasses supply initEdition, which copies document values into
 * widgets, and doSave, which copies widget values back. edit, cancel and reload call initEdition;
 * save calls doSave and then clears the modified state of the owning LayoutEditor. Subclasses
 * share the initializing, isModified and onError fields, and their modified implementations read
 * initializing to ignore widget events raised while fields are being filled. Subclasses must
 * assign textDisplayer before calling addTitle.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.ralbevik.gui.Help;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorsContainer;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayer;

public abstract class AbstractLayoutElementEditor extends JPanel implements Editor {
    private static final long serialVersionUID = -2778711659356499984L;
    
    protected static final String ERROR_ICON = "/images/common/error.png";
    protected static final String HELP_ICON = "/images/common/help.png";
    private static final String titleKey = "editor.title";
    protected LayoutEditor mainEditor;
    protected boolean isModified;
    protected boolean onError;
    protected boolean initializing;
    protected TextDisplayer textDisplayer;
    protected JLabel titleLabel;
    
    public AbstractLayoutElementEditor(LayoutEditor mainEditor) {
        super();
        this.mainEditor = mainEditor;
        setLayout(new GridBagLayout());
        // Starts true, so listener events raised while a subclass builds its components are
        // ignored until the first edit() completes.
        initializing = true;
    }
    
    protected void addTitle(int gridWidth) {
        addTitle(gridWidth, null);
    }

    protected void addTitle(int gridWidth, String helpTag) {
        titleLabel = new JLabel();
        titleLabel.setForeground(RalbeVikUI.darkColor);
        titleLabel.setFont(RalbeVikUI.titleFont);
        // textDisplayer must already be assigned by the subclass, or this call fails with a
        // NullPointerException.
        textDisplayer.register(titleLabel, titleKey);
        GridBagConstraints titleConstraints = new GridBagConstraints();
        titleConstraints.gridx = 0;
        titleConstraints.gridy = 0;
        titleConstraints.gridwidth = gridWidth;
        titleConstraints.insets = new Insets(10, 0, 30, 0);
        titleConstraints.anchor = GridBagConstraints.CENTER;
        add(titleLabel, titleConstraints);
        if(helpTag != null)
            addHelpIcon(gridWidth, helpTag);
    }
    
    protected void addHelpIcon(int titleGridWidth, final String helpTag) {
    	GridBagConstraints helpLabelConstraints = new GridBagConstraints();
    	// The help icon shares row 0 with the title and sits in its last column, anchored right;
    	// for example, gridWidth 3 places it at column 2.
    	helpLabelConstraints.gridx = (titleGridWidth-1);
    	helpLabelConstraints.gridy = 0;
    	helpLabelConstraints.insets = new Insets(7, 0, 0, 0);
    	helpLabelConstraints.anchor = GridBagConstraints.EAST;
    	JLabel helpLabel = new JLabel();
    	helpLabel.setText("");
    	helpLabel.setIcon(RalbeVikUI.getIcon(HELP_ICON));
    	helpLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Help.open(helpTag);
			}
		});
        add(helpLabel, helpLabelConstraints);
    }

    protected abstract void initEdition();
    
    protected abstract void doSave();
    
    @Override
    public void setEditorsContainer(EditorsContainer editorsContainer) {
        // useless
    }
    
    @Override
    public boolean isReadOnly() {
        return mainEditor.isReadOnly();
    }

    @Override
    public void edit() {
        // The flag brackets the refill, so listener events fired by initEdition, and the
        // modified(false) call itself, are not treated as user changes by subclasses that check
        // it.
        initializing = true;
        initEdition();
        modified(false);
        initializing = false;
    }

    @Override
    public void edit(Object arg) {
        edit();
    }

    @Override
    public int save() {
        doSave();
        // This runs after doSave has written the widget values; isModified is left as it was.
        mainEditor.modified(false);
        return 0;
    }

    @Override
    public void cancel() {
        // Unlike edit(), initializing stays false here, so listener events fired while the widgets
        // are refilled reach the subclass's comparison logic.
        initEdition();
        modified(false);
    }

    @Override
    public boolean isDocumentValid() {
        // Subclasses set onError from their input validation, so a pending invalid entry makes the
        // document report itself invalid.
        return !onError;
    }

    @Override
    public void reload() {
        initEdition();
    }

    @Override
    public void setValidProcessHandler(ValidProcessHandler handler) {
        // useless
    }

    @Override
    public ValidProcessHandler getValidProcessHandler() {
        return null;
    }

    @Override
    public boolean hasDocumentModified() {
        return isModified;
    }

    @Override
    public String getDocumentName() {
        return textDisplayer.getString(titleKey);
    }

    @Override
    public Component getEditorGuiComponent() {
        return this;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public JMenuItem[] getMenuItems() {
        return null;
    }
}
