package org.ralbevik.gui.project;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.util.tree.TreeModel;

/**
 * A tree model for new project dialog / tree.
 */
public class FileNewProjectTreeModel extends TreeModel {

  /** The <code>serialVersionUID</code> field.*/
  private static final long serialVersionUID = 1L;

  /** Default tree is a basic tree. */
  public static final int DEFAULT_TREE_BASIC = 0;

  /**
   * Default tree is replaced by a project directory tree.
   */
  public static final int DEFAULT_TREE_REP_PROJECT = 1;

  /** The <code>DEFAULT_TREE_REPOSITORY</code> field.*/
  public static final int DEFAULT_TREE_REPOSITORY = 2;

  /**
   * <code>FileNewProjectTreeModel</code> constructor without repository.
   */
  public FileNewProjectTreeModel() {
    this(false);
  }

  /**
   *
   * <code>FileNewProjectTreeModel</code> constructor with the possibility to choose
   * a repository.
   * @param withRepository
   */
  public FileNewProjectTreeModel(boolean withRepository) {
    // The root holds an Integer placeholder code that the renderer shows as prompt text. With a
    // repository, a repository placeholder child is added.
    super(new DefaultMutableTreeNode(new Integer(withRepository ? DEFAULT_TREE_REP_PROJECT : DEFAULT_TREE_BASIC)));
    if (withRepository) {
      DefaultMutableTreeNode nRoot = (DefaultMutableTreeNode) getRoot();
      nRoot.add(new DefaultMutableTreeNode(new Integer(DEFAULT_TREE_REPOSITORY)));
    }
  }

  /**
   * <code>FileNewProjectTreeModel</code> constructor.
   * @param projectDir the current project directory.
   */
  public FileNewProjectTreeModel(File projectDir) {
    // The whole directory tree is loaded eagerly, here in the constructor.
    super(new DefaultMutableTreeNode(projectDir));
    init((DefaultMutableTreeNode) getRoot(), projectDir);
  }

  /**
   * <code>FileNewProjectTreeModel</code> constructor.
   * @param projectDir the current project directory.
   * @param repository the current repository location.
   */
  public FileNewProjectTreeModel(File projectDir, File repository) {
    // Without projectDir, the root is a placeholder, and the repository node becomes its child.
    super(new DefaultMutableTreeNode(projectDir != null ? projectDir : new Integer(DEFAULT_TREE_REP_PROJECT)));
    if (projectDir != null) {
      // A repository placeholder is added only while no repository has been chosen yet.
      if (repository == null) {
        DefaultMutableTreeNode nRoot = (DefaultMutableTreeNode) getRoot();
        nRoot.add(new DefaultMutableTreeNode(new Integer(DEFAULT_TREE_REPOSITORY)));
      }
      init((DefaultMutableTreeNode) getRoot(), projectDir);
    }
    if (repository != null) {
      DefaultMutableTreeNode n = new DefaultMutableTreeNode(repository);
      DefaultMutableTreeNode rNode = (DefaultMutableTreeNode) getRoot();
      // Index 0 puts the repository above the project's files and above any placeholder.
      rNode.insert(n, 0);
      init(n, repository);
    }
  }

  /**
   * {@inheritDoc}
   * @see org.ralbevik.gui.util.tree.TreeModel#init()
   */
  protected void init() {
    // Do nothing this version use a file constructor
  }

  // Adds the content of f below node, recursing into sub directories.
  private void init(DefaultMutableTreeNode node, File f) {

    // listFiles returns null for a non-directory or on an I/O error, which ends the recursion at
    // that node.
    File[] files = f.listFiles();
    if (files == null)
      return;
    for(int i = 0; i < files.length; i++) {
      DefaultMutableTreeNode n = new DefaultMutableTreeNode(files[i]);
      node.add(n);
      // Recurses into every subdirectory, so the recursion depth follows the directory depth.
      if (files[i].isDirectory())
        init(n, files[i]);
    }
  }
}
