/*
 * Draws each node of the new-project file tree as a label with text and an icon. File nodes show
 * the file name, with an icon chosen from directory, image, root and repository checks. Integer
 * nodes are placeholders that show localized prompt text. The source directory, repository
 * location and project location are read from the dialog on every call, so icons follow changes in
 * the dialog after the tree repaints. A single label is reused for all cells, so each call resets
 * its icon and overwrites its text.
 */
package org.ralbevik.gui.project;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.project.repository.NewRepositoryProjectDialog;
import org.ralbevik.gui.util.LabelCellRenderer;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageFileHelper;

/**
 * A file new project tree cell renderer used in tree for project dialog.
 */
public class FileNewProjectTreeCellRenderer extends LabelCellRenderer implements TreeCellRenderer {

  /** The <code>serialVersionUID</code> field.*/
  private static final long serialVersionUID = 1L;

  /**
   * Classpath resource paths passed to RalbeVikUI.getIcon.
   */
  private static final String DIRECTORY_ICON = "/images/file/directory.png";

  private static final String SRC_DIRECTORY_ICON = "/images/file/directory-src.png";

  private static final String IMAGE_ICON = "/images/file/image-file.png";

  private static final String IMAGE_REPOSITORY_ICON = "/images/file/repository.png";

  private static final String PROJECT_ROOT_ICON = "/images/file/project-directory.png";

  /**
   * Localized text lookup scoped to this class, holding the placeholder prompts.
   */
  private TextDisplayer textDisplayer;
  
  /**
   * Supplies the source directory and, for repository dialogs, the repository and project
   * locations checked while rendering.
   */
  private AbstractNewProjectDialog newProjectDialog;
  
  /**
   * <code>FileNewProjectTreeCellRenderer</code> constructor.
   */
  public FileNewProjectTreeCellRenderer(AbstractNewProjectDialog newProjectDialog) {
    super();
    this.newProjectDialog = newProjectDialog;
    // The first construction loads this class by name and stores it in the static field. Later
    // constructions reuse the stored class, which is the same as
    // FileNewProjectTreeCellRenderer.class.
    textDisplayer = TextDisplayManager.createTextDisplayFor(rendererClass == null ? (rendererClass = loadClassByName("org.ralbevik.gui.project.FileNewProjectTreeCellRenderer")) : rendererClass);
  }

  /**
   * {@inheritDoc}
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean sel,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus) {

      // The label is reused across cells, so without this reset a plain non-image file would show
      // the icon of the previously drawn cell.
      setIcon(null);
      cellSelected = sel;
      // Every node must be a DefaultMutableTreeNode, as FileNewProjectTreeModel builds them; any
      // other node type throws ClassCastException.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      Object userObject = node.getUserObject();
      // Stays empty for any other user object and for an unmatched Integer.
      String data = "";
      if (userObject instanceof File) {
        File file = (File) userObject;
        data = file.getName();
        // Set icon
        if (file.isDirectory()) {
          setIcon(file.equals(newProjectDialog.getSrcDirectory()) ? RalbeVikUI.getIcon(SRC_DIRECTORY_ICON) : RalbeVikUI.getIcon(DIRECTORY_ICON));
        } else if (ImageFileHelper.isImageFile(file)) {
          setIcon(RalbeVikUI.getIcon(IMAGE_ICON));
        }
        // Later checks override earlier ones. A root directory that equals the repository location
        // first gets the directory icon, then the project-root icon, then the repository icon.
        if (node.isRoot()) {
          setIcon(RalbeVikUI.getIcon(PROJECT_ROOT_ICON));
          if (newProjectDialog instanceof NewRepositoryProjectDialog) {
            NewRepositoryProjectDialog dialog = (NewRepositoryProjectDialog) newProjectDialog;
            // The root shows the repository icon while a repository is chosen but no project
            // location is set yet.
            if (dialog.getRepositoryLocation() != null && dialog.getProjectLocation() == null) {
              setIcon(RalbeVikUI.getIcon(IMAGE_REPOSITORY_ICON));
            }
          }
        }
        // Any directory equal to the repository location gets the repository icon, including the
        // repository node that the model inserts under the root.
        if (file.isDirectory() && newProjectDialog instanceof NewRepositoryProjectDialog) {
          NewRepositoryProjectDialog dialog = (NewRepositoryProjectDialog) newProjectDialog;
          if (file.equals(dialog.getRepositoryLocation())) {
            setIcon(RalbeVikUI.getIcon(IMAGE_REPOSITORY_ICON));
          }
        }
      } else if (userObject instanceof Integer) {
        // Integer placeholders come from FileNewProjectTreeModel. An unmatched value leaves the
        // text empty and the icon null.
        switch(((Integer) userObject).intValue()) {
        case FileNewProjectTreeModel.DEFAULT_TREE_BASIC:
          data = textDisplayer.getString("project.choose.location");
          setIcon(RalbeVikUI.getIcon(PROJECT_ROOT_ICON));
          break;
        case FileNewProjectTreeModel.DEFAULT_TREE_REP_PROJECT:
          data = textDisplayer.getString("project.repository.choose.location");
          setIcon(RalbeVikUI.getIcon(PROJECT_ROOT_ICON));
          break;
        case FileNewProjectTreeModel.DEFAULT_TREE_REPOSITORY:
          data = textDisplayer.getString("project.choose.repository");
          setIcon(RalbeVikUI.getIcon(IMAGE_REPOSITORY_ICON));
          break;
        }
      }

      // JTree's default conversion returns the value's toString, so the text passes through
      // unchanged unless a subclass overrides it.
      String txt = tree.convertValueToText(data, sel,
                                           expanded, leaf, row, hasFocus);
      setText(txt);
      return this;
  }

  /**
   * Package-private cache, filled on first construction.
   */
  static Class rendererClass;

  /**
   * Loads a class by its name.
   * @see java.lang.Class#forName(java.lang.String)
   */
  static Class loadClassByName(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
