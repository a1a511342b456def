/*
 * Draws each row of the validation tree with one reused panel that holds a single label. Handler
 * nodes show the editor's document name and icon. EditorValidInfo nodes show the text built by
 * EditorValidHandler.appendMessage, with a warning icon for WARNING and an error icon for any
 * other type. Selected rows switch to the shared selection colour.
 */
package org.ralbevik.gui.editor.valid;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;

public class EditorValidTreeCellRenderer implements TreeCellRenderer {

    private static final long serialVersionUID = 8123702601371232802L;

    private static final String WARN_ICON = "/images/common/warning.png";

    private static final String ERR_ICON = "/images/common/error.png";

    private Font plainTextFont = RalbeVikUI.plainFont;

    private JPanel panel;

    private JLabel label;

    /**
     * Constructor
     *  
     */
    public EditorValidTreeCellRenderer() {
        // Gaps of one pixel and left alignment keep the label at the left edge of each cell.
        FlowLayout layout = new FlowLayout();
        layout.setHgap(1);
        layout.setVgap(1);
        layout.setAlignment(FlowLayout.LEFT);
        panel = new JPanel(layout);
        label = new JLabel();
        panel.add(label);
        panel.setBackground(EditorErrorComponent.backgroundColor);
    }

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {

        // For the root, or for a user object of any other type, the text stays empty and the
        // label's icon is left as it was.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();
        String data = "";
        if (!node.isRoot()) {
            if (userObject instanceof EditorValidHandler) {
                EditorValidHandler h = (EditorValidHandler) userObject;
                data = h.getEditor().getDocumentName();
                label.setIcon(h.getEditor().getIcon());
            } else if (userObject instanceof EditorValidInfo) {
                EditorValidInfo info = (EditorValidInfo) userObject;
                StringBuffer buff = new StringBuffer();
                EditorValidHandler.appendMessage(buff, info);
                data = buff.toString();
                if (info.getErrotType().equals(EditorValidHandler.WARNING))
                    label.setIcon(RalbeVikUI.getIcon(WARN_ICON));
                else label.setIcon(RalbeVikUI.getIcon(ERR_ICON));
            }
        }
        // Passes the built string through the tree's text conversion, which for a plain String
        // returns the string itself.
        String stringValue = tree.convertValueToText(data, sel, expanded, leaf, row, hasFocus);
        label.setText(stringValue);
        label.setFont(plainTextFont);
        panel.setBackground(sel ? LabelCellRenderer.selectedBackgroundColor : EditorErrorComponent.backgroundColor);
        return panel;

    }
}
