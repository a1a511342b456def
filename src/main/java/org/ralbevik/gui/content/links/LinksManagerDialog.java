/*
 * Lets the user view and edit the previous and next links between the slideshows of a linked set.
 * open reads each slideshow directory's slideshow.xml into contentInfos, keeps a parallel snapshot
 * in contentInfosIni, and shows one tree node per slideshow with its links as child nodes. Kind
 * buttons, the circular check box, the 'a' and 'z' keys and right-click menus change links in
 * memory, either through the Linker or directly; changes come back through linkChanged or
 * linkNodeChanged, which rebuild the affected node and enable Apply and Reset. Apply writes every
 * slideshow and reloads its open editor, Reset rereads the links from disk, OK saves only when
 * Apply is enabled, and Abort hides the dialog without saving. Every action reads contentInfos, so
 * it works only between open and close.
 */
package org.ralbevik.gui.content.links;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.SlideShowRefInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.data.content.xml.ContentSerializer;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.content.ContentElementEditorObserver;
import org.ralbevik.gui.content.ContentTreeCellEditor;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.util.ActiveLabel;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;
import org.ralbevik.produce.links.LinkChangeEvent;
import org.ralbevik.produce.links.LinkChangeListener;
import org.ralbevik.produce.links.Linker;
import org.ralbevik.project.links.LinkedSlideshow;

public class LinksManagerDialog extends JDialog implements
		LinkChangeListener, ContentElementEditorObserver {

	private static final long serialVersionUID = 6928983133022009591L;

	private static final String HELP_ICON = "/images/common/help.png";

	private static final String LINKS_TITLE_ICON = "/images/links/next-previous.png";

	private static final String LINKS_WARN_ICON = "/images/links/next-previous-warn.png";

	private static final String ICON_CIRCULAR = "/images/links/circular.png";

	private static final String ICON_CIRCULAR_SELECTED = "/images/links/circularSelected.png";

	private static final String ICON_NO_LINK = "/images/links/no-link.png";

	private static final String ICON_NO_LINK_OVER = "/images/links/no-link-over.png";

	private static final String ICON_NEXT_LINK = "/images/links/next-link.png";

	private static final String ICON_NEXT_LINK_OVER = "/images/links/next-link-over.png";

	private static final String ICON_PREVIOUS_LINK = "/images/links/previous-link.png";

	private static final String ICON_PREVIOUS_LINK_OVER = "/images/links/previous-link-over.png";

	private static final String ICON_NEXT_PERVIOUS_LINK = "/images/links/next-previous-link.png";

	private static final String ICON_NEXT_PERVIOUS_LINK_OVER = "/images/links/next-previous-link-over.png";

	private static final String helpLinks = "linksdialog"; //$NON-NLS-1$

	/**
	 * Working set in display order; the array order is the chain order used for linking and the
	 * index order of the tree children and add menus, and it is null after OK or Abort.
	 */
	SlideShowContentInfo[] contentInfos;

	private LinksManagerObserver observer;

	/**
	 * Supplies the slideshow directories and the consistency flag that picks the title icon.
	 */
	LinkedSlideshow linkedSlideshow;

	/**
	 * Snapshot of the array slots taken at open and at each Apply; it holds the same objects as
	 * contentInfos, so only a change of order shows up as a difference.
	 */
	private SlideShowContentInfo[] contentInfosIni;

	/**
	 * Becomes true once an in-place edit of a link's text ends with a change.
	 */
	private boolean linkTextModified = false;

	/**
	 * Orders by file path descending, so /shows/b/slideshow.xml comes before
	 * /shows/a/slideshow.xml.
	 */
	private Comparator invAlpha = new Comparator() {
		
		@Override
		public int compare(Object arg0, Object arg1) {
			final SlideShowContentInfo first = (SlideShowContentInfo) arg0;
			final SlideShowContentInfo second = (SlideShowContentInfo) arg1;
			return second.getFile().compareTo(first.getFile());
		}
	};

	/**
	 * Orders by file path ascending, the same order open starts from.
	 */
	private Comparator alpha = new Comparator() {
		
		@Override
		public int compare(Object arg0, Object arg1) {
			final SlideShowContentInfo first = (SlideShowContentInfo) arg0;
			final SlideShowContentInfo second = (SlideShowContentInfo) arg1;
			return first.getFile().compareTo(second.getFile());
		}
	};

	/**
	 * Circular state saved at the last Apply; Reset puts the check box back to it. It starts false
	 * and open does not change it.
	 */
	private boolean isCircular = false;

	private ContentDeserializer deserializer = new ContentDeserializer();

	private ContentSerializer serializer = new ContentSerializer();

	private TextDisplayer textDisplayer;

	private Linker linker;

	/**
	 * Slideshow under the last right-click; add previous and add next write their link into it,
	 * and it is null when the click did not hit a slideshow node.
	 */
	private SlideShowContentInfo currentContentInfo = null;

	private JPanel jContentPane = null; 

	private JSplitPane mainSplitPane = null; 

	private JPanel optionsAndActionsPanel = null;

	private JScrollPane contentFilesScrollPane = null;

	private JPanel footerPanel = null;

	private JButton okButton = null; 

	private JPanel headerPanel = null;

	private JLabel titleLabel = null;

	private JCheckBox circularCheckBox = null;

	private JLabel helpLabel = null;

	private JTree slideShowContentsTree = null;

	private JButton resetButton = null;

	private JButton applyButton = null;

	private JPanel applyResetPanel = null;

	private JButton abortButton = null;

	private JPanel optionActionMainPanel = null;

	private ActiveLabel noLinkButton = null;

	private ActiveLabel nextOnlyButton = null;

	private ActiveLabel previousOnlyButton = null;

	private ActiveLabel nextPreviousButton = null;

	private JPopupMenu linkPopupMenu = null;

	private JMenuItem removeLinkMenuItem = null;

	private JPopupMenu slideshoxPopupMenu = null;

	private JMenu addPerviousMenu = null;

	private JMenu addNextMenu = null;

	/**
	 * Node under the last right-click; performRemoveLink reads the link and its parent slideshow
	 * from it.
	 */
	private DefaultMutableTreeNode currentNodeInAction;

	/**
	 * Link kind last applied to the whole set: -2 before any kind is chosen, -1 after clearing,
	 * otherwise 0, 1 or 2 as passed by the kind buttons.
	 */
	private int lastLinkType = -2;
	/**
	 * Class cached at first construction to build the text displayer.
	 */
	static Class dialogClass;

	/**
	 * The editors container is registered with the linker before the dialog itself, and the UI is
	 * built before preferences are applied because applyPreferences needs mainSplitPane to exist.
	 */
	public LinksManagerDialog(JFrame owner) {
		super(owner);
		linker = new Linker();
		linker.addLinkChangeListener((LinkChangeListener) Main.get()
				.getEditorsContainer());
		// The displayer must exist before initialize, because each component getter registers its
		// text key with it.
		textDisplayer = TextDisplayManager
				.createTextDisplayFor((dialogClass == null ? (dialogClass = classForName("org.ralbevik.gui.content.links.LinksManagerDialog")) : dialogClass)); //$NON-NLS-1$
		initialize();
		applyPreferences();
		// Because the dialog is modal, setVisible(true) in open blocks until OK or Abort hides it.
		setModal(true);
		linker.addLinkChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ralbevik.gui.content.ContentElementEditorObserver#getTextEncoding()
	 */
	public String getTextEncoding() {
		// No encoding applies to the dialog as a whole; the overload taking a node returns the
		// encoding of that link's slideshow.
		return null;
	}

	public LinksManagerObserver getObserver() {
		return observer;
	}

	public void setObserver(LinksManagerObserver observer) {
		this.observer = observer;
	}

	/**
	 * Rebuilds all state from the given set each time, so a dialog that was closed can be opened
	 * again.
	 */
	public void open(LinkedSlideshow linkedSlideshow) {

		this.linkedSlideshow = linkedSlideshow;

		initSlideShowDirsPresentation();
		
		TreeHelper.expandAll(slideShowContentsTree);

		linkTextModified = false;

		// Both buttons start disabled because nothing differs from disk yet; they are enabled by
		// the first link change, edit or reorder.
		getApplyButton().setEnabled(false);
		getResetButton().setEnabled(false);

		setVisible(true);
	}

	void doClose() {
		// An enabled Apply button marks unsaved changes, so OK saves them before hiding.
		if (getApplyButton().isEnabled()) {
			doSaveAll();
		}
		contentInfos = null;
		setVisible(false);
	}

	void doAbort() {
		contentInfos = null;
		setVisible(false);
	}

	/**
	 * Writes every slideshow, not only the changed ones, and reloads any open editor on the same
	 * file so that it shows the new links; the observer then gets the full array.
	 */
	void doSaveAll() {
		for (int i = 0; i < contentInfos.length; i++) {
			serializer.serialize(contentInfos[i]);
			final File f = contentInfos[i].getFile();
			Editor e = Main.get().getEditorsContainer().getEditor(f);
			if (e != null) {
				e.reload();
			}
		}
		if (observer != null) {
			observer.linksChanged(contentInfos);
		}
	}

	/**
	 * Update All links
	 */
	void doUpdateAllLinks() {
		// -1 means the last set-wide action was a clear, so after a reorder the links are cleared
		// again; otherwise doCreateLinks relinks, and does nothing at -2.
		if (lastLinkType == -1) {
			performClearLinks();
		} else {
			doCreateLinks();
		}
	}

	/**
	 * Does nothing after clearing or before any kind is chosen. Otherwise it relinks with the
	 * current circular state, which is why it is also called from the circular check box.
	 */
	void doCreateLinks() {
		if (lastLinkType >= 0) {
			performCreateLinks(lastLinkType);
		}
	}

	/**
	 * type is 0 for next only, 1 for previous only and 2 for both, as passed by the kind buttons;
	 * it is remembered so that later reorders and circular toggles reuse it.
	 */
	void performCreateLinks(final int type) {
		lastLinkType = type;
		getCircularCheckBox().setEnabled(true);
		linker.link(contentInfos, type, circularCheckBox.isSelected());
	}

	void performClearLinks() {
		lastLinkType = -1;
		linker.clear(contentInfos);
	}

	/**
	 * Undoes everything since open or the last Apply: the slot copy restores the old order, and
	 * because those are the same objects that were edited, their links are cleared and then
	 * refilled from the next and previous links read back from each file.
	 */
	void doReset() {
		for (int i = 0; i < contentInfos.length; i++) {
			contentInfos[i] = contentInfosIni[i];
			final SlideShowContentInfo contentInfo = contentInfos[i];
			contentInfo.setNext((SlideShowRefInfo) null);
			contentInfo.setPrevious((SlideShowRefInfo) null);
			final SlideShowContentInfo oldCInfo = deserializer
					.deserialize(contentInfo.getFile());
			if (oldCInfo.hasNextLink()) {
				contentInfo.setNext(oldCInfo.getNext().getHref(), oldCInfo
						.getNext().getText());
			}
			if (oldCInfo.hasPreviousLink()) {
				contentInfo.setPrevious(oldCInfo.getPrevious().getHref(), oldCInfo.getPrevious().getText());
			}
		}
		// The tree and menus are rebuilt because both the order and the links may have changed,
		// and menu item i must match contentInfos[i].
		updateTreeChildren();
		updateMenus();
		circularCheckBox.setSelected(isCircular);
		resetButton.setEnabled(false);
		applyButton.setEnabled(false);
	}

	/**
	 * After saving, the snapshot takes the current order, so a later Reset returns to this order
	 * rather than to the one from open.
	 */
	void doApply() {
		doSaveAll();
		for (int i = 0; i < contentInfos.length; i++) {
			contentInfosIni[i] = contentInfos[i];
		}
		isCircular = circularCheckBox.isSelected();
		resetButton.setEnabled(false);
		applyButton.setEnabled(false);
	}

	/**
	 * Rebuilds the children of a single slideshow node from that slideshow's current links, then
	 * expands it so that the new links are visible.
	 */
	private void linkNodeChanged(final SlideShowContentInfo contentInfo) {
		getApplyButton().setEnabled(true);
		getResetButton().setEnabled(true);
		final LinksManagerTreeModel treeModel = (LinksManagerTreeModel) slideShowContentsTree
				.getModel();
		final DefaultMutableTreeNode node = treeModel
				.getNodeFromUserObject(contentInfo);
		node.removeAllChildren();
		treeModel.addChildren(node, contentInfo);
		treeModel.nodeStructureChanged(node);
		TreeHelper.expandNode(slideShowContentsTree, node);
	}

	/**
	 * 'a' and 'z' reorder and relink, and Enter starts editing when a link node is selected. The
	 * identity check then enables Apply and Reset after a reorder: for example, [A, B] sorted with
	 * 'z' becomes [B, A], and slot 0 no longer matches the snapshot.
	 */
	void onKeyTypedOnTree(final KeyEvent e) {
		if (e.getKeyChar() == 'a') {
			setAlphbeticOrder();
		} else if (e.getKeyChar() == 'z') {
			setAlphabeticOrderInverse();
		} else if (e.getKeyChar() == '\n') {
			final TreePath tPath = slideShowContentsTree.getSelectionPath();
			if (tPath != null) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tPath
						.getLastPathComponent();
				if (node.getUserObject() instanceof SlideShowRefInfo) {
					// The tree stays non-editable except for this explicit start;
					// elementEditionEnd turns editing off again.
					slideShowContentsTree.setEditable(true);
					slideShowContentsTree.startEditingAtPath(tPath);
				}
			}
		}
		for (int i = 0; i < contentInfos.length; i++) {
			if (contentInfos[i] != contentInfosIni[i]) {
				applyButton.setEnabled(true);
				resetButton.setEnabled(true);
				break;
			}
		}
	}

	/**
	 * Sorts first, then rebuilds the tree and menus to the new order, then relinks so that the
	 * chain follows that order.
	 */
	private void setAlphbeticOrder() {
		Arrays.sort(contentInfos, alpha);
		updateTreeChildren();
		updateMenus();
		doUpdateAllLinks();
	}

	private void setAlphabeticOrderInverse() {
		Arrays.sort(contentInfos, invAlpha);
		updateTreeChildren();
		updateMenus();
		doUpdateAllLinks();
	}

	/**
	 * Replaces every child of the root with fresh nodes built in array order.
	 */
	private void updateTreeChildren() {
		final LinksManagerTreeModel treeModel = (LinksManagerTreeModel) slideShowContentsTree
				.getModel();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel
				.getRoot();
		root.removeAllChildren();
		for (int i = 0; i < contentInfos.length; i++) {
			root.add(treeModel.createNode(contentInfos[i]));
		}
		treeModel.nodeStructureChanged(root);
		TreeHelper.expandAll(slideShowContentsTree);
	}

	/**
	 * Rebuilt whenever the order changes, because onMouseCliked enables menu item i according to
	 * contentInfos[i].
	 */
	void updateMenus() {
		getAddPerviousMenu().removeAll();
		getAddNextMenu().removeAll();
		initMenus();
	}

	/*
	 * Initialise les presentations - Set Contents Icons.
	 */
	private void initSlideShowDirsPresentation() {

		Collection dirs = linkedSlideshow.getSlideshows();
		final File[] slideShowDirs = (File[])dirs.toArray(new File[dirs.size()]);

		// Sorting the directories with File's natural path order fixes the initial chain order.
		Arrays.sort(slideShowDirs);

		contentInfos = new SlideShowContentInfo[slideShowDirs.length];
		for (int i = 0; i < slideShowDirs.length; i++) {
			final File file = new File(slideShowDirs[i], "slideshow.xml"); //$NON-NLS-1$
			contentInfos[i] = deserializer.deserialize(file);
		}

		// Copies the references rather than the objects, so the snapshot records order only.
		contentInfosIni = new SlideShowContentInfo[contentInfos.length];
		for (int i = 0; i < contentInfos.length; i++) {
			contentInfosIni[i] = contentInfos[i];
		}

		slideShowContentsTree.setModel(new LinksManagerTreeModel(contentInfos));

		// The warning icon is shown when the set reports that it is not consistent.
		titleLabel.setIcon(RalbeVikUI.getIcon(linkedSlideshow.isConsistent() ? LINKS_TITLE_ICON
				: LINKS_WARN_ICON));

		updateMenus();
	}

	/**
	 * Adds one previous item and one next item per slideshow, each labelled with the slideshow's
	 * directory name; each listener captures its own target info.
	 */
	private void initMenus() {
		for (int i = 0; i < contentInfos.length; i++) {
			final SlideShowContentInfo info = contentInfos[i];
			final String name = info.getFile().getParentFile().getName();
			JMenuItem item = new JMenuItem();
			item.setText(name);
			item.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					performAddPrevious(info);
				}
			});
			getAddPerviousMenu().add(item);
			item = new JMenuItem();
			item.setText(name);
			item.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					performAddNext(info);
				}
			});
			getAddNextMenu().add(item);
		}
	}

	/**
	 * currentContentInfo was set by the right-click that opened this menu.
	 */
	void performAddPrevious(final SlideShowContentInfo info) {
		final SlideShowRefInfo link = getLinkInfo(info, "PREVIOUS"); //$NON-NLS-1$
		currentContentInfo.setPrevious(link);
		linkNodeChanged(currentContentInfo);
	}

	void performAddNext(final SlideShowContentInfo info) {
		final SlideShowRefInfo link = getLinkInfo(info, "NEXT"); //$NON-NLS-1$
		currentContentInfo.setNext(link);
		linkNodeChanged(currentContentInfo);
	}

	/**
	 * The href is computed by FileHelper.relativeURL from the current slideshow's directory to the
	 * target's directory, and the link text is the target directory's name; for example, a target
	 * in /shows/two gets the text "two".
	 */
	private SlideShowRefInfo getLinkInfo(final SlideShowContentInfo info,
			String way) {
		final File destDir = info.getFile().getParentFile();
		final String href = FileHelper.relativeURL(currentContentInfo.getFile()
				.getParentFile(), destDir);
		return new SlideShowRefInfo(href, destDir.getName(), way);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ralbevik.produce.links.LinkChangeListener#linkChanged(org.ralbevik.produce.links.LinkChangeEvent)
	 */
	public void linkChanged(LinkChangeEvent event) {
		// Called with the content info whose links changed, so only that slideshow's node is
		// rebuilt.
		linkNodeChanged(event.getContentInfo());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ralbevik.produce.links.LinkChangeListener#contentFileSaved(org.ralbevik.produce.links.LinkChangeEvent)
	 */
	public void contentFileSaved(LinkChangeEvent event) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ralbevik.gui.content.ContentElementEditorObserver#elementEditionEnd()
	 */
	public void elementEditionEnd(Object editor, DefaultMutableTreeNode node,
			boolean modified) {
		// Editing is switched off after every edit, so only Enter on a link node can start
		// another.
		slideShowContentsTree.setEditable(false);
		// An edit that ended without a change leaves the buttons as they were.
		if (modified) {
			linkTextModified = modified;
			getApplyButton().setEnabled(linkTextModified);
			getResetButton().setEnabled(linkTextModified);
		}
	}

	/**
	 * node must be a link node; its parent is the slideshow node whose encoding applies to the
	 * link text.
	 */
	public String getTextEncoding(DefaultMutableTreeNode node) {
		final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		return ((SlideShowContentInfo)parent.getUserObject()).getEncoding();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		textDisplayer.registerTitle(this, "title"); //$NON-NLS-1$
		this.setSize(500, 300);
		// Building the content pane creates every component reached through the getters, including
		// the tree and the title label that open uses.
		this.setContentPane(getJContentPane());
	}

	private void applyPreferences() {
		ComponentConfigurator.configure(this);
		// Split pane preferences are keyed by this class's name.
		SplitPaneConfigurator.configure(mainSplitPane, getClass().getName());
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The split pane holds the slideshow tree on the left and the link options on the
			// right, with OK and Abort in the footer and the title and help icon in the header.
			jContentPane.add(getMainSplitPane(), java.awt.BorderLayout.CENTER);
			jContentPane.add(getFooterPanel(), java.awt.BorderLayout.SOUTH);
			jContentPane.add(getHeaderPanel(), java.awt.BorderLayout.NORTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes mainSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getMainSplitPane() {
		if (mainSplitPane == null) {
			mainSplitPane = new JSplitPane();
			mainSplitPane.setDividerSize(3);
			mainSplitPane.setDividerLocation(200);
			mainSplitPane.setRightComponent(getOptionsAndActionsPanel());
			mainSplitPane.setLeftComponent(getContentFilesScrollPane());
		}
		return mainSplitPane;
	}

	/**
	 * This method initializes optionsAndActionsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOptionsAndActionsPanel() {
		if (optionsAndActionsPanel == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(4);
			gridLayout.setColumns(1);
			optionsAndActionsPanel = new JPanel();
			optionsAndActionsPanel.setLayout(new BorderLayout());
			optionsAndActionsPanel.add(getOptionActionMainPanel(),
					java.awt.BorderLayout.CENTER);
			optionsAndActionsPanel.add(getApplyResetPanel(),
					java.awt.BorderLayout.SOUTH);
		}
		return optionsAndActionsPanel;
	}

	/**
	 * This method initializes contentFilesScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getContentFilesScrollPane() {
		if (contentFilesScrollPane == null) {
			contentFilesScrollPane = new JScrollPane();
			contentFilesScrollPane.setViewportView(getSlideShowContentsTree());
		}
		return contentFilesScrollPane;
	}

	/**
	 * This method initializes footerPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFooterPanel() {
		if (footerPanel == null) {
			FlowLayout footerLayout = new FlowLayout();
			footerLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			footerLayout.setHgap(5);
			footerPanel = new JPanel();
			footerPanel.setLayout(footerLayout);
			footerPanel.setBorder(BorderFactory.createLineBorder(
					RalbeVikUI.mediumDarkColor, 1));
			footerPanel.add(getOkButton(), null);
			footerPanel.add(getAbortButton(), null);
		}
		return footerPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			textDisplayer.register(okButton, "ok.button"); //$NON-NLS-1$
			okButton.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes headerPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			helpLabel = new JLabel();
			helpLabel.setIcon(RalbeVikUI.getIcon(HELP_ICON));
			helpLabel.addMouseListener(new LinksManagerHelpListener(this));
			FlowLayout headerLayout = new FlowLayout();
			headerLayout.setAlignment(java.awt.FlowLayout.LEFT);
			headerLayout.setHgap(15);
			titleLabel = new JLabel();
			textDisplayer.register(titleLabel, "title.long"); //$NON-NLS-1$
			titleLabel.setIcon(RalbeVikUI.getIcon(LINKS_TITLE_ICON));
			titleLabel.setForeground(RalbeVikUI.darkColor);
			titleLabel.setFont(RalbeVikUI.titleFont);
			headerPanel = new JPanel();
			headerPanel.setLayout(headerLayout);
			headerPanel.add(titleLabel, null);
			headerPanel.add(helpLabel, null);
		}
		return headerPanel;
	}

	/**
	 * This method initializes circularCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	JCheckBox getCircularCheckBox() {
		if (circularCheckBox == null) {
			circularCheckBox = new JCheckBox();
			// A mouse listener rather than an action listener triggers the relink; doCreateLinks
			// reads the check box state when the click is delivered.
			circularCheckBox.addMouseListener(new LinksManagerCircularListener(this));
			circularCheckBox.setIcon(RalbeVikUI.getIcon(ICON_CIRCULAR));
			circularCheckBox.setSelectedIcon(RalbeVikUI
					.getIcon(ICON_CIRCULAR_SELECTED));
			textDisplayer.register(circularCheckBox, "circular.check.box"); //$NON-NLS-1$
		}
		return circularCheckBox;
	}

	/**
	 * This method initializes slideShowContentsTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getSlideShowContentsTree() {
		if (slideShowContentsTree == null) {
			slideShowContentsTree = new JTree();
			LinksTreeUI.UI(slideShowContentsTree);
			slideShowContentsTree
					.setModel(new LinksManagerTreeModel(null));
			DefaultTreeSelectionModel selM = new DefaultTreeSelectionModel();
			// With single selection, the Enter handling can act on the one selected path.
			selM
					.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
			slideShowContentsTree.setSelectionModel(selM);
			slideShowContentsTree
					.setCellRenderer(new LinksManagerTreeCellRenderer());
			slideShowContentsTree.setDragEnabled(true);
			slideShowContentsTree
					.setCellEditor(new ContentTreeCellEditor(
							slideShowContentsTree,
							new DefaultTreeCellRenderer(),
							this));
			slideShowContentsTree
					.setTransferHandler(new LinksManagerTransferHandler(this));
			slideShowContentsTree.addKeyListener(new LinksManagerKeyListener(this));
			slideShowContentsTree.addMouseListener(new LinksManagerTreeMouseListener(this));
		}
		return slideShowContentsTree;
	}

	/**
	 * Only right-button clicks act. A slideshow node shows the add menus and a link node shows the
	 * remove menu; a click on empty space only clears currentContentInfo.
	 */
	void onMouseCliked(final MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			currentContentInfo = null;
			currentNodeInAction = TreeHelper.getNode(slideShowContentsTree, e);
			if (currentNodeInAction != null) {
				if (currentNodeInAction.getUserObject() instanceof SlideShowContentInfo) {
					currentContentInfo = (SlideShowContentInfo) currentNodeInAction
							.getUserObject();
					// Each add menu is disabled when that link already exists, so a slideshow
					// never gets a second previous or next link through these menus.
					getAddPerviousMenu().setEnabled(
							!currentContentInfo.hasPreviousLink());
					getAddNextMenu().setEnabled(!currentContentInfo.hasNextLink());
					if (getAddPerviousMenu().isEnabled()) {
						// Item i matches contentInfos[i], and the slideshow's own item is disabled
						// so that it cannot be linked to itself.
						for (int i = 0; i < contentInfos.length; i++) {
							getAddPerviousMenu().getItem(i).setEnabled(
									contentInfos[i] != currentContentInfo);
						}
					}
					if (getAddNextMenu().isEnabled()) {
						for (int i = 0; i < contentInfos.length; i++) {
							getAddNextMenu().getItem(i).setEnabled(
									contentInfos[i] != currentContentInfo);
						}
					}
					getSlideshoxPopupMenu().show(slideShowContentsTree,
							e.getX(), e.getY());
				} else if (currentNodeInAction.getUserObject() instanceof SlideShowRefInfo) {
					getLinkPopupMenu().show(slideShowContentsTree, e.getX(),
							e.getY());
				}
			}
		}
	}

	/**
	 * This method initializes resetButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getResetButton() {
		if (resetButton == null) {
			resetButton = new JButton();
			textDisplayer.register(resetButton, "reset.button"); //$NON-NLS-1$
			resetButton.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doReset();
				}
			});
		}
		return resetButton;
	}

	/**
	 * This method initializes applyButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getApplyButton() {
		if (applyButton == null) {
			applyButton = new JButton();
			textDisplayer.register(applyButton, "apply.button"); //$NON-NLS-1$
			applyButton.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doApply();
				}
			});
		}
		return applyButton;
	}

	/**
	 * This method initializes applyResetPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getApplyResetPanel() {
		if (applyResetPanel == null) {
			FlowLayout applyResetLayout = new FlowLayout();
			applyResetLayout.setVgap(5);
			applyResetLayout.setAlignment(java.awt.FlowLayout.RIGHT);
			applyResetLayout.setHgap(5);
			applyResetPanel = new JPanel();
			applyResetPanel.setLayout(applyResetLayout);
			applyResetPanel.add(getApplyButton(), null);
			applyResetPanel.add(getResetButton(), null);
		}
		return applyResetPanel;
	}

	/**
	 * This method initializes abortButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAbortButton() {
		if (abortButton == null) {
			abortButton = new JButton();
			textDisplayer.register(abortButton, "abort.button"); //$NON-NLS-1$ 
			abortButton.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doAbort();
				}
			});
		}
		return abortButton;
	}

	/**
	 * This method initializes optionActionMainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOptionActionMainPanel() {
		if (optionActionMainPanel == null) {
			optionActionMainPanel = new JPanel();
			optionActionMainPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsNoLink = new GridBagConstraints();
			constraintsNoLink.gridx = 0;
			constraintsNoLink.gridy = 0;
			constraintsNoLink.gridwidth = 1;
			constraintsNoLink.anchor = GridBagConstraints.EAST;
			// The larger bottom inset sets the no-link choice apart; the circular box sits in
			// column 1 and spans the rows of the three link kinds.
			constraintsNoLink.insets = new java.awt.Insets(2, 2, 12, 2);
			GridBagConstraints constraintsNextOnly = new GridBagConstraints();
			constraintsNextOnly.gridx = 0;
			constraintsNextOnly.gridy = 1;
			constraintsNextOnly.insets = new java.awt.Insets(2, 2, 2, 2);
			constraintsNextOnly.anchor = GridBagConstraints.EAST;
			GridBagConstraints constraintsPreviousOnly = new GridBagConstraints();
			constraintsPreviousOnly.gridx = 0;
			constraintsPreviousOnly.gridy = 2;
			constraintsPreviousOnly.anchor = GridBagConstraints.EAST;
			constraintsPreviousOnly.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints constraintsNextPrevious = new GridBagConstraints();
			constraintsNextPrevious.gridx = 0;
			constraintsNextPrevious.gridy = 3;
			constraintsNextPrevious.anchor = GridBagConstraints.EAST;
			constraintsNextPrevious.insets = new java.awt.Insets(2, 2, 2, 2);
			GridBagConstraints constraintsCircular = new GridBagConstraints();
			constraintsCircular.gridx = 1;
			constraintsCircular.gridy = 1;
			constraintsCircular.gridheight = 3;
			constraintsCircular.anchor = GridBagConstraints.WEST;
			constraintsCircular.insets = new java.awt.Insets(2, 8, 2, 2);
			// The order in which components are added does not matter; each one's row and column
			// come from its constraints.
			optionActionMainPanel.add(getNoLinkButton(), constraintsNoLink);
			optionActionMainPanel.add(getNextOnlyButton(), constraintsNextOnly);
			optionActionMainPanel.add(getNextPreviousButton(),
					constraintsNextPrevious);
			optionActionMainPanel.add(getPreviousOnlyButton(),
					constraintsPreviousOnly);
			optionActionMainPanel.add(getCircularCheckBox(), constraintsCircular);
		}
		return optionActionMainPanel;
	}

	/**
	 * This method initializes noLinkButton
	 * 
	 * @return org.ralbevik.gui.util.ActiveLabel
	 */
	private ActiveLabel getNoLinkButton() {
		if (noLinkButton == null) {
			noLinkButton = new ActiveLabel();
			noLinkButton.setHorizontalTextPosition(SwingConstants.LEFT);
			noLinkButton.setIcon(RalbeVikUI.getIcon(ICON_NO_LINK));
			noLinkButton.setRolloverIcon(RalbeVikUI.getIcon(ICON_NO_LINK_OVER));
			textDisplayer.register(noLinkButton, "kind.no.link"); //$NON-NLS-1$ 
			noLinkButton.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Clears every link in the set and sets lastLinkType to -1, so later reorders
					// keep the links cleared.
					performClearLinks();
				}
			});
		}
		return noLinkButton;
	}

	/**
	 * This method initializes nextOnlyButton
	 * 
	 * @return org.ralbevik.gui.util.ActiveLabel
	 */
	private ActiveLabel getNextOnlyButton() {
		if (nextOnlyButton == null) {
			nextOnlyButton = new ActiveLabel();
			nextOnlyButton.setHorizontalTextPosition(SwingConstants.LEFT);
			nextOnlyButton.setIcon(RalbeVikUI.getIcon(ICON_NEXT_LINK));
			nextOnlyButton.setRolloverIcon(RalbeVikUI.getIcon(ICON_NEXT_LINK_OVER));
			textDisplayer.register(nextOnlyButton, "kind.next.only"); //$NON-NLS-1$
			nextOnlyButton
					.addActionListener(new java.awt.event.ActionListener() {
						
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Kind 0 sets only next links; together with the circular state it is
							// passed to the Linker.
							performCreateLinks(0);
						}
					});
		}
		return nextOnlyButton;
	}

	/**
	 * This method initializes previousOnlyButton
	 * 
	 * @return org.ralbevik.gui.util.ActiveLabel
	 */
	private ActiveLabel getPreviousOnlyButton() {
		if (previousOnlyButton == null) {
			previousOnlyButton = new ActiveLabel();
			previousOnlyButton.setHorizontalTextPosition(SwingConstants.LEFT);
			textDisplayer.register(previousOnlyButton, "kind.previous.only"); //$NON-NLS-1$ 
			previousOnlyButton.setIcon(RalbeVikUI.getIcon(ICON_PREVIOUS_LINK));
			previousOnlyButton.setRolloverIcon(RalbeVikUI.getIcon(ICON_PREVIOUS_LINK_OVER));
			previousOnlyButton
					.addActionListener(new java.awt.event.ActionListener() {
						
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Kind 1 sets only previous links.
							performCreateLinks(1);
						}
					});
		}
		return previousOnlyButton;
	}

	/**
	 * This method initializes nextPreviousButton
	 * 
	 * @return org.ralbevik.gui.util.ActiveLabel
	 */
	private ActiveLabel getNextPreviousButton() {
		if (nextPreviousButton == null) {
			nextPreviousButton = new ActiveLabel();
			nextPreviousButton.setHorizontalTextPosition(SwingConstants.LEFT);
			nextPreviousButton.setIcon(RalbeVikUI.getIcon(ICON_NEXT_PERVIOUS_LINK));
			nextPreviousButton.setRolloverIcon(RalbeVikUI.getIcon(ICON_NEXT_PERVIOUS_LINK_OVER));
			textDisplayer.register(nextPreviousButton, "kind.next.previous"); //$NON-NLS-1$ 
			nextPreviousButton
					.addActionListener(new java.awt.event.ActionListener() {
						
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Kind 2 sets both next and previous links.
							performCreateLinks(2);
						}
					});
		}
		return nextPreviousButton;
	}

	/**
	 * This method initializes linkPopupMenu
	 * 
	 * @return javax.swing.JPopupMenu
	 */
	private JPopupMenu getLinkPopupMenu() {
		if (linkPopupMenu == null) {
			linkPopupMenu = new JPopupMenu();
			linkPopupMenu.add(getRemoveLinkMenuItem());
		}
		return linkPopupMenu;
	}

	/**
	 * This method initializes removeLinkMenuItem
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getRemoveLinkMenuItem() {
		if (removeLinkMenuItem == null) {
			removeLinkMenuItem = new JMenuItem();
			removeLinkMenuItem.setText("delete.link.menu.item"); //$NON-NLS-1$

			textDisplayer.register(removeLinkMenuItem, "remove.link.menu.item"); //$NON-NLS-1$
			removeLinkMenuItem
					.addActionListener(new java.awt.event.ActionListener() {
						
						public void actionPerformed(java.awt.event.ActionEvent e) {
							performRemoveLink();
						}
					});
		}
		return removeLinkMenuItem;
	}

	/**
	 * Only reached from the link popup, so currentNodeInAction is a link node and its parent holds
	 * the slideshow that owns the link.
	 */
	void performRemoveLink() {
		final DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNodeInAction
				.getParent();
		final SlideShowContentInfo cInfo = (SlideShowContentInfo) parent
				.getUserObject();
		final SlideShowRefInfo refInfo = (SlideShowRefInfo) currentNodeInAction
				.getUserObject();
		cInfo.removeLink(refInfo);
		linkNodeChanged(cInfo);
	}

	private JPopupMenu getSlideshoxPopupMenu() {
		if (slideshoxPopupMenu == null) {
			// Both submenus are refilled by updateMenus whenever the order changes.
			slideshoxPopupMenu = new JPopupMenu();
			slideshoxPopupMenu.add(getAddPerviousMenu());
			slideshoxPopupMenu.add(getAddNextMenu());
		}
		return slideshoxPopupMenu;
	}

	/**
	 * This method initializes addPerviousMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getAddPerviousMenu() {
		if (addPerviousMenu == null) {
			addPerviousMenu = new JMenu();
			addPerviousMenu.setText("add.previous.menu.item"); //$NON-NLS-1$ 
			textDisplayer.register(addPerviousMenu, "add.previous.menu.item"); //$NON-NLS-1$
		}
		return addPerviousMenu;
	}

	/**
	 * This method initializes addNextMenu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu getAddNextMenu() {
		if (addNextMenu == null) {
			addNextMenu = new JMenu();
			addNextMenu.setText("add.next.menu.item"); //$NON-NLS-1$ 
			textDisplayer.register(addNextMenu, "add.next.menu.item"); //$NON-NLS-1$
		}
		return addNextMenu;
	}

	/**
	 * Converts the checked lookup failure into an error, so the constructor needs no throws
	 * clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
