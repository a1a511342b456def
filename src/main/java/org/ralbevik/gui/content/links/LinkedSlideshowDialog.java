/*
 * Shows a non-modal tree of linked slideshows: each links node holds its layout nodes, and each
 * layout node holds its slideshow directories. The open methods and the observer callbacks all
 * replace the tree model with a fresh LinkedSlideshowTreeModel and expand it; only open also shows
 * the dialog. A right click records the clicked node and shows a popup chosen by that node's user
 * object type. The popup's menu item then reads the recorded node to open the links manager, a
 * layout file or a slideshow.xml in an editor.
 */
package org.ralbevik.gui.content.links;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.project.ProjectChangeObserver;
import org.ralbevik.project.links.LinkedSlideshow;

public class LinkedSlideshowDialog extends JDialog implements ProjectChangeObserver {
  //$SERIALIZATION-FORMAT$
  private static final long serialVersionUID = 1;

  /**
   * Constructor modes: each selects a title key, and SELECTION also selects its own preferences
   * category.
   */
  public static final int INCONSISTENTCY = 0;
  public static final int SELECTION = 1;

  private JPanel mainContentPane = null;
  private JScrollPane scrollPane = null;
  private JTree tree = null;
  private JPanel controlPanel = null;
  private JButton closeButton = null;
  private TextDisplayer textDisplayer = null;
  private JPopupMenu linksPopupMenu = null;
  private JPopupMenu layoutPopupMenu = null;
  private JPopupMenu slideshowPopupMenu = null;
  private JMenuItem manageLinksMenuItem = null;
  private JMenuItem editLayoutMenuItem = null;
  private JMenuItem editSlidehowMenuItem = null;
  /**
   * Set by onMouseClicked on every click and read later by the menu item listeners, so it holds
   * the node the open popup was chosen for.
   */
  DefaultMutableTreeNode nodeUnderAction;


  public LinkedSlideshowDialog(Frame owner, int mode) {
    super(owner);
    setModal(false);
    // Must be created before initialize, because the close button and the menu items register
    // their text with it when they are built.
    textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
    initialize();

    // Variable title management
    String prefsCategory = getClass().getName();
    // The category is the class name, with ".selection" appended in SELECTION mode so the two
    // modes are configured under different names; any other mode value sets no title and keeps the
    // plain class name.
    switch (mode) {
      case INCONSISTENTCY :
        textDisplayer.registerTitle(this, "title.inconsistent");
        break;
      case SELECTION :
        textDisplayer.registerTitle(this, "title.selection");

        prefsCategory += ".selection";
        break;
    }

    // Runs after initialize and the title registration, once every component exists.
    ComponentConfigurator.configure(this, prefsCategory);
  }


  /**
   * Builds the tree for one linked slideshow; a null argument gives a single empty-selection
   * message node instead.
   */
  public void open(LinkedSlideshow linkedSlideshow) {
    tree.setModel(new LinkedSlideshowTreeModel(linkedSlideshow));
    TreeHelper.expandAll(tree);
    setVisible(true);
  }

  /**
   * Builds one links node per list entry; an empty list gives a single message node.
   */
  public void open(List linkedSlideshows){
    tree.setModel(new LinkedSlideshowTreeModel(linkedSlideshows));
    TreeHelper.expandAll(tree);
    setVisible(true);
  }

  /**
   * Observer callback that rebuilds the tree without changing the dialog's visibility.
   */
  public void linkedSlideShowsChanged(List linkedSlideshows) {
    dataChanged(linkedSlideshows);
  }

  /**
   * Same rebuild as open but without setVisible, so a hidden dialog stays hidden.
   */
  public void dataChanged(LinkedSlideshow linkedSlideshow) {
    tree.setModel(new LinkedSlideshowTreeModel(linkedSlideshow));
    TreeHelper.expandAll(tree);
  }

  public void dataChanged(List linkedSlideshows){
    tree.setModel(new LinkedSlideshowTreeModel(linkedSlideshows));
    TreeHelper.expandAll(tree);
  }

  private void initialize() {
    this.setSize(300, 200);
    // The lazy getters build the whole component tree here; each one creates its component on its
    // first call and returns the same one afterwards.
    this.setContentPane(getMainContentPane());
  }

  /**
   * This method initializes mainContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getMainContentPane() {
    if (mainContentPane == null) {
      mainContentPane = new JPanel();
      mainContentPane.setLayout(new BorderLayout());
      mainContentPane.add(getScrollPane(), BorderLayout.CENTER);
      mainContentPane.add(getControlPanel(), BorderLayout.SOUTH);
    }
    return mainContentPane;
  }

  /**
   * This method initializes scrollPane
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScrollPane() {
    if (scrollPane == null) {
      scrollPane = new JScrollPane();
      scrollPane.setViewportView(getTree());
    }
    return scrollPane;
  }

  /**
   * This method initializes tree
   *
   * @return javax.swing.JTree
   */
  private JTree getTree() {
    if (tree == null) {
      tree = new JTree();
      // Starts with an empty model, so the tree shows nothing until open or dataChanged supplies
      // one.
      tree.setModel(new LinkedSlideshowTreeModel());
      tree.setCellRenderer(new LinkedSlideshowTreeCellRenderer());
      // The root carries a null user object, so only its children (links nodes or a message node)
      // are shown at the top level.
      tree.setRootVisible(false);
      LinksTreeUI.UI(tree);
      tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          onMouseClicked(e);
        }
      });
    }
    return tree;
  }

  void onMouseClicked(MouseEvent e) {
    nodeUnderAction = TreeHelper.getNode(tree, e);
    // Only a right button click on an actual node opens a popup; nodes of any other type, such as
    // the message text nodes, get none.
    if (nodeUnderAction != null && e.getButton() == MouseEvent.BUTTON3) {
      JPopupMenu popup = null;
      if (nodeUnderAction.getUserObject() instanceof LinkedSlideshow) {
        popup = getLinksPopupMenu();
      } else if (nodeUnderAction.getUserObject() instanceof SlideShowLayoutInfo) {
        popup = getLayoutPopupMenu();
      } else if (nodeUnderAction.getUserObject() instanceof File) {
        // A File user object is a slideshow directory under a layout node.
        popup = getSlideshowPopupMenu();
      }
      if (popup != null) {
        popup.show(tree, e.getX(), e.getY());
      }
    }
  }

  /**
   * This method initializes controlPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getControlPanel() {
    if (controlPanel == null) {
      controlPanel = new JPanel();
      controlPanel.setLayout(new FlowLayout());
      controlPanel.add(getCloseButton(), null);
    }
    return controlPanel;
  }

  /**
   * This method initializes closeButton
   *
   * @return javax.swing.JButton
   */
  private JButton getCloseButton() {
    if (closeButton == null) {
      closeButton = new JButton();
      textDisplayer.register(closeButton, "close.button");
      closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Hides rather than disposes, so the same dialog can be shown again through open.
          setVisible(false);
        }
      });
    }
    return closeButton;
  }

  /**
   * This method initializes linksPopupMenu
   *
   * @return javax.swing.JPopupMenu
   */
  private JPopupMenu getLinksPopupMenu() {
    if (linksPopupMenu == null) {
      linksPopupMenu = new JPopupMenu();
      linksPopupMenu.add(getManageLinksMenuItem());
    }
    return linksPopupMenu;
  }

  /**
   * This method initializes layoutPopupMenu
   *
   * @return javax.swing.JPopupMenu
   */
  private JPopupMenu getLayoutPopupMenu() {
    if (layoutPopupMenu == null) {
      layoutPopupMenu = new JPopupMenu();
      layoutPopupMenu.add(getEditLayoutMenuItem());
    }
    return layoutPopupMenu;
  }

  /**
   * This method initializes slideshowPopupMenu
   *
   * @return javax.swing.JPopupMenu
   */
  private JPopupMenu getSlideshowPopupMenu() {
    if (slideshowPopupMenu == null) {
      slideshowPopupMenu = new JPopupMenu();
      slideshowPopupMenu.add(getEditSlideshowMenuItem());
    }
    return slideshowPopupMenu;
  }

  /**
   * This method initializes manageLinksMenuItem
   *
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getManageLinksMenuItem() {
    if (manageLinksMenuItem == null) {
      manageLinksMenuItem = new JMenuItem();
      manageLinksMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // This menu is only shown for LinkedSlideshow nodes, which is what the cast relies on.
          performManageLinks((LinkedSlideshow) nodeUnderAction.getUserObject());
        }
      });
      textDisplayer.register(manageLinksMenuItem, "manage.links.menu.item");
    }
    return manageLinksMenuItem;
  }

  void performManageLinks(LinkedSlideshow linkedSlideshow) {
    Main.get().getRalbeVik().getLinksManagerDialog().open(linkedSlideshow);
  }

  /**
   * This method initializes editLayoutMenuItem
   *
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getEditLayoutMenuItem() {
    if (editLayoutMenuItem == null) {
      editLayoutMenuItem = new JMenuItem();
      editLayoutMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The layout node holds a SlideShowLayoutInfo; its file is the one opened.
          performEditLayout(((SlideShowLayoutInfo) nodeUnderAction.getUserObject()).getFile());
        }
      });
      textDisplayer.register(editLayoutMenuItem, "edit.layout.menu.item");
    }
    return editLayoutMenuItem;
  }


  void performEditLayout(File file) {
    // The editor is opened with the file's name together with the file.
    Main.get().getEditorManager().openEditor(file.getName(), file);
  }


  /**
   * This method initializes editSlidehowMenuItem
   *
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getEditSlideshowMenuItem() {
    if (editSlidehowMenuItem == null) {
      editSlidehowMenuItem = new JMenuItem();
      editSlidehowMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          performEditSlideshow((File) nodeUnderAction.getUserObject());
        }
      });
      textDisplayer.register(editSlidehowMenuItem, "edit.slideshow.menu.item");
    }
    return editSlidehowMenuItem;
  }


  /**
   * The node holds a slideshow directory, and the editor opens the slideshow.xml inside it; for a
   * directory /shows/intro that is /shows/intro/slideshow.xml.
   */
  void performEditSlideshow(File dir) {
    File f = new File(dir, "slideshow.xml");
    Main.get().getEditorManager().openEditor(f.getName(), f);
  }


}
