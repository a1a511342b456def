/*
 * Edits a content tree node in place, using a panel that holds the node's icon and a one-line text
 * field. When editing starts, the icon is taken from whatever the tree's own renderer shows for
 * the node. The node text is then loaded into the field, and HTML content passes through a byte
 * stream in the observer's text encoding. The loaded text is kept so that, when the tree asks for
 * the edited value, the observer gets the helper's update built from both the original and the new
 * text.
 */
package org.ralbevik.gui.content;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This is the implementation of the cell editor for the content panel.
 * The editor component is a panel holding the element icon and a text field.
 * 
 * The associated cell renderer is <code>ContentTreeCellRenderer</code>.
 */
public class ContentTreeCellEditor extends DefaultTreeCellEditor {

    /**
     * Width in pixels of the text field; the panel adds the icon width to it, so a 64-pixel-wide
     * icon gives a 514-pixel panel.
     */
    private static final int textEditorWidth = 450;
    
    /**
     * Height of the field and panel when the rendered node has no icon.
     */
    private static final int textEditorHeight = 24;
    
    /**
     * Supplies the text encoding and receives the result of each edit.
     */
    private ContentElementEditorObserver editorObserver;
    
    /**
     * Node being edited, set when editing starts and read again by getCellEditorValue.
     */
    private DefaultMutableTreeNode currentNode;
    
    private JPanel editorComponent;
    
    private JLabel imageComponent;
    
    private JTextField textComponent;
    
    /**
     * Text shown in the field when editing started, passed along with the final text to
     * updateEditedText.
     */
    private String data;
    
    public ContentTreeCellEditor (JTree tree, DefaultTreeCellRenderer renderer,
                        ContentElementEditorObserver editorObserver) {
        super(tree, renderer);
        this.editorObserver = editorObserver;
        imageComponent = new JLabel("");
        textComponent = new JTextField();
        textComponent.setPreferredSize(new Dimension(textEditorWidth, textEditorHeight));
        // Both Enter and Escape end the edit through stopCellEditing, the path that leads the tree
        // to read getCellEditorValue.
        textComponent.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER
                    || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    stopCellEditing();
                }
            }
        });
        FlowLayout layout = new FlowLayout();
        layout.setHgap(0);
        layout.setVgap(0);
        layout.setAlignment(FlowLayout.LEFT);
        editorComponent = new JPanel(layout);
        // Initial size only; each edit start resets both preferred sizes from the node's icon.
        editorComponent.setPreferredSize(new Dimension(textEditorWidth + 70, 70));
        editorComponent.add(imageComponent);
        editorComponent.add(textComponent);
    }
    
    public Component getTreeCellEditorComponent(JTree tree, Object value,
                        boolean sel, boolean expanded, boolean leaf, int row) {
        currentNode = (DefaultMutableTreeNode)value;
        Icon icon = null;
        // Asks the tree's current renderer for the row component so the editor shows the same icon
        // as the row; ContentTreeCellRenderer returns a panel whose first child is the label.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, value,
                                                sel, expanded, leaf, row, true);
        // in case of rendering with a plain label
        if (c instanceof JLabel) {
            icon = ((JLabel)c).getIcon();
        }
        // in case of rendering with a panel whose first component is the label
        else {
            JPanel panel = (JPanel)c;
            icon = ((JLabel)panel.getComponent(0)).getIcon();
        }
        // Sizes follow the icon: for a 64x48 thumbnail the field becomes 450x48 and the panel
        // 514x48.
        if (icon != null) {
            textComponent.setPreferredSize(new Dimension(textEditorWidth, icon.getIconHeight()));
            editorComponent.setPreferredSize(new Dimension(textEditorWidth + icon.getIconWidth(), icon.getIconHeight()));
        }
        else {
            // Without an icon, both field and panel fall back to 450x24.
            textComponent.setPreferredSize(new Dimension(textEditorWidth, textEditorHeight));
            editorComponent.setPreferredSize(new Dimension(textEditorWidth, textEditorHeight));
        }
        imageComponent.setIcon(icon);
        imageComponent.setText("");
        String str = ContentEditorHelper.getNodeTextValue(currentNode, editorObserver.getTextEncoding(), false);
        if (ContentEditorHelper.isHtmlContent(currentNode)) {
            try {
                // HTML text is encoded to bytes and decoded back with the same encoding, then read
                // into the field, which replaces the field's whole document.
                ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(editorObserver.getTextEncoding()));
                textComponent.read(new InputStreamReader(in, editorObserver.getTextEncoding()), null);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            textComponent.setText(str);
        }
        // Captured after loading, so it holds what the user actually saw in the field rather than
        // the raw str.
        data = textComponent.getText();
        return editorComponent;
    }
    
    public Object getCellEditorValue() {
        String txt = textComponent.getText();
        // Reading the value also reports the edit: the observer gets the helper's result computed
        // from the original text, the new text, the HTML flag and the encoding.
        editorObserver.elementEditionEnd(this, currentNode,
                        ContentEditorHelper.updateEditedText(currentNode, data, txt,
                                ContentEditorHelper.isHtmlContent(currentNode),
                                editorObserver.getTextEncoding()));
        // The tree receives the node's user object, not the typed string.
        return currentNode.getUserObject();
    }
    
}
