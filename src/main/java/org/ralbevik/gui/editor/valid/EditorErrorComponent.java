/*
 * Shows validation results in a non-modal dialog: a JTree with a hidden root, inside a scroll
 * pane, above a right-aligned close button. setInfo takes a list of EditorValidHandler objects and
 * builds an EditorValidTreeModel from them, with one node per handler and that handler's recorded
 * problems as its children. open shows the dialog and the close button only hides it, so the same
 * instance can be refilled and shown again. The title and button text come from a TextDisplayer
 * created for this class.
 */
package org.ralbevik.gui.editor.valid;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;

public class EditorErrorComponent extends JDialog implements ActionListener {

    private static final long serialVersionUID = 680625706542331010L;

    static Color backgroundColor = RalbeVikUI.paleColor;

    private TextDisplayer textDisplayer;

    private JPanel jContentPane = null;

    private JScrollPane jScrollPane = null;

    private JButton closeButton = null;

    private JTree tree = null;

    static Class editorErrorComponentClass;

    /**
     * Constructor
     * 
     * @param parent
     */
    public EditorErrorComponent(Frame parent) {
        // The dialog starts with an empty title, and initialize then registers the title key with
        // the text displayer.
        super(parent, "", false);
        // The class object is looked up once and cached in the static field, and later instances
        // reuse it; loadClass turns a missing class into NoClassDefFoundError.
        textDisplayer = TextDisplayManager.createTextDisplayFor(editorErrorComponentClass == null
                ? (editorErrorComponentClass = loadClass("org.ralbevik.gui.editor.valid.EditorErrorComponent"))
                : editorErrorComponentClass);
        // This must run before the enable call below, because initialize is what creates
        // closeButton through getCloseButton.
        initialize();
        closeButton.setEnabled(true);
        ComponentConfigurator.configure(this);
    }

    /**
     * Open the dialog window
     */
    public void open() {
        setVisible(true);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        textDisplayer.registerTitle(this, "error.title");
        this.setSize(972, 192);
        this.setContentPane(getJContentPane());
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // The pane is built lazily, once. Row 0 holds the scroll pane, which takes all extra space
        // (weightx and weighty 1.0, fill BOTH); row 1 holds the close button, anchored to the east
        // without filling.
        if (jContentPane == null) {
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.ipadx = 0;
            gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints1.anchor = GridBagConstraints.EAST;
            gridBagConstraints1.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.ipadx = 0;
            gridBagConstraints.ipady = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints.gridx = 0;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.add(getJScrollPane(), gridBagConstraints);
            jContentPane.add(getCloseButton(), gridBagConstraints1);
        }
        return jContentPane;
    }

    /**
     * Replaces the whole model rather than updating it. Every element must be an
     * EditorValidHandler, or the model's cast fails; a null list leaves only the hidden root, so
     * the tree shows nothing.
     */
    public void setInfo(List handlers) {
        tree.setModel(new EditorValidTreeModel(handlers));
        TreeHelper.expandAll(tree);
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getTree());
        }
        return jScrollPane;
    }

    /**
     * This method initializes closeButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCloseButton() {
        if (closeButton == null) {
            closeButton = new JButton();
            textDisplayer.register(closeButton, "error.close.button");
            closeButton.addActionListener(this);
        }
        return closeButton;
    }

    /**
     * This method hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * This method initializes tree
     * 
     * @return javax.swing.JTree
     */
    private JTree getTree() {
        // The tree starts with an empty model (root only), so it can be shown before setInfo. The
        // root is hidden, so handlers appear as top-level rows, each drawn by
        // EditorValidTreeCellRenderer on the shared pale background.
        if (tree == null) {
            tree = new JTree();
            tree.setBackground(backgroundColor);
            tree.putClientProperty("JTree.lineStyle", "Horizontal");
            tree.setRootVisible(false);
            tree.setModel(new EditorValidTreeModel(null));
            tree.setCellRenderer(new EditorValidTreeCellRenderer());
        }
        return tree;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so the lazy class lookup in the
     * constructor needs no checked exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
