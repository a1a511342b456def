package org.ralbevik.gui.editor.font;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.project.SlideShowProperties;

/**
 * Font chooser used to select an existing font for a CSS.
 * It can be set up with an existing selection, thanks to the method {@link #setNames(String[])}.
 * 
 * @see CssFontHelper#getFont(String[])
 */
public class CssFontChooser extends JDialog implements TreeSelectionListener {

	private static final long serialVersionUID = 625639074507220132L;
	private JPanel jContentPane = null;
    private JScrollPane treeScrollPane = null;
    private JTextField sampleTextTextField = null;
    private JTree fontTree = null;
    private JPanel footerPanel = null;
    private JButton okButton = null;
    private JButton abortButton = null;
    private FontTreeModel treeModel;
    private String[] names;
    private JLabel selectionLabel = null;
    private TextDisplayer textDisplayer;


    
    /**
     * Create a font chooser.
     * @param owner the owner for the dialog.
     */
    public CssFontChooser(Frame owner) {
        // The dialog is modal, so a caller's setVisible(true) blocks until OK, abort or the close
        // button hides it, and getNames() can be read right after.
        super(owner);
        setModal(true);
        // The window's close button cancels, as the abort button does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doAbort();
            }
        });
        
        // This must be created before initialize(), because the component getters register their
        // texts with it.
        textDisplayer = TextDisplayManager.createTextDisplayFor(CssFontChooser.class);
        
        initialize();
        ComponentConfigurator.configure(this);
    }
    
    
    /**
     * @return an array with the names of the fonts in the selected path
     * @see #setNames(String[])
     */
    public String[] getNames() {
		// This is null after abort or close. Otherwise it is the array built by valueChanged,
		// where names containing a space are quoted. The internal array itself is returned.
		return names;
	}
    /**
     * Select the font described by <code>names</code>.
     * @param names
     * @see #getNames()
     */
	public void setNames(String[] names) {
		
		// something need to be removed, because if the name has a space in it, the quotes has been added
		this.names = new String[names.length];
		DefaultMutableTreeNode n = null;
		for (int i = 0; i < names.length; i++) {
			// A leading quote means the name is wrapped in quotes, and both ends are cut, e.g.
			// "\"Times New Roman\"" becomes "Times New Roman". Each name must be non-empty.
			if (names[i].charAt(0) == '"')
				this.names[i] = names[i].substring(1, names[i].length() - 1);
			else
				this.names[i] = names[i];
			// Only the first name that matches a tree node is kept for selection. Later matches
			// are ignored.
			if (n == null)
				n = treeModel.getNodeFromUserObject(this.names[i]);
		}
		
		
		// If no name is in the tree, the selection stays as it was, but names still holds the
		// unquoted values.
		if (n != null)
			TreeHelper.selectNode(fontTree, n);
	}
	/**
     * Update the selected names, the selection label and the sample text font.
     */
    public void valueChanged(TreeSelectionEvent event) {
    	    TreePath path = fontTree.getSelectionPath();
    	    // A cleared selection keeps the previous names.
    	    if (path == null)
    	    	    return;
    	    // The hidden root is not part of the result, hence count - 1.
    	    names = new String[path.getPathCount() - 1];  
    	    int j = 0;
    	    // This walks from the selected node up toward the root, so the leaf comes first and
    	    // the top-level generic entry comes last. For example, root > serif > Times gives
    	    // {Times, serif}, the fallback order getFont expects.
    	    for (int i = path.getPathCount() - 1; i > 0; i--) {
    	    	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPath()[i];
    	    	    String n = (String) node.getUserObject();
    	    	    // Names with spaces are quoted for CSS. setNames strips these quotes again.
    	    	    names[j++] = (n.indexOf(" ") >= 0) ? "\"" + n + "\"" : n;
    	    }
    	    Font f = CssFontHelper.getFont(names);
    	    // Plain 14 matches the initial sample font, so only the family changes.
    	    f = f.deriveFont(Font.PLAIN, 14);

    	    
    	    // Joined for display, e.g. {"\"Times New Roman\"", "serif"} gives "\"Times New
    	    // Roman\", serif".
    	    StringBuffer buff = new StringBuffer();
    	    for (int i = 0; i < names.length; i++) {
    	    	    buff.append(names[i]);
    	    	    if (i < names.length - 1)
    	    	    	    buff.append(", ");
    	    }
    	    selectionLabel.setText(buff.toString());
    	    

    	    sampleTextTextField.setFont(f);
    	    sampleTextTextField.repaint();
	}
	
	private void initialize() {
        this.setSize(300, 200);
        this.setSize(new Dimension(319, 240));
        this.setContentPane(getJContentPane());
        
        textDisplayer.registerTitle(this, "title");
    }

    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The sample text is at the top, the tree fills the center and the buttons are at the
            // bottom.
            jContentPane.add(getTreeScrollPane(), java.awt.BorderLayout.CENTER);
            jContentPane.add(getSampleTextTextField(), java.awt.BorderLayout.NORTH);
            jContentPane.add(getFooterPanel(), java.awt.BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    
    private JScrollPane getTreeScrollPane() {
        if (treeScrollPane == null) {
            treeScrollPane = new JScrollPane();
            treeScrollPane.setViewportView(getFontTree());
        }
        return treeScrollPane;
    }

    
    private JTextField getSampleTextTextField() {
        if (sampleTextTextField == null) {
            sampleTextTextField = new JTextField();
            textDisplayer.register(sampleTextTextField, "text.sample");
            // In NORTH, only the height 25 matters; the width is stretched to the dialog.
            sampleTextTextField.setPreferredSize(new Dimension(4, 25));
            sampleTextTextField.setFont(new Font("Dialog", Font.PLAIN, 14));
        }
        return sampleTextTextField;
    }

    
    private JTree getFontTree() {
        if (fontTree == null) {
            fontTree = new JTree();
            
            // The tree content is parsed from fonts/fonts.xml under the resource dir. treeModel is
            // only set here, so setNames relies on this having run during construction.
            treeModel = new FontTreeModel(new File(SlideShowProperties.getRsrcDir(), "fonts/fonts.xml"));
            
            fontTree.setModel(treeModel);
            fontTree.setCellRenderer(new FontTreeCellRenderer());
            fontTree.setLocation(new Point(2, 2));
            // The root node "fonts" is hidden, so the top rows are the generic families.
            fontTree.setRootVisible(false);
    		fontTree.addTreeSelectionListener(this);
    		
            // Expanding must follow setModel so that every node of the loaded tree is visible.
            TreeHelper.expandAll(fontTree);
    }
        return fontTree;
    }

    
    private JPanel getFooterPanel() {
        if (footerPanel == null) {
            // The label is created with the footer, which the constructor builds before any
            // selection event can reach valueChanged.
            selectionLabel = new JLabel();
            selectionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        		
        		FlowLayout flowLayout = new FlowLayout();
        		flowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
            footerPanel = new JPanel();
            footerPanel.setLayout(flowLayout);
            footerPanel.add(selectionLabel, null);
            footerPanel.add(getOkButton(), null);
            footerPanel.add(getAbortButton(), null);
        }
        return footerPanel;
    }

    
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            textDisplayer.register(okButton, "ok.button");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // OK only hides the dialog, and names keeps the current selection.
                    CssFontChooser.this.setVisible(false);
                }
            });
        }
        return okButton;
    }

    
    private JButton getAbortButton() {
        if (abortButton == null) {
            abortButton = new JButton();
            textDisplayer.register(abortButton, "abort.button");
            abortButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CssFontChooser.this.doAbort();
                }
            });
        }
        return abortButton;
    }
    
    void doAbort() {
    		// A null value tells the caller of getNames() that the choice was cancelled.
    		names = null;
    		CssFontChooser.this.setVisible(false);
    }
}
