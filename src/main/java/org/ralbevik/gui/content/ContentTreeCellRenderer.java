/*
 * Draws each content tree row with a single shared panel holding one label, reconfigured on every
 * call. For each node the label text is chosen by asking ContentEditorHelper what kind of element
 * it is, checked in the order root, info, title, description, image info, then anything else.
 * Description and image comments are read in the editor's text encoding. The icon is a thumbnail
 * from the editor for image elements and a per-type icon from the helper otherwise.
 */
package org.ralbevik.gui.content;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;
import org.ralbevik.i18n.TextDisplayer;

/**
 * This is the implementation of the cell renderer for the content panel.
 * The cell renderer is composed of an icon showing the type of element (or a
 * thumbnail for image elements) and a line of text showing a relevant part of
 * the associated data.
 * 
 * The associated cell editor is <code>ContentTreeCellEditor</code>.
 */
public class ContentTreeCellRenderer implements TreeCellRenderer {
    
    private static final long serialVersionUID = 8123702601371232802L;
    
    /**
     * Source of the text encoding and of the image thumbnails.
     */
    ContentEditor editor;
    
    /**
     * Every row uses this same plain font, whatever its type or selection state.
     */
    private Font plainTextFont = RalbeVikUI.plainFont;
    
    /**
     * Returned for every row; the cell editor reads its first child as the label carrying the
     * icon.
     */
    private JPanel panel;
    
    private JLabel label;
    
    public ContentTreeCellRenderer (ContentEditor editor) {
        this.editor = editor;
        FlowLayout layout = new FlowLayout();
        layout.setHgap(1);
        layout.setVgap(1);
        layout.setAlignment(FlowLayout.LEFT);
        panel = new JPanel(layout);
        label = new JLabel();
        panel.add(label);
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                        boolean sel, boolean expanded, boolean leaf, int row,
                        boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object userObject = node.getUserObject();
        String data;
        // A root holding the content info shows the show's name; any other root object, such as a
        // placeholder string, shows its own text.
        if (ContentEditorHelper.isRootElement(node)) {
            if (userObject instanceof SlideShowContentInfo) {
                data = ((SlideShowContentInfo)userObject).getName();
            }
            else {
                data = userObject.toString();
            }
        }
        else if (ContentEditorHelper.isInfoElement(node)) {
            // The info element shows a localized heading instead of its stored marker string.
            data = TextDisplayer.getString("content.info", getClass());
        }
        else if (ContentEditorHelper.isTitleElement(node)) {
            // Built as heading, equals sign and quoted value, so a title value Trip gives
            // <heading> = "Trip".
            data = new StringBuffer().append(TextDisplayer.getString("content.info.title", getClass()))
                                    .append(" = \"")
                                    .append(((SlideShowContentInfo.Title)userObject).getValue())
                                    .append('"')
                                    .toString();
        }
        else if (ContentEditorHelper.isDescriptionElement(node)) {
            // The description is read through the helper in the editor's encoding before it is
            // quoted.
            String s = ContentEditorHelper.getDescriptionValue(
                            (SlideShowContentInfo.Description)node.getUserObject(),
                            editor.getTextEncoding(), true);
            data = new StringBuffer().append(TextDisplayer.getString("content.info.description", getClass()))
                                    .append(" = \"")
                                    .append(s)
                                    .append('"')
                                    .toString();
        }
        else if (ContentEditorHelper.isImageInfoElement(node)) {
            ImageInfo iInfo = (ImageInfo)node.getUserObject();
            // Image rows join the editor's summary of the image with its quoted comment.
            data = new StringBuffer().append(ContentEditor.imageInfoToString(iInfo))
                                    .append(" \"")
                                    .append(ContentEditorHelper.getCommentValue(iInfo, editor.getTextEncoding(), true))
                                    .append('"')
                                    .toString();
        }
        else {
            data = userObject.toString();
        }
        // Passing a String makes the tree return that same text, since convertValueToText uses
        // toString on a non-null value.
        String stringValue = tree.convertValueToText(data, sel, expanded, leaf, row, hasFocus);
        label.setText(stringValue);
        label.setIcon(getElementIcon(node));
        label.setFont(plainTextFont);
        // The panel, not the label, carries the background, so selection colours the whole row;
        // unselected rows are white.
        panel.setBackground(sel ? LabelCellRenderer.selectedBackgroundColor:Color.white);
        return panel;
    }
    
    /**
     * Returns the editor's thumbnail for image elements and the helper's type icon otherwise.
     */
    public ImageIcon getElementIcon(DefaultMutableTreeNode node) {
        if (ContentEditorHelper.isImageInfoElement(node)) {
            return getImage((ImageInfo)node.getUserObject());
        }
        return ContentEditorHelper.getContentElementIcon(node);
    }

    private ImageIcon getImage(ImageInfo iInfo) {
        return editor.getImageThumbnail(iInfo);
    }

}
