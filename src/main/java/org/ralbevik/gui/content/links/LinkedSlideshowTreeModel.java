/*
 * Builds the tree shown by the linked-slideshow dialog under a root whose user object is null.
 * Each LinkedSlideshow becomes a root child, and under it createNodes adds one node per layout key
 * of getSlideshows4layout, sorted by layout file. Each layout node then gets one child per
 * slideshow in its mapped set, sorted by natural order. A null single slideshow or an empty list
 * instead gives one localized message node under the root.
 */
package org.ralbevik.gui.content.links;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.gui.util.tree.TreeModel;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.project.links.LinkedSlideshow;

public class LinkedSlideshowTreeModel extends TreeModel {
  //$SERIALIZATION-FORMAT$
  private static final long serialVersionUID = 1;

  public LinkedSlideshowTreeModel() {
    // Empty tree used by the dialog before any data is opened.
    super(new DefaultMutableTreeNode(null));
  }

  public LinkedSlideshowTreeModel(LinkedSlideshow linkedSlideshow) {
    super(new DefaultMutableTreeNode(null));

    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
    DefaultMutableTreeNode node;

    if (linkedSlideshow != null) {
      node = new DefaultMutableTreeNode(linkedSlideshow);
      root.add(node);
      createNodes(node, linkedSlideshow);
    } else {
      node = new DefaultMutableTreeNode(TextDisplayer.getString("selection.empty", getClass()));
      root.add(node);
    }
  }

  public LinkedSlideshowTreeModel(List linkedSlideshows) {
    super(new DefaultMutableTreeNode(null));
    DefaultMutableTreeNode node;
    LinkedSlideshow l;
    DefaultMutableTreeNode root;

    // A null list throws NullPointerException here; links nodes follow the list's iteration order.
    for (Iterator i = linkedSlideshows.iterator(); i.hasNext();) {
      l = (LinkedSlideshow) i.next();

      root = (DefaultMutableTreeNode) getRoot();
      node = new DefaultMutableTreeNode(l);
      root.add(node);
      createNodes(node, l);
    }
    if (linkedSlideshows.isEmpty()) {
      node = new DefaultMutableTreeNode(TextDisplayer.getString("links.empty", getClass()));
      ((DefaultMutableTreeNode) getRoot()).add(node);
    }

  }

  /**
   * Adds one child per layout, sorted by layout file.
   */
  private void createNodes(DefaultMutableTreeNode node, LinkedSlideshow linkedSlideshow) {
    Set s = linkedSlideshow.getSlideshows4layout().keySet();
    // The keys are SlideShowLayoutInfo objects; the comparator orders them by File.compareTo on
    // their files, a lexicographic comparison of the path names.
    Object[] lInfos = s.toArray(new Object[s.size()]);
    Arrays.sort(lInfos,
                new Comparator() {
      public int compare(Object o1,
                         Object o2) {
        File f1 = ((SlideShowLayoutInfo) o1).getFile();
        File f2 = ((SlideShowLayoutInfo) o2).getFile();
        return f1.compareTo(f2);
      }
    });

    for (int i = 0; i < lInfos.length; i++) {
      node.add(createLayoutNode((SlideShowLayoutInfo) lInfos[i], linkedSlideshow));
    }
  }

  /**
   * Creates a layout node whose children are its sorted slideshows.
   */
  private MutableTreeNode createLayoutNode(SlideShowLayoutInfo lInfo, LinkedSlideshow linkedSlideshow) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(lInfo);
    Set s = (Set) linkedSlideshow.getSlideshows4layout().get(lInfo);
    Object[] slideshows = s.toArray(new Object[s.size()]);
    // Natural ordering needs the set's elements to be mutually Comparable; the dialog and renderer
    // treat them as File directories.
    Arrays.sort(slideshows);

    for (int i = 0; i < slideshows.length; i++) {
      n.add(new DefaultMutableTreeNode(slideshows[i]));
    }

    return n;
  }

}
