package org.ralbevik.gui.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.project.SlideShowProject;

/**
 * This class manages the selected and checked elements in the file tree.
 * It extends DefaultTreeSelectionModel for firing events only on the tree 
 * selection. Henceforth, it is recommended to not use the listeners on the tree
 * and instead to use listeners on this. (a first level of event filtering)<br>
 * This FileSelection manage two elements :
 * - selected  nodes of the tree representing the file and forders.<br>
 * - checked nodes of the tree representing the file and forders the user want 
 * to refer in his slideshow.
 * Two listeners mechanism exists.<br>
 * - the under laying tree, triggering event on the selection of files.<br>
 * - this extends DefaultTreeSelectionModel not extending valueChanged
 *  in order to trigger FileSelectionObserver only for checked events.
 */
public class FileSelection extends DefaultTreeSelectionModel
{
    private static final long serialVersionUID = 2324260823948129074L;

    private JTree tree;

    /**
     * The slide show visible selected files.
     */
    private Set slideShowSelection = new HashSet();

    /**
     * Checked tree nodes, each expected to carry a File user object. Parents checked on the way up
     * add no file to slideShowSelection. Only nodes checked downward or through setCheckedNodes
     * contribute one.
     */
    private Set checkedNodes = new HashSet();

    private Set observers = new HashSet();

    /**
     * Set to true by any event from this selection model and not reset within this class.
     * managedCheckedElement uses it as the new check state.
     */
    boolean selectionChanged = false;

    /**
     * Creates teh file selection associated to the tree
     * 
     * @param tree
     *            the tree related to the selection
     */
    public FileSelection(JTree tree)
    {
        this.tree = tree;
        // Single selection keeps tree.getSelectionPath() the only path managedCheckedElement may
        // have to clear.
        setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e)
            {
                selectionChanged(e);
            }
        });
    }

    /**
     * Adds the specified file selection observer to receive file selection
     * changed events. Is an observer is already listenning on that manager,
     * this has no effect (same as HashSet).
     * 
     * @param observer
     *            the file selection observer to be added.
     */
    public void addObserver(FileSelectionObserver observer)
    {
        observers.add(observer);
    }

    /**
     * Removes the specified file selection observer. If the manager is not
     * listenning for that observer, this has no effect.
     * 
     * @param observer
     *            the file selection observer to be removed.
     */
    public void removeObserver(FileSelectionObserver observer)
    {
        observers.remove(observer);
    }

    /**
     * Returns a new set of all directories selected with the checkboxes.
     * 
     * @return the set of selected files directories.
     */
    public Set getAllDircetorySelection()
    {
        Set set = new HashSet();
        for (Iterator i = checkedNodes.iterator(); i.hasNext();)
        {
            // The cast relies on every checked node holding a File, which isCheckableNode
            // guarantees for nodes checked through setCheckedNode.
            File f = (File) ((DefaultMutableTreeNode) i.next()).getUserObject();
            set.add(f);
        }
        return set;

    }

    /**
     * Returns the number of directories selected with the checkboxes.
     * 
     * @param excludeRepository
     *            exclude the directories that are copied during the creation
     *            of the slide show (in repository subdiectory).
     * @return the number of selected directories.
     */
    public int countDirectorySelection(boolean excludeRepository)
    {
        // Starts from all checked nodes and subtracts those under the repository directory. For
        // example, 5 checked with 2 in the repository gives 3.
        int nb = checkedNodes.size();
        if (excludeRepository)
        {
            // Reads the current project only when excludeRepository is true.
            File baseDir = Main.get().getCurrentProject()
                    .getRepositoryDirectory();
            for (Iterator i = checkedNodes.iterator(); i.hasNext();)
            {
                File f = (File) ((DefaultMutableTreeNode) i.next())
                        .getUserObject();
                if (FileHelper.hasDirInPath(f, baseDir))
                {
                    nb--;
                }
            }
        }
        return nb;
    }

    /**
     * Returns a set<File>ato be modified representing only the directories
     * selected with the checkboxes under the src directory. This is a new set,
     * empty if none directory are selected (never null).
     * 
     * @return the set of selected directories.
     */
    public Set getDircetorySelection()
    {
        return getDircetorySelection(false);
    }

    /**
     * Returns a set<File>ato be modified representing only the directories
     * selected with the checkboxes under the repository directory. This is a new set,
     * empty if none directory are selected (never null).
     * 
     * @return the set of selected directories.
     */
    public Set getRepositoryDircetorySelection()
    {
        return getDircetorySelection(true);
    }

    /**
     * Returns a set<File> to be modified representing only the directories
     * selected with the checkboxes under the src or repository directory.
     * This is a new set, empty if none directory are selected
     * (never null).
     * 
     * @param inRepository
     *          true for repository, false for src
     * @return the set of selected directories.
     */
    private Set getDircetorySelection(boolean inRepository)
    {
        Set set = new HashSet();
        SlideShowProject project = Main.get().getCurrentProject();
        File baseDir = inRepository ? project.getRepositoryDirectory() : project.getSrcDirectory();
        for (Iterator i = checkedNodes.iterator(); i.hasNext();)
        {
            File f = (File) ((DefaultMutableTreeNode) i.next()).getUserObject();
            if (FileHelper.hasDirInPath(f, baseDir))
            {
                set.add(f);
            }
        }
        return set;
    }

    /**
     * Returns the set of files selected in the slide show. This is the
     * internal set and is not to be modified.
     * 
     * @return the set of files selected.
     */
    public Set getSlideShowSelection()
    {
        return slideShowSelection;
    }

    /**
     * Returns if the slide show has a selection.
     * 
     * @return true if selection exists (i.e. at least one file), false
     *         otherwise.
     */
    public boolean hasSlideShowSelection()
    {
        return !slideShowSelection.isEmpty();
    }

    /**
     * Returns the number of files selected in the slide show.
     * 
     * @return the number of selected files in slideshow.
     */
    public int getSlideShowSelectionCount()
    {
        return slideShowSelection.size();
    }

    /**
     * Gets the set of checked nodes. This is the internal set and is not to
     * be modified.
     * 
     * @return the set of checke nodes.
     */
    public Set getChechedNodes()
    {
        return checkedNodes;
    }

    /**
     * Returns if the manager has at least one checked node.
     * 
     * @return <code>true</code> if this manager has at least one checked
     *         node, <code>false</code> otherwise.
     */
    public boolean hasCheckedNode()
    {
        return !checkedNodes.isEmpty();
    }

    /**
     * Returns if the specified node is checked.
     * 
     * @param node
     *            the node to be checked.
     * @return <code>true</code> if the node is checked, <code>false</code>
     *         otherwise.
     */
    public boolean isCheckedNode(DefaultMutableTreeNode node)
    {
        return checkedNodes.contains(node);
    }

    /**
     * Uncheck all checked items.
     */
    public void uncheckAll()
    {
        // A copy is taken first so the nodes can still be repainted after the set is cleared.
        // Observers are notified even when nothing was checked.
        Set nodes = new HashSet(checkedNodes);
        checkedNodes.clear();
        slideShowSelection.clear();
        for (Iterator i = nodes.iterator(); i.hasNext();)
        {
            ((DefaultTreeModel) tree.getModel())
                    .nodeChanged((DefaultMutableTreeNode) i.next());
        }
        notifyObservers();
    }

    /**
     * Sets the checked nodes, and change the associated state in the tree.
     * 
     * @param nodes
     *            the nodes to reset after model reloading. The model must be
     *            the same!
     */
    void setCheckedNodes(Set nodes)
    {
        // Replaces the state wholesale without recursing up or down, so parents and children are
        // not adjusted. Observers are notified even if nothing changed.
        checkedNodes.clear();
        slideShowSelection.clear();

        checkedNodes.addAll(nodes);

        for (Iterator i = nodes.iterator(); i.hasNext();)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) i.next();
            File f = slideShowFile(node);
            if (f != null)
            {
                slideShowSelection.add(f);
            }
            ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
        }
        notifyObservers();
    }

    /**
     * Returns if every checkable child of the specified node is checked.
     * 
     * @param node
     *            the node to check
     * @return <code>true</code> if no checkable child of this node is
     *         unchecked, <code>false</code> otherwise.
     */
    public boolean hasChildUnchecked(DefaultMutableTreeNode node)
    {
        // The loop stops at the first checkable child found unchecked. Returns true when every
        // checkable child is checked, including when there is none.
        boolean checkedChild = true;
        for (Enumeration e = node.children(); e.hasMoreElements()
                && checkedChild;)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (isCheckableNode(n))
            {
                checkedChild = isCheckedNode(n);
            }
        }
        return checkedChild;
    }

    /**
     * Returns if there is no child checked from the specified node?
     * 
     * @param node
     *            the node to check
     * @return <code>true</code> if no child of this node is checked,
     *         <code>false</code> otherwise.
     */
    public boolean noChildrenChecked(DefaultMutableTreeNode node)
    {
        // Non checkable children are ignored, so a node whose children are all non checkable
        // counts as having none checked.
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (isCheckableNode(n) && isCheckedNode(n))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Action when selected nodes change on the tree.
     * 
     * @param e
     *            event of the tree selection.S
     */
    void selectionChanged(TreeSelectionEvent e)
    {
        selectionChanged = true;
    }

    /**
     * Observers are called in HashSet order, which is unspecified.
     */
    private void notifyObservers()
    {
        for (Iterator i = observers.iterator(); i.hasNext();)
        {
            FileSelectionObserver o = (FileSelectionObserver) i.next();
            o.fileSelectionChanged(this);
        }
    }

    /**
     * Action when a node is checked or not in the file selection manager.
     * 
     * @param node
     *            the node to be managed
     */
    void managedCheckedElement(DefaultMutableTreeNode node)
    {
        // The flag is read before removeSelectionPath, because removing a path from this model can
        // fire its listener, which sets the flag to true.
        boolean check = selectionChanged;
        
        if (!selectionChanged && tree.getSelectionPath() != null)
        {
            removeSelectionPath(tree.getSelectionPath());
        }

        setCheckedNode(node, check);
    }

    /**
     * Recursively checks the node and it's children and parents if
     * <code>check</code> is <code>true</code> ; unchecks them if
     * <code>check</code> is <code>false</code> .
     * 
     * @param node
     *            the node to set.
     * @param check
     *            if <code>true</code> the node will be check, if
     *            <code>false</code> the node will be uncheck.
     */
    public void setCheckedNode(DefaultMutableTreeNode node, boolean check)
    {
        // Holds only nodes whose state actually changed. Each is repainted once, and observers are
        // notified only when at least one changed.
        ArrayList changes = new ArrayList();
        if (check)
        {
            recursiveCheckDown(node, changes);
            // Parents are checked as soon as one child is, climbing until an ancestor is not
            // checkable or already checked.
            recursiveCheckUp((DefaultMutableTreeNode) node.getParent(), changes);
        }
        else
        {
            recursiveUncheckDown(node, changes);
            // A parent is unchecked only once none of its checkable children remains checked.
            recursiveUncheckUp((DefaultMutableTreeNode) node.getParent(),
                    changes);
        }

        for (Iterator i = changes.iterator(); i.hasNext();)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) i.next();
            ((DefaultTreeModel) tree.getModel()).nodeChanged(n);
        }

        if (!changes.isEmpty())
        {
            notifyObservers();
        }
    }

    // check the parents
    private void recursiveCheckUp(DefaultMutableTreeNode node, List changes)
    {
        // add returns false for a node already checked, which stops the climb.
        if (isCheckableNode(node) && checkedNodes.add(node))
        {
            changes.add(node);
            recursiveCheckUp((DefaultMutableTreeNode) node.getParent(), changes);
        }
    }

    // recursively check the children
    private void recursiveCheckDown(DefaultMutableTreeNode node, List changes)
    {
        // A non checkable node stops the descent, so its children are not visited even if they are
        // checkable.
        if (isCheckableNode(node))
        {
            // Children are still visited when this node was already checked, since some of them
            // may not be.
            if (checkedNodes.add(node))
            {
                changes.add(node);
                File f = slideShowFile(node);
                if (f != null)
                {
                    slideShowSelection.add(f);
                }
            }
            for (Enumeration e = node.children(); e.hasMoreElements();)
            {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e
                        .nextElement();
                recursiveCheckDown(n, changes);
            }
        }
    }

    // uncheck the parents that have no checked child left
    private void recursiveUncheckUp(DefaultMutableTreeNode node, List changes)
    {
        if (isCheckableNode(node))
        {
            boolean check = noChildrenChecked(node);
            // Going up, a parent's content file is left in slideShowSelection, matching
            // recursiveCheckUp, which never adds one.
            if (check && checkedNodes.remove(node))
            {
                changes.add(node);
                recursiveUncheckUp(
                        (DefaultMutableTreeNode) node.getParent(), changes);
            }
        }
    }

    // uncheck the children
    private void recursiveUncheckDown(DefaultMutableTreeNode node, List changes)
    {
        // As when checking, a non checkable node ends the descent and its subtree keeps its state.
        if (isCheckableNode(node))
        {
            if (checkedNodes.remove(node))
            {
                changes.add(node);
                File f = slideShowFile(node);
                if (f != null)
                {
                    slideShowSelection.remove(f);
                }
            }
            for (Enumeration e = node.children(); e.hasMoreElements();)
            {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e
                        .nextElement();
                recursiveUncheckDown(n, changes);
            }
        }
    }

    // first child of the node that is a slide show content file, or null
    private File slideShowFile(DefaultMutableTreeNode node)
    {
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e
                    .nextElement();
            // Every child must hold a File user object; any other type fails this cast. At most
            // one file per node reaches slideShowSelection.
            File f = (File) n.getUserObject();
            if (SlideShowProject.isContentFile(f))
            {
                return f;
            }
        }
        return null;

    }

    /**
     * Returns if the specified node is in the repository directory.
     * 
     * @param node
     *            the node to check.
     * @return <code>true</code> if the node is in the repository,
     *         <code>false</code> otherwise.
     */
    public boolean isRepositoryDiretory(DefaultMutableTreeNode node)
    {
        File f = (File) node.getUserObject();
        return FileHelper.hasDirInPath(f, Main.get().getCurrentProject()
                .getRepositoryDirectory());
    }

    /**
     * Returns if the specified node is checkable or not. Checkable nodes
     * are non empty directory nodes under the src directory (or under the
     * repository directory in repository mode), excluding the image
     * directories of a slide show (see {@link FileManager}).
     * 
     * @param node
     *            the node to be checked.
     * @return <code>true</code> if the node is checkable, <code>false</code>
     *         otherwise.
     */
    public boolean isCheckableNode(DefaultMutableTreeNode node)
    {
        // no file user object : not checkable
        if (!(node.getUserObject() instanceof File))
        {
            return false;
        }
        File f = (File) node.getUserObject();
        // Short-circuit order matters: without a current project, getCurrentProject() is never
        // reached. The repository directory counts only in repository mode.
        return (Main.get().hasCurrentProject()
                && f.isDirectory() && !FileHelper.isEmpty(f) && !FileManager
                .isDirectImageDirSlideShow(f) && ((FileHelper.hasDirInPath(f,
                        Main.get().getCurrentProject()
                                .getSrcDirectory()))
                || (Main.get().getRalbeVik().isRepositoryMode() && FileHelper
                        .hasDirInPath(f, Main.get().getCurrentProject()
                                .getRepositoryDirectory()))));
    }
}
