/*
 * Renders nodes of the linked-slideshow tree as labels whose icon and text depend on the type of
 * the node's user object. Links nodes show only an icon, which marks whether the links are
 * consistent, while layout and slideshow nodes show a name and a type icon. Any other node, such
 * as a message string, is shown as plain text.
 */
package org.ralbevik.gui.content.links;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.LabelCellRenderer;
import org.ralbevik.project.links.LinkedSlideshow;

public class LinkedSlideshowTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer {
  private static final long serialVersionUID = -5723368320180522077L;

  private static final String LAYOUT_ICON = "/images/file/layout.png";
  private static final String LAYOUT_ANIM_ICON = "/images/layout/layoutAnim.png";
  private static final String CONTENT_ICON = "/images/file/content.png";
  private static final String LINK_ICON = "/images/links/next-previous.png";
  private static final String LINKS_WARN_ICON = "/images/links/next-previous-warn.png";


  /* (non-Javadoc)
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

    // Text is cleared first because the label is reused for every node; the hidden root returns
    // with just that cleared text.
    setText("");
    if (node.isRoot()) {
      return this;
    }

    if (node.getUserObject() instanceof LinkedSlideshow) {
      LinkedSlideshow l = (LinkedSlideshow) node.getUserObject();

      // Links nodes get no text; the warning icon appears when isConsistent returns false.
      setIcon(RalbeVikUI.getIcon(l.isConsistent() ? LINK_ICON : LINKS_WARN_ICON));
    } else if (node.getUserObject() instanceof SlideShowLayoutInfo) {
      SlideShowLayoutInfo lInfo = (SlideShowLayoutInfo) node.getUserObject();

      // A layout is named after the directory that holds its file, so .../themeA/layout.xml shows
      // "themeA"; its icon depends on whether getAnimation returns an object.
      setText(tree.convertValueToText(lInfo.getFile().getParentFile().getName(), sel, expanded, leaf, row, hasFocus));
      setIcon(RalbeVikUI.getIcon(lInfo.getAnimation() != null ? LAYOUT_ANIM_ICON : LAYOUT_ICON));
    } else if (node.getUserObject() instanceof File) {
      File dir = (File) node.getUserObject();

      setText(tree.convertValueToText(dir.getName(), sel, expanded, leaf, row, hasFocus));
      setIcon(RalbeVikUI.getIcon(CONTENT_ICON));
    } else {
      // Message nodes, such as the empty-list texts, are shown with their string and no icon.
      setText(tree.convertValueToText(node.toString(), sel, expanded, leaf, row, hasFocus));
      setIcon(null);
    }

    return this;
  }
}
