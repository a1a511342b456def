/*
 * Builds and drives the main window: a header of sow, links, build, show and clean actions, a
 * split pane with the project file tree and tabbed editors, and stacked status labels at the
 * bottom. Opening a project goes through openProject, which closes the previous one via
 * closeProject, sets per-project preferences, updates the recent list and calls updateGuiState,
 * which re-derives enabled states and messages from the project held by Main.get(). The file
 * manager, tab pane, links dialog and language manager call back into this frame as observers.
 * Components are built lazily by getters caching into fields, and setEditorManager must run before
 * editor-related actions fire.
 */
package org.ralbevik.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SingleSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.About;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.build.BuildLauncher;
import org.ralbevik.gui.content.links.LinkedSlideshowDialog;
import org.ralbevik.gui.content.links.LinksManagerDialog;
import org.ralbevik.gui.content.links.LinksManagerObserver;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.ValidProcessHandler;
import org.ralbevik.gui.examples.ExamplesInstallerDialog;
import org.ralbevik.gui.file.FileManager;
import org.ralbevik.gui.file.FileManagerObserver;
import org.ralbevik.gui.file.FileSelection;
import org.ralbevik.gui.file.FileSelectionObserver;
import org.ralbevik.gui.prefs.ConfigurableEditable;
import org.ralbevik.gui.prefs.PreferencesEditionManager;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.project.NewProjectAction;
import org.ralbevik.gui.project.NewRepositoryProjectAction;
import org.ralbevik.gui.project.ProjectPrefs;
import org.ralbevik.gui.sow.SowLauncher;
import org.ralbevik.gui.tab.CloseTabbedPane;
import org.ralbevik.gui.tab.event.CloseEvent;
import org.ralbevik.gui.tab.event.CloseListener;
import org.ralbevik.gui.util.ActiveLabel;
import org.ralbevik.gui.util.ShowHelper;
import org.ralbevik.i18n.LangChangedOberver;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.prefs.ui.SplitPaneConfigurator;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.links.LinkedSlideshow;

/**
 * Acts as its own listener for window closing, tab close requests, tab pane clicks, tab selection
 * changes, file selection and tree changes, link edits, language changes and preference edits, so
 * all of these arrive at methods of this one object.
 */
public class RalbeVik extends JFrame implements ConfigurableEditable, LangChangedOberver, FileSelectionObserver,
        WindowListener, CloseListener, MouseListener, ChangeListener, FileManagerObserver, LinksManagerObserver {

    private static final String ICON_RALBEVIK = "/images/ralbevik.png";

    private static final long serialVersionUID = 8105640497369320133L;
    /**
     * Scope name under which this frame's values are read from and written to Main.preferences and
     * looked up in PreferencesEditionManager.
     */
    static final String PREFS_ID = RalbeVik.class.getName();

    /**
     * Icons for the bottom status labels and the not-a-project dialog, resolved from the classpath
     * by RalbeVikUI.getIcon.
     */
    private static final String ERROR_ICON = "/images/common/error.png";
    private static final String WARNING_ICON = "/images/common/warning.png";
    private static final String DIALOG_ERROR_ICON = "/images/common/dialog-error.png";

    private static final String BANNER_ICON = "/images/common/banner.png";
    private static final String PROCESS_SOW_ICON = "/images/common/process-sow.png";
    private static final String PROCESS_SOW_OVER_ICON = "/images/common/process-sow-over.png";

    private static final String PROCESS_BUILD_ICON = "/images/common/process-build.png";
    private static final String PROCESS_BUILD_OVER_ICON = "/images/common/process-build-over.png";
    private static final String HELP_MENU_ICON = "/images/common/help-menu.png";
    private static final String SHOW_ICON = "/images/common/explorer.png";
    private static final String SHOW_OVER_ICON = "/images/common/explorer-over.png";
    private static final String CLEAN_ICON = "/images/common/clean.png";
    private static final String CLEAN_OVER_ICON = "/images/common/clean-over.png";
    /**
     * The links button and links menu items swap between the plain and the warn variants, each
     * with a matching hover icon for the button, depending on link consistency.
     */
    private static final String LINKS_ICON = "/images/links/next-previous.png";
    private static final String LINKS_WARN_ICON = "/images/links/next-previous-warn.png";
    private static final String LINKS_OVER_ICON = "/images/links/next-previous-over.png";
    private static final String LINKS_WARN_OVER_ICON = "/images/links/next-previous-warn-over.png";
    private static final String REPOSITORY_ICON = "/images/file/repository.png";
    private static final String REPOSITORY_SELECTED_ICON = "/images/file/repository-selected.png";
    private static final String REVERSE_ICON = "/images/file/origin.png";
    private static final String REVERSE_SELECTED_ICON = "/images/file/origin-selected.png";

    /**
     * The recent list is persisted as a single string whose entries are joined by
     * RECENT_PROJECT_SEPARATOR, next to the cap stored as an int.
     */
    private static final String RECENT_PROJECT_COUNT_KEY = "recent.project.count";
    private static final String RECENT_PROJECTS_KEY = "recent.projects";
    private static final String RECENT_PROJECT_SEPARATOR = ";";

    /**Is the list of available examples*/
    private static final String[] examples = { "projet1-sport-mode",
            "projet2-sport-mode", "features/links", "features/metadata",
            "features/page-decoration", "features/html-comment",
            "features/repository", "features/sections",
            "features/personal-pages", "features/reverse" };

    /**
     * Static, so it is shared by every caller of getProjectFileChooser; initComponentLocale may
     * replace it after a language change.
     */
    private static JFileChooser projectFileChooser = null;

    /**
     * Created on first use and limited to directories, since a project is opened by choosing its
     * folder.
     */
    public static JFileChooser getProjectFileChooser() {
        if (projectFileChooser == null) {
            projectFileChooser = new JFileChooser();
            projectFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        return projectFileChooser;
    }

    /**
     * Upper bound on recentProjectList's size; loaded in applyPreferences and changed through
     * prefrerenceEdited.
     */
    private int recentProjectCount;
    /**
     * Absolute project paths as strings, newest first; the project currently open is removed from
     * it by openProject.
     */
    private List recentProjectList = new ArrayList();
    /**
     * Injected by setEditorManager after construction and dereferenced without null checks by the
     * save, close, sow, build and tab callbacks.
     */
    XissEditorManager editorManager;
    private SowLauncher sowLauncher = null;
    private BuildLauncher buildLauncher = null;

    private TextDisplayer textDisplayer = TextDisplayManager.createTextDisplayFor(RalbeVik.class);
    private FileManager fileManager;
    /**
     * Result of the last consistency check over the selected slideshows, or null when no slideshow
     * is selected; read by the selection dialog and the links manager.
     */
    private LinkedSlideshow linkedSlideshowSelection = null;
    private LinkedSlideshowDialog linkedSlideshowDialog = null;
    /**
     * Dialog opened from the selection warning label; unlike linkedSlideshowDialog it survives
     * project changes and is refreshed by updateSelectedSlideshowDialog.
     */
    private LinkedSlideshowDialog selectedSlideshowDialog = null;
    /**
     * True only while restoreRepositoryAndReverseOptions applies stored check box states, so
     * selectReverseMode and selectRepositoryMode neither store nor refresh during that restore.
     */
    private boolean prefsSetting = false;
    NewProjectAction newProjectAction = null;
    NewRepositoryProjectAction newRepositoryProjectAction = null;
    private JPanel jContentPane = null;
    private JPanel headerPanel = null;
    private JSplitPane mainPanel = null;
    private JPanel actionsPanel = null;
    private JMenuBar mainMenuBar = null;
    private JMenu fileMenu = null;
    private JMenuItem exitMenuItem = null;
    private JMenuItem openProjectItem = null;
    private JPanel projectInfoPanel = null;
    private JLabel projectLabel = null;
    private JTextField projectDirTextField = null;
    private ActiveLabel sowButton = null;
    private JComponent buildButton = null;
    private JPopupMenu noSrcDirPopupMenu = null;
    private JMenuItem changeSrcDirMenuItem = null;
    private JMenuItem createSrcDirMenuItem = null;
    private JMenuItem noSrcOpenProjectMenuItem = null;
    private JCheckBox reverseRadioButton = null;
    private JCheckBox repositoryRadioButton = null;
    private JPopupMenu noOriginDirPopupMenu = null;
    private JMenuItem setOriginDirMenuItem = null;
    private JPopupMenu noRepositoryPopupMenu = null;
    private JMenuItem chooseRepositoryMenuItem = null;
    private JComponent showButton = null;
    private JMenuItem helpMenuItem = null;
    private JMenu helpMenu = null;
    private JMenu examplesMenu = null;
    private JMenu optionsMenu = null;
    private JMenuItem projectPropertiesMenuItem = null;
    private JMenuItem webExplorerMenuItem = null;
    private JMenuItem aboutMenuItem = null;
    private JComponent cleanButton = null;
    private CloseTabbedPane editorsTabbedPane = null;
    private JMenuItem installExamplesMenuItem = null;
    private JMenuItem clearRencentProjectsMenuItem = null;
    private JSeparator recentProjectMenuSeparator = null;
    private JMenuItem saveFileMenuItem = null;
    private JMenuItem saveAllFileMenuItem = null;
    private JMenuItem closeFileMenuItem = null;
    private JMenuItem cancelFileMenuItem = null;
    private JMenuItem closeAllFileMenuItem = null;
    private JPanel infoPanel = null;
    private JLabel infoLabel = null;
    private JLabel editorInfoLabel = null;
    private JLabel linksWargingLabel = null;
    private ActiveLabel linksButton = null;
    private JMenuItem newRepositoryProjectMenuItem = null;
    private JMenuItem newProjectMenuItem = null;
    private JMenuItem newVersionMenuItem = null;
    private JMenu recentProjectsMenu = null;
    private JLabel oneLabel = null;
    private JLabel twoLabel = null;
    private JLabel selectionWarningLabel = null;
    
    private LinksManagerDialog linksManagerDialog;
    
    /**
     * Pattern shared by the three missing-directory adapters: a single left click shows the popup
     * at the click point, a left double-click opens the matching property for editing, and any
     * other button shows the popup. The listener is attached to the info label, so the event
     * coordinates are already relative to it.
     */
    private MouseAdapter noSrcAction = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                if (e.getClickCount() == 1) {
                    getNoSrcDirPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
                } else if (e.getClickCount() > 1) {
                    // A double-click delivers a click count of 1 before the count of 2, so the
                    // popup has already been shown by the first click of the pair.
                    Main.get().editProperties("src.root.dir");
                }
            } else {
                getNoSrcDirPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
            }
        }
    };

    /**
     * Same behaviour as noSrcAction for a reverse project whose origin directory is missing,
     * targeting the origin.root.dir property.
     */
    private MouseAdapter noOriginDirAction = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                if (e.getClickCount() == 1) {
                    getNoOriginDirPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
                } else if (e.getClickCount() > 1) {
                    Main.get().editProperties("origin.root.dir");
                }
            } else {
                getNoOriginDirPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
            }
        }
    };

    /**
     * Same behaviour for a repository project whose repository directory is missing, targeting the
     * repository.root.dir property.
     */
    private MouseAdapter noRepositoryDirAction = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                if (e.getClickCount() == 1) {
                    getNoRepositoryPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
                } else if (e.getClickCount() > 1) {
                    Main.get().editProperties("repository.root.dir");
                }
            } else {
                getNoRepositoryPopupMenu().show(getInfoLabel(), e.getX(), e.getY());
            }
        }
    };

    /**
     * Attached to the editor info label by editorOnErrors; a left click selects the tab at the
     * index that querySaveAll(false) returns.
     */
    private MouseAdapter showEditorErrorsAction = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                getEditorsTabbedPane().setSelectedIndex(editorManager.querySaveAll(false));
            }
        }
    };

    /**
     * Attached to the links warning label; a left click opens the project-wide check dialog on
     * every linked slideshow of the current project.
     */
    private MouseAdapter linkedSlideshowInconsistency = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                getLinkedSlideshowDialog().open(
                        Main.get().getCurrentProject().getLinkedSlideshows());
            }
        }
    };
    
    /**
     * Attached to the selection warning label; a left click opens the selection dialog on the last
     * computed linkedSlideshowSelection.
     */
    private MouseAdapter selectionWarning = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                getSelectedSlideshowDialog().open(linkedSlideshowSelection);
            }
        }
    };
    
    private JMenu projectMenu;

    private JMenuItem projectSowMenuItem;
    private JMenuItem projectBuildMenuItem;
    private JMenuItem projectLinksCheckMenuItem;
    private JMenuItem projectLinksManageMenuItem;
    private JMenuItem projectCleanMenuItem;

    private JMenuItem projectShowMenuItem;

    /**
     * Created in openProject for the opened location, stored and set to null in closeProject; null
     * whenever no project is open.
     */
    private ProjectPrefs projectPrefs;

    /**
     * Returns null while no project is open.
     */
    public ProjectPrefs getProjectPrefs() {
        return projectPrefs;
    }

    /**
     * This is the default constructor
     */
    public RalbeVik() {
        // The two new-project actions are created before initialize because building the File menu
        // adds them as listeners to its items. disabledAll then greys the project actions, and
        // applyPreferences runs last because it configures mainPanel and the recent-projects menu,
        // both built by initialize.
        super();
        newProjectAction = new NewProjectAction(this);
        newRepositoryProjectAction = new NewRepositoryProjectAction(this);
        initialize();
        disabledAll();
        applyPreferences();
        // Subscribes to language changes so langChanged can realign the component locale.
        TextDisplayManager.get().addObserver(this);
    }

    /**
     * Must be called before any editor, sow, build or close action can fire and before openProject
     * or exit run with a project open, since all of these dereference editorManager.
     */
    public void setEditorManager(XissEditorManager editorManager) {
        this.editorManager = editorManager;
    }

    /**
     * Refresh GUI when "layout.xml" is added or removed
     */
    public void fileAdded(File file) {
        // Only a file named layout.xml, at any depth of the tree, triggers the refresh; it re-runs
        // both the selection link check and the project-wide consistency check.
        if (file.getName().equals("layout.xml")){
            checkLinksActionEnabled();
            updateLinkedSlideshowConsistencyStatus();
        }
    }

    /**
     * Mirror of fileAdded for deletions: removing a layout.xml re-runs the selection and
     * project-wide link checks, other files are ignored.
     */
    public void fileRemoved(File file) {
        if (file.getName().equals("layout.xml")){
            checkLinksActionEnabled();
            updateLinkedSlideshowConsistencyStatus();
        }
    }
    
    /**
     * Created once and reused; this frame becomes its observer so linksChanged re-checks
     * consistency after links are edited.
     */
    public LinksManagerDialog getLinksManagerDialog() {
        if (linksManagerDialog == null) {
            linksManagerDialog = new LinksManagerDialog(this);
            linksManagerDialog.setObserver(this);
        }
        return linksManagerDialog; 
    }
    
    /**
     * Built for the project open at first use and registered as that project's observer;
     * openProject hides and drops it so the next call builds one observing the new project.
     */
    LinkedSlideshowDialog getLinkedSlideshowDialog(){
        if (linkedSlideshowDialog == null){
            linkedSlideshowDialog = new LinkedSlideshowDialog(this, 0);
            Main.get().getCurrentProject().addObserver(linkedSlideshowDialog);
        }
        return linkedSlideshowDialog;
    }
    
    /**
     * Built with 1 where the project-wide dialog uses 0, and not registered on the project;
     * fileSelectionChanged refreshes it through updateSelectedSlideshowDialog instead.
     */
    LinkedSlideshowDialog getSelectedSlideshowDialog(){
        if (selectedSlideshowDialog == null){
            selectedSlideshowDialog = new LinkedSlideshowDialog(this, 1);
        }
        return selectedSlideshowDialog;
    }

    /**
     * Acts only when the Swing default locale's language differs from the JVM default's. The
     * shared chooser was built under the old locale, so a fresh one is created after the new
     * default is set, and the directory the user last browsed is carried over so the next open
     * dialog starts in the same place.
     */
    private void initComponentLocale() {
        if (!JComponent.getDefaultLocale().getLanguage().equals(Locale.getDefault().getLanguage())) {
            JComponent.setDefaultLocale(Locale.getDefault());
            if (projectFileChooser != null) {
                File currentDir = projectFileChooser.getCurrentDirectory();
                projectFileChooser = null;
                getProjectFileChooser().setCurrentDirectory(currentDir);
            }
        }
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // The window never closes by itself. windowClosing routes through performExitRalbeVik, so a
        // cancelled save query keeps the window open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(new ImageIcon(RalbeVik.class.getResource(ICON_RALBEVIK)).getImage());
        this.setSize(619, 373);
        this.setJMenuBar(getMainMenuBar());
        this.setContentPane(getJContentPane());
        // The title is set through the text displayer under the key title rather than with a
        // literal string.
        textDisplayer.registerTitle(this, "title"); //$NON-NLS-1$
        // This registration is what routes a window close to windowClosing and
        // performExitRalbeVik; the other window callbacks are empty.
        addWindowListener(this);
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        performExitRalbeVik();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * The JVM exits with status 0 only when no project is open or closeProject succeeds; if
     * querySaveAllEditor reports the editors were not saved, closeProject returns false and the
     * window stays open with the project unchanged.
     */
    void performExitRalbeVik() {
        if (Main.get().hasCurrentProject()) {
            if (closeProject(Main.get().getCurrentProject())) {
                System.exit(0);
            }
        } else {
            System.exit(0);
        }
    }

    /**
     * Only realigns the Swing default locale and the shared chooser with the new language.
     */
    public void langChanged() {
        initComponentLocale();
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Header at the top, file tree and editors in the centre, status labels at the bottom.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getHeaderPanel(), BorderLayout.NORTH);
            jContentPane.add(getMainPanel(), BorderLayout.CENTER);
            jContentPane.add(getInfoPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * This method initializes headerPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHeaderPanel() {
        // Row 0 holds the actions panel spanning both columns; row 1 holds the project label and
        // the read-only path field, which takes the spare width through its weight and horizontal
        // fill.
        if (headerPanel == null) {
            GridLayout gridLayout = new GridLayout();
            gridLayout.setRows(1);
            gridLayout.setColumns(2);
            headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            GridBagConstraints projectLabelConstraints = new GridBagConstraints();
            projectLabelConstraints.gridx = 0;
            projectLabelConstraints.gridy = 1;
            projectLabelConstraints.insets = new Insets(2, 5, 5, 5);
            projectLabelConstraints.anchor = GridBagConstraints.WEST;
            GridBagConstraints projectTextFieldConstraints = new GridBagConstraints();
            projectTextFieldConstraints.gridx = 1;
            projectTextFieldConstraints.gridy = 1;
            projectTextFieldConstraints.weightx = 2.0D;
            projectTextFieldConstraints.anchor = GridBagConstraints.WEST;
            projectTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            projectTextFieldConstraints.insets = new Insets(0, 0, 0, 5);
            GridBagConstraints actionPanelConstraints = new GridBagConstraints();
            actionPanelConstraints.gridx = 0;
            actionPanelConstraints.gridy = 0;
            actionPanelConstraints.gridwidth = 2;
            actionPanelConstraints.anchor = GridBagConstraints.WEST;
            actionPanelConstraints.fill = GridBagConstraints.BOTH;

            // Called for their side effects: they create projectLabel and projectDirTextField,
            // which the next lines add through the fields rather than through getters.
            getProjectInfoPanel();
            getProjectDirTextField();
            headerPanel.add(projectLabel, projectLabelConstraints);
            headerPanel.add(projectDirTextField, projectTextFieldConstraints);
            headerPanel.add(getActionsPanel(), actionPanelConstraints);
        }
        return headerPanel;
    }

    void performCloseCurrentEditor() {
        editorManager.closeCurrentEditor();
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getMainPanel() {
        // The divider starts 200 pixels from the left; applyPreferences later passes mainPanel to
        // SplitPaneConfigurator under this class name.
        if (mainPanel == null) {
            mainPanel = new JSplitPane();
            mainPanel.setDividerLocation(200);
            mainPanel.setRightComponent(getEditorsTabbedPane());
            mainPanel.setLeftComponent(getFileManager());
        }
        return mainPanel;
    }

    /**
     * This method initializes fileManager
     * 
     * @return org.ralbevik.gui.file.FileManager
     */
    public FileManager getFileManager() {
        // This frame subscribes both to the selection, for fileSelectionChanged, and to tree
        // changes, for fileAdded and fileRemoved. openProject, performClean and other methods use
        // the fileManager field directly, relying on getMainPanel having created it during
        // initialize.
        if (fileManager == null) {
            fileManager = new FileManager();
            fileManager.getFileSelection().addObserver(this);
            fileManager.setObserver(this);
        }
        return fileManager;
    }

    /**
     * This method initializes actionsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getActionsPanel() {
        // Lays the actions on one GridBagLayout row: step icon 1 and sow in columns 0 and 1, the
        // repository and reverse check boxes sharing column 2, links in 3, step icon 2 in 4,
        // build, show and clean in 5 to 7, and the banner in 8.
        if (actionsPanel == null) {
            JLabel bannerLabel;
            {
                bannerLabel = new JLabel();
                bannerLabel.setIcon(RalbeVikUI.getIcon(BANNER_ICON));
                GridBagConstraints bannerLabelConstraints;
                {
                    bannerLabelConstraints = new GridBagConstraints();
                    bannerLabelConstraints.gridx = 8;
                    bannerLabelConstraints.gridy = 0;
                    bannerLabelConstraints.insets = new Insets(0, 5, 0, 2);
                    bannerLabelConstraints.anchor = GridBagConstraints.EAST;
                }

                oneLabel = new JLabel();
                oneLabel.setIcon(RalbeVikUI.getIcon("/images/common/1.png"));
                // The step icon forwards the very same mouse event to the sow button's
                // performAction, so clicking it behaves as clicking sow.
                oneLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent arg0) {
                        getSowButton().performAction(arg0);
                    }
                });
                textDisplayer.registerToolTip(oneLabel, "help.sow.tooltip");

                twoLabel = new JLabel();
                twoLabel.setIcon(RalbeVikUI.getIcon("/images/common/2.png"));
                // Same forwarding for step icon 2 and the build button; the cast holds because
                // getBuildButton always builds an ActiveLabel although the field is declared as
                // JComponent.
                twoLabel.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent arg0) {
                        ((ActiveLabel) getBuildButton()).performAction(arg0);
                    }
                });
                textDisplayer.registerToolTip(twoLabel, "help.build.tooltip");

                GridBagConstraints oneLabelCtrs = new GridBagConstraints();
                {
                    oneLabelCtrs.anchor = GridBagConstraints.NORTHWEST;
                    oneLabelCtrs.gridy = 0;
                    oneLabelCtrs.gridx = 0;
                    oneLabelCtrs.insets = new Insets(0, 5, 5, 0);
                }
                GridBagConstraints twoLabelCtrs = new GridBagConstraints();
                {
                    twoLabelCtrs.anchor = GridBagConstraints.NORTHWEST;
                    twoLabelCtrs.gridx = 4;
                    twoLabelCtrs.gridy = 0;
                    // The 45 pixel left inset opens a gap between the sow group in columns 0 to 3
                    // and the build group starting here.
                    twoLabelCtrs.insets = new Insets(0, 45, 5, 0);
                }
                GridBagConstraints cleanButtonCtrs;
                {
                    cleanButtonCtrs = new GridBagConstraints();
                    cleanButtonCtrs.insets = new Insets(5, 5, 5, 5);
                    cleanButtonCtrs.gridx = 7;
                    cleanButtonCtrs.gridy = 0;
                    // The very large weight gives nearly all spare width to the clean cell, whose
                    // content is anchored west, so the banner in column 8 is pushed to the right
                    // edge.
                    cleanButtonCtrs.weightx = 1000.0D;
                    cleanButtonCtrs.anchor = GridBagConstraints.WEST;
                }
                GridBagConstraints showButtonCtrs;
                {
                    showButtonCtrs = new GridBagConstraints();
                    showButtonCtrs.insets = new Insets(5, 5, 5, 5);
                    showButtonCtrs.gridx = 6;
                    showButtonCtrs.gridy = 0;
                    showButtonCtrs.anchor = GridBagConstraints.WEST;
                }
                GridBagConstraints buildButtonCtrs;
                {
                    buildButtonCtrs = new GridBagConstraints();
                    buildButtonCtrs.insets = new Insets(5, 0, 5, 5);
                    buildButtonCtrs.gridx = 5;
                    buildButtonCtrs.gridy = 0;
                    buildButtonCtrs.anchor = GridBagConstraints.WEST;
                }
                GridBagConstraints linksButtonCtrs;
                {
                    linksButtonCtrs = new GridBagConstraints();
                    linksButtonCtrs.insets = new Insets(5, 5, 5, 5);
                    linksButtonCtrs.gridy = 0;
                    linksButtonCtrs.gridx = 3;
                    linksButtonCtrs.anchor = GridBagConstraints.WEST;
                }
                GridBagConstraints reverseCheckBoxCtrs;
                {
                    reverseCheckBoxCtrs = new GridBagConstraints();
                    reverseCheckBoxCtrs.gridx = 2;
                    reverseCheckBoxCtrs.gridy = 0;
                    reverseCheckBoxCtrs.anchor = GridBagConstraints.WEST;
                    reverseCheckBoxCtrs.insets = new Insets(5, 5, 5, 5);
                }
                GridBagConstraints repositoryCheckBoxCtrs;
                {
                    // Same cell as the reverse check box; both start hidden and updateGuiState
                    // shows each only for the matching project kind.
                    repositoryCheckBoxCtrs = new GridBagConstraints();
                    repositoryCheckBoxCtrs.gridx = 2;
                    repositoryCheckBoxCtrs.gridy = 0;
                    repositoryCheckBoxCtrs.insets = new Insets(5, 5, 5, 5);
                    repositoryCheckBoxCtrs.anchor = GridBagConstraints.WEST;
                }
                GridBagConstraints sowButtonCtrs;
                {
                    sowButtonCtrs = new GridBagConstraints();
                    sowButtonCtrs.gridx = 1;
                    sowButtonCtrs.gridy = 0;
                    sowButtonCtrs.insets = new Insets(5, 0, 5, 5);
                    sowButtonCtrs.anchor = GridBagConstraints.WEST;
                }
                actionsPanel = new JPanel();
                {
                    actionsPanel.setLayout(new GridBagLayout());
                    {
                        actionsPanel.add(oneLabel, oneLabelCtrs);
                        actionsPanel.add(getSowButton(), sowButtonCtrs);
                        actionsPanel.add(getRepositoryRadioButton(), repositoryCheckBoxCtrs);
                        actionsPanel.add(getReverseRadioButton(), reverseCheckBoxCtrs);
                        actionsPanel.add(getLinksButton(), linksButtonCtrs);
                        actionsPanel.add(twoLabel, twoLabelCtrs);
                        actionsPanel.add(getBuildButton(), buildButtonCtrs);
                        actionsPanel.add(getShowButton(), showButtonCtrs);
                        actionsPanel.add(getCleanButton(), cleanButtonCtrs);
                        actionsPanel.add(bannerLabel, bannerLabelConstraints);
                    }
                }
            }
        }
        return actionsPanel;
    }

    /**
     * This method initializes mainMenuBar
     * 
     * @return javax.swing.JMenuBar
     */
    private JMenuBar getMainMenuBar() {
        // Menu order is File, Project, Options and Help.
        if (mainMenuBar == null) {
            mainMenuBar = new JMenuBar();
            mainMenuBar.add(getFileMenu());
            mainMenuBar.add(getProjectMenu());
            mainMenuBar.add(getOptionsMenu());
            mainMenuBar.add(getHelpMenu());
        }
        return mainMenuBar;
    }

    /**
     * This method initializes projectMenu
     * 
     * @return javax.swing.JMenu
     */
    private JMenu getProjectMenu() {
        // Sow and the two links entries come first, then, after the separator, build, show and
        // clean.
        if (projectMenu == null) {
            projectMenu = new JMenu();
            projectMenu.add(getProjectSowMenuItem());
            projectMenu.add(getProjectLinksCheckMenuItem());
            projectMenu.add(getProjectLinksManageMenuItem());
            projectMenu.add(new JSeparator());
            projectMenu.add(getProjectBuildMenuItem());
            projectMenu.add(getProjectShowMenuItem());
            projectMenu.add(getProjectCleanMenuItem());
            textDisplayer.register(projectMenu, "menu.project.title");
        }
        return projectMenu;
    }

    private JMenuItem getProjectCleanMenuItem() {
        if (projectCleanMenuItem == null) {
            projectCleanMenuItem = new JMenuItem();
            projectCleanMenuItem.setIcon(RalbeVikUI.getIcon(CLEAN_ICON));
            textDisplayer.register(projectCleanMenuItem, "menu.project.clean");
            projectCleanMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performClean();
                }
            });
        }
        return projectCleanMenuItem;
    }

    private JMenuItem getProjectShowMenuItem() {
        if (projectShowMenuItem == null) {
            projectShowMenuItem = new JMenuItem();
            // Modifier 2 is the value of InputEvent.CTRL_MASK, making this Ctrl+D; accelerators
            // elsewhere in this class use 2 for Ctrl and 3 for Ctrl plus Shift.
            projectShowMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 2));
            projectShowMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Unlike sow and build, show does not ask to save open editors before running.
                    ShowHelper.performShow();
                }
            });
            projectShowMenuItem.setIcon(RalbeVikUI.getIcon(SHOW_ICON));
            textDisplayer.register(projectShowMenuItem, "menu.project.show");
        }
        return projectShowMenuItem;
    }

    private JMenuItem getProjectLinksCheckMenuItem() {
        if (projectLinksCheckMenuItem == null) {
            projectLinksCheckMenuItem = new JMenuItem();
            projectLinksCheckMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performOpenLinksCheckDialog();
                }
            });
            projectLinksCheckMenuItem.setIcon(RalbeVikUI.getIcon(LINKS_ICON));
            textDisplayer.register(projectLinksCheckMenuItem, "menu.project.links.check");
        }
        return projectLinksCheckMenuItem;
    }
    
    /**
     * Opens the project-wide check dialog on every linked slideshow of the current project; the
     * menu item calling it is enabled only when the project has linked slideshows, per
     * updateLinkedSlideshowConsistencyStatus.
     */
    void performOpenLinksCheckDialog() {
        getLinkedSlideshowDialog().open(Main.get().getCurrentProject().getLinkedSlideshows());
    }

    private JMenuItem getProjectLinksManageMenuItem() {
        if (projectLinksManageMenuItem == null) {
            projectLinksManageMenuItem = new JMenuItem();            
            // Enabled and given its warning icon by setLinksActionEnabled, so it follows the file
            // selection rather than the project-wide state.
            projectLinksManageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, 2));
            projectLinksManageMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performOpenLinkManagesDialog();
                }

            });
            projectLinksManageMenuItem.setIcon(RalbeVikUI.getIcon(LINKS_ICON));
            textDisplayer.register(projectLinksManageMenuItem, "menu.project.links.manage");
        }
        return projectLinksManageMenuItem;
    }

    private JMenuItem getProjectBuildMenuItem() {
        if (projectBuildMenuItem == null) {
            projectBuildMenuItem = new JMenuItem();
            projectBuildMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, 2));
            projectBuildMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performBuild();
                }
            });
            projectBuildMenuItem.setIcon(RalbeVikUI.getIcon(PROCESS_BUILD_ICON));
            textDisplayer.register(projectBuildMenuItem, "menu.project.build");
        }
        return projectBuildMenuItem;
    }

    private JMenuItem getProjectSowMenuItem() {
        if (projectSowMenuItem == null) {
            projectSowMenuItem = new JMenuItem();
            projectSowMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 2));
            projectSowMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performSow();
                }
            });
            projectSowMenuItem.setIcon(RalbeVikUI.getIcon(PROCESS_SOW_ICON));
            textDisplayer.register(projectSowMenuItem, "menu.project.sow");
        }
        return projectSowMenuItem;
    }

    /**
     * This method initializes fileMenu
     * 
     * @return javax.swing.JMenu
     */
    private JMenu getFileMenu() {
        // Also holds the recent-projects submenu, whose items updateRecentProjectsMenu replaces
        // wholesale.
        if (fileMenu == null) {
            fileMenu = new JMenu();
            fileMenu.add(getNewProjectMenuItem());

            fileMenu.add(getNewRepositoryProjectMenuItem());
            fileMenu.add(getOpenProjectItem());
            fileMenu.add(getRecentProjectsMenu());
            fileMenu.add(new JSeparator());
            fileMenu.add(getSaveFileMenuItem());
            fileMenu.add(getSaveAllFileMenuItem());
            fileMenu.add(getCancelFileMenuItem());
            fileMenu.add(getCloseFileMenuItem());
            fileMenu.add(getCloseAllFileMenuItem());
            fileMenu.add(new JSeparator());
            fileMenu.add(getExitMenuItem());
            textDisplayer.register(fileMenu, "menu.file");
        }
        return fileMenu;
    }

    /**
     * This method initializes exitMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getExitMenuItem() {
        if (exitMenuItem == null) {
            exitMenuItem = new JMenuItem();
            // Ctrl+Q takes the same exit path as closing the window, including the save query.
            exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 2));
            exitMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performExitRalbeVik();
                }
            });
            textDisplayer.register(exitMenuItem, "menu.file.exit");
        }
        return exitMenuItem;
    }

    /**
     * This method initializes openProjectItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getOpenProjectItem() {
        if (openProjectItem == null) {
            openProjectItem = new JMenuItem();
            openProjectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 2));
            openProjectItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performOpenProject();
                }
            });
            textDisplayer.register(openProjectItem, "menu.file.open.project");
        }
        return openProjectItem;
    }

    void performOpenProject() {
        // Set again on every call because the chooser is static and shared with other callers.
        getProjectFileChooser().setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int choosStatus = getProjectFileChooser().showDialog(this,
                textDisplayer.getString("open.project.file.chosser")); //$NON-NLS-1$
        // Cancelling or closing the chooser leaves the current project open and untouched.
        if (choosStatus == JFileChooser.APPROVE_OPTION) {
            openProject(getProjectFileChooser().getSelectedFile());
        }
    }

    /**
     * The folder is wrapped in a SlideShowProject; its isProject check in the overload below
     * decides between opening it and offering to create a project there.
     */
    public void openProject(File location) {
        SlideShowProject project = new SlideShowProject(location);
        openProject(project);
    }

    /**
     * Opening goes ahead only when no project is open or closeProject succeeds on the current one;
     * if the save query fails nothing changes.
     */
    public void openProject(SlideShowProject project) {
        if (project.isProject()) {
            String oldPath = null;
            boolean continu = !Main.get().hasCurrentProject();
            if (!continu) {
                oldPath = Main.get().getCurrentProject().getLocation().getAbsolutePath();
                continu = closeProject(Main.get().getCurrentProject());
            }
            if (continu) {
                // Assigned before anything reads it: restoreRepositoryAndReverseOptions and the
                // file manager filters and selection below all come from projectPrefs.
                projectPrefs = new ProjectPrefs(project.getLocation());
                // Has to come before updateGuiState and the tree setup, which read the project
                // from Main.get().
                Main.get().setCurrentProject(project);

                String path = project.getLocation().getAbsolutePath();
                projectDirTextField.setText(path);

                initComponentLocale();
                textDisplayer.resetAllText();

                JComponent.setDefaultLocale(Locale.getDefault());

                // Worked case with a cap of 3, list [A, B, C] and project D open while B is
                // opened: closeProject(D) adds nothing because the list is full, removing B gives
                // [A, C], and since D is absent and the size 2 is below the cap, D goes to the
                // front, giving [D, A, C]. The opened path is removed so it is not listed while
                // open.
                recentProjectList.remove(path);
                if (oldPath != null && !recentProjectList.contains(oldPath)) {
                    // When the list is already at the cap, the oldest entry at the end is dropped
                    // so the size stays at the cap.
                    if (recentProjectList.size() == recentProjectCount) {
                        recentProjectList.remove(recentProjectCount - 1);
                    }
                    recentProjectList.add(0, oldPath);
                }

                storeRencetsProjectPreferences();
                updateRecentProjectsMenu();
                
                // The project-wide dialog observes the previous project, so it is hidden and
                // discarded; getLinkedSlideshowDialog builds a new one for this project on demand.
                if (linkedSlideshowDialog!= null) {
                    linkedSlideshowDialog.setVisible(false);
                    linkedSlideshowDialog = null;
                }
                // updateGuiState runs before the check boxes are restored, and
                // restoreRepositoryAndReverseOptions re-evaluates sow once a box ends up checked.
                updateGuiState();
                restoreRepositoryAndReverseOptions();
                // The filters are set before initFileTree builds the tree, and the stored
                // selection is applied only once the tree exists.
                fileManager.setShowFiles(projectPrefs.getFilterShowAllFiles());
                fileManager.setShowImageInSlideShows(projectPrefs.getFilterShowImageInSlideShow());
                fileManager.initFileTree(project);
                fileManager.applySelection(projectPrefs.getFileSelection());

                editorManager.applyPreferences(projectPrefs.getCurrentDocument(), projectPrefs
                        .getDocuments());

            }
        } else {
            // The folder is not a project: the message names its path, and the dialog offers a new
            // project, a new repository project or no.
            StringBuffer buff = new StringBuffer();
            buff.append(textDisplayer.getString("open.project.no.project.location")).append(" \""); //$NON-NLS-1$ //$NON-NLS-2$
            buff.append(project.getLocation().getAbsolutePath()).append("\" "); //$NON-NLS-1$
            buff.append(textDisplayer.getString("open.project.no.project")).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
            buff.append(textDisplayer.getString("open.project.create.project")); //$NON-NLS-1$
            Object[] options = { textDisplayer.getString("open.option.new.project"), //$NON-NLS-1$
                    textDisplayer.getString("open.option.new.repository.project"), //$NON-NLS-1$
                    textDisplayer.getString("open.option.new.no") }; //$NON-NLS-1$
            int option = JOptionPane.showOptionDialog(this, buff, textDisplayer
                    .getString("open.project.title"), JOptionPane.YES_NO_CANCEL_OPTION, //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE, RalbeVikUI.getIcon(DIALOG_ERROR_ICON), options,
                    options[2]);
            // With custom options showOptionDialog returns the chosen index: 0, equal to
            // YES_OPTION, is the first option (new project), and 1, equal to NO_OPTION, is the
            // second (new repository project). The third option, which is also the default, or
            // closing the dialog with CLOSED_OPTION does nothing.
            if (option == JOptionPane.YES_OPTION) {
                newProjectAction.actionPerformed(project.getLocation());
            } else if (option == JOptionPane.NO_OPTION) {
                newRepositoryProjectAction.actionPerformed(project.getLocation(), 0);
            }
        }
    }

    /**
     * Returns false and changes nothing if querySaveAllEditor(false) reports the editors were not
     * saved. Otherwise it stores then clears projectPrefs, clears the current project,
     * force-closes every editor, clears the tree selection and records the closed path in the
     * recent list.
     */
    private boolean closeProject(SlideShowProject project) {
        boolean saved = editorManager.querySaveAllEditor(false);
        if (saved) {
            projectPrefs.store();
            projectPrefs = null;
            Main.get().setCurrentProject(null);
            editorManager.forceCloseAllEditor();
            getFileManager().unselectAll();
            String path = project.getLocation().getAbsolutePath();
            // A path already listed but not first moves to the front. Otherwise it is added at the
            // front only while the list is below the cap; when the list is full, openProject drops
            // the oldest entry itself before adding the old path.
            if (recentProjectList.contains(path) && !(path.equals(recentProjectList.get(0)))) {
                recentProjectList.remove(path);
                recentProjectList.add(0, path);
                updateRecentProjectsMenu();
                storeRencetsProjectPreferences();
            } else {
                if (recentProjectList.size() < recentProjectCount) {
                    recentProjectList.add(0, path);
                    updateRecentProjectsMenu();
                    storeRencetsProjectPreferences();
                }
            }
        }
        return saved;
    }

    public void performNewProject() {
        // The cast picks the ActionEvent overload of actionPerformed, since NewProjectAction also
        // takes a File, as openProject shows.
        newProjectAction.actionPerformed((ActionEvent) null);
    }

    public void performNewRepositoryProject() {
        newRepositoryProjectAction.actionPerformed(null);
    }

    public void performNewRepositoryProject(File diretory, int dirKind) {
        newRepositoryProjectAction.actionPerformed(diretory, dirKind);
    }

    /**
     * Runs once from the constructor, before any project is open, so project-dependent actions
     * start greyed out until updateGuiState sets them.
     */
    private void disabledAll() {
        getProjectPropertiesMenuItem().setEnabled(false);
        setSowActionEnabled(false);
        setBuildActionEnabled(false);
        setShowActionEnabled(false);
        setCleanActionEnabled(false);
        setLinksActionEnabled(false, false);
    }

    /**
     * The cap's fallback is the default string of its preference description, parsed as an int.
     * The stored list is split on the separator, so "/a;/b" gives the entries /a and /b in that
     * order, and the menu is rebuilt only when something non-empty is stored. Registering as
     * configurable is what routes later edits to prefrerenceEdited.
     */
    private void applyPreferences() {
        ComponentConfigurator.configure(this);
        // Depends on initialize having already created mainPanel.
        SplitPaneConfigurator.configure(mainPanel, getClass().getName());

        PreferenceInfo pInfo = PreferencesEditionManager.get().getPreferenceInfo(
                RECENT_PROJECT_COUNT_KEY, PREFS_ID);
        recentProjectCount = Main.preferences.getInt(RECENT_PROJECT_COUNT_KEY, PREFS_ID, Integer
                .parseInt(pInfo.getDefaultValue()));
        String recents = Main.preferences.get(RECENT_PROJECTS_KEY, PREFS_ID, null);
        if (recents != null && recents.length() > 0) {
            String[] projects = recents.split(RECENT_PROJECT_SEPARATOR);
            for (int i = 0; i < projects.length; i++) {
                recentProjectList.add(projects[i]);
            }
            updateRecentProjectsMenu();
        }
        PreferencesEditionManager.get().registerConfigurable(this);
    }

    /**
     * Writes the cap and the list joined in order, so ["/a", "/b"] is stored as "/a;/b" and an
     * empty list as an empty string, which applyPreferences reads back as no recent projects.
     */
    private void storeRencetsProjectPreferences() {
        Main.preferences.putInt(RECENT_PROJECT_COUNT_KEY, PREFS_ID, recentProjectCount);
        StringBuffer buff = new StringBuffer();
        for (Iterator i = recentProjectList.iterator(); i.hasNext();) {
            String e = (String) i.next();
            buff.append(e);
            if (i.hasNext()) {
                buff.append(RECENT_PROJECT_SEPARATOR);
            }
        }
        Main.preferences.put(RECENT_PROJECTS_KEY, PREFS_ID, buff.toString());
    }

    /**
     * Needs an open project, because projectPrefs is null otherwise.
     */
    private void storeRepositorySelected(boolean selected) {
        projectPrefs.storeRepositirySelected(selected);
    }

    private void storeReverseSelected(boolean selected) {
        projectPrefs.storeReverseSelected(selected);
    }

    /**
     * Only the recent-project count is handled here. Lowering the cap trims from the end, where
     * the oldest paths are: with five entries and a new cap of 3, indices 4 and then 3 are
     * removed. Raising it only lets the list grow later.
     */
    public void prefrerenceEdited(PreferenceInfo prefInfo, Object value) {
        if (prefInfo.getKey().equals(RECENT_PROJECT_COUNT_KEY)) {
            // The edited value arrives as a String; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException here.
            recentProjectCount = Integer.parseInt((String) value);
            int nbRecents = recentProjectList.size();
            for (int i = nbRecents - 1; i >= recentProjectCount; i--) {
                recentProjectList.remove(i);
            }
            updateRecentProjectsMenu();
            storeRencetsProjectPreferences();
        }
    }

    public String getDefaultValue(PreferenceInfo prefInfo) {
        return null;
    }

    /**
     * Rebuilds the tree for whatever project Main currently holds.
     */
    public void resetFileTree() {
        fileManager.initFileTree(Main.get().getCurrentProject());
    }

    /**
     * Default for each box: true when the project is of that kind and hasSlildeShowDirectory is
     * false, false otherwise. The defaults go to projectPrefs.getRepositorySelected and
     * getReverseSelected, whose results set the boxes.
     */
    private void restoreRepositoryAndReverseOptions() {
        prefsSetting = true;
        SlideShowProject project = Main.get().getCurrentProject();
        boolean hasSlideShows = project.hasSlildeShowDirectory();
        boolean repSel = (project.isRepositoryProject()) && !hasSlideShows ? true : false;
        boolean revSel = (project.isReverseProject()) && !hasSlideShows ? true : false;
        getRepositoryRadioButton().setSelected(projectPrefs.getRepositorySelected(repSel));
        getReverseRadioButton().setSelected(projectPrefs.getReverseSelected(revSel));
        // sowEnabled reads these boxes, so sow is re-evaluated once either of them ends up
        // selected.
        if (getRepositoryRadioButton().isSelected() || getReverseRadioButton().isSelected()) {
            setSowActionEnabled(sowEnabled());
        }
        prefsSetting = false;
    }

    private void setSowActionEnabled(boolean enabled) {
        getSowButton().setEnabled(enabled);
        getProjectSowMenuItem().setEnabled(enabled);
    }
    
    /**
     * Collects the parent folders of the selected slideshow files and asks the project whether
     * they form a consistent linked set. The links manager action is enabled only with two or more
     * slideshows selected, and gets its warning icon only then and only for an inconsistent set.
     * The selection warning label appears for any inconsistent result, even with one slideshow
     * selected.
     */
    void checkLinksActionEnabled() {
        SlideShowProject project = Main.get().getCurrentProject();
        FileSelection selection = getFileManager().getFileSelection();
        boolean moreThanOne = (selection.getSlideShowSelectionCount() > 1);
        List l = new ArrayList();
        // The copy is taken while holding this frame's monitor, the same lock held by the
        // synchronized updateGuiState.
        synchronized (this) {
            for (Iterator i = selection.getSlideShowSelection().iterator(); i.hasNext();) {
                l.add(((File) i.next()).getParentFile());
            }
        }
        if (l.isEmpty()) {
            linkedSlideshowSelection = null;
        }else {
            linkedSlideshowSelection = project.checkSlideshowLinksConsistency(l);
        }
        if (linkedSlideshowSelection != null && !linkedSlideshowSelection.isConsistent()) {
            displaySelectionWarningMessage();
        }else {
            clearSelectionWarningMessage();
        }
        
        // The && skips the consistency call when fewer than two slideshows are selected, which
        // covers the empty selection where linkedSlideshowSelection is null.
        setLinksActionEnabled(moreThanOne, moreThanOne && !linkedSlideshowSelection.isConsistent());
    }
    
    /**
     * The button gets a normal and a hover icon, the menu item only the normal one; both share the
     * enabled flag.
     */
    private void setLinksActionEnabled(boolean enabled, boolean warning) {
        getLinksButton().setEnabled(enabled);
        getLinksButton().setIcon(RalbeVikUI.getIcon(warning ? LINKS_WARN_ICON: LINKS_ICON), 
                                RalbeVikUI.getIcon(warning ? LINKS_WARN_OVER_ICON: LINKS_OVER_ICON));
        getProjectLinksManageMenuItem().setEnabled(enabled);
        getProjectLinksManageMenuItem().setIcon(RalbeVikUI.getIcon(warning ? LINKS_WARN_ICON: LINKS_ICON));
    }

    private void setBuildActionEnabled(boolean enabled) {
        getBuildButton().setEnabled(enabled);
        getProjectBuildMenuItem().setEnabled(enabled);
    }

    private void setShowActionEnabled(boolean enabled) {
        getShowButton().setEnabled(enabled);
        getProjectShowMenuItem().setEnabled(enabled);
    }

    private void setCleanActionEnabled(boolean enabled) {
        getProjectCleanMenuItem().setEnabled(enabled);
        getCleanButton().setEnabled(enabled);
    }

    /**
     * Recomputes every project-dependent state from the current project. The three directory
     * checks write to the same info label in turn, so the last applicable one wins: for a
     * repository project the source check clears and the repository check then shows or clears its
     * own message. Link status and sow enablement are recomputed last.
     */
    public synchronized void updateGuiState() {
        SlideShowProject project = Main.get().getCurrentProject();
        getProjectPropertiesMenuItem().setEnabled(true);

        // Each check box is shown only for its project kind; hiding a box does not change whether
        // it is selected.
        getRepositoryRadioButton().setVisible(project.isRepositoryProject());
        getReverseRadioButton().setVisible(project.isReverseProject());

        boolean srcExists = Main.get().getCurrentProject().getSrcDirectory().exists();
        boolean hasContent = SlideShowDirectory
                .hasSlideshowDescription(project.getSrcDirectory());

        setBuildActionEnabled(hasContent);
        // The links manager action is reset to disabled; checkLinksActionEnabled turns it on again
        // on the next selection or layout.xml change.
        setLinksActionEnabled(false, false);
        setCleanActionEnabled(isCleanEnabled());
        setShowActionEnabled(ShowHelper.hasHtmlToShow());

        // The missing-source message is for plain projects only; repository and reverse projects
        // report their own directories below.
        if (!srcExists && !project.isRepositoryProject() && !project.isReverseProject()) {
            displayInfoMessage("no.src.dir", noSrcAction);
        } else {
            unsetPropertiesInfoErrors();
        }

        if (project.isRepositoryProject()) {
            File repDir = project.getRepositoryDirectory();
            if (!repDir.exists()) {
                displayInfoMessage("no.repository.exist", noRepositoryDirAction);
            } else {
                unsetPropertiesInfoErrors();
            }
        }

        if (project.isReverseProject()) {
            File oDir = project.getOriginDiretory();
            if (!oDir.exists()) {
                displayInfoMessage("no.reverse.exist", noOriginDirAction);
            } else {
                unsetPropertiesInfoErrors();
            }
        }

        updateLinkedSlideshowConsistencyStatus();
        setSowActionEnabled(sowEnabled());

    }
    /**
     * Observer callback from the links manager dialog, fired after links are edited.
     */
    public void linksChanged(SlideShowContentInfo[] slideshow) {
        updateLinkedSlideshowConsistencyStatus();
    }

    /**
     * Rebuilds the sets of linked slideshows and updates the links check state
     */
    void updateLinkedSlideshowConsistencyStatus() {
        // Needs an open project. The check menu item is enabled only when the project has linked
        // slideshows, and its icon and the bottom warning label follow the project-wide
        // consistency flag.
        SlideShowProject project = Main.get().getCurrentProject();
        project.buildSetsOfLinkedSlideShow();
        getProjectLinksCheckMenuItem().setEnabled(project.hasLinkedSlideshows());
        if (project.isLinkedSlideshowsConsistent()) {
            getProjectLinksCheckMenuItem()
                    .setIcon(RalbeVikUI.getIcon(LINKS_ICON));
            clearLinkWarningMessage();
        } else {
            getProjectLinksCheckMenuItem().setIcon(RalbeVikUI.getIcon(LINKS_WARN_ICON));
            displayLinkWarningMessage();
        }
    }

    /**
     * Net effect of the conditions: true when the source directory exists, when repository mode is
     * checked and the repository directory exists, or when reverse mode is checked and the origin
     * directory exists. A repository project with no source directory and an existing repository
     * directory but an unchecked box gets false.
     */
    private boolean sowEnabled() {
        boolean enabled = false;
        SlideShowProject project = Main.get().getCurrentProject();
        boolean srcExists = project.getSrcDirectory().exists();
        enabled = (srcExists && (!project.isRepositoryProject() && !project.isReverseProject()))
                || (project.isRepositoryProject() && project.getRepositoryDirectory().exists() && getRepositoryRadioButton()
                        .isSelected())
                || (srcExists && Main.get().getCurrentProject().getProperties().isImportImage())
                || (project.isReverseProject() && project.getOriginDiretory().exists() && getReverseRadioButton()
                        .isSelected())
                || (srcExists);
        return enabled;
    }

    /**
     * Clean needs an existing build directory. With checked tree nodes, it needs at least one
     * checked folder whose counterpart from FileHelper.fileInTargetDir exists, and the loop stops
     * at the first one found. Without checked nodes, the build directory must hold at least one
     * entry; a null from listFiles counts as empty.
     */
    private boolean isCleanEnabled() {
        boolean enabled = false;

        File build = Main.get().getCurrentProject().getBuildDirectory();
        if (build.exists()) {
            if (getFileManager().getFileSelection().hasCheckedNode()) {
                Set selection = getFileManager().getFileSelection().getChechedNodes();
                File src = Main.get().getCurrentProject().getSrcDirectory();
                for (Iterator i = selection.iterator(); i.hasNext();) {
                    File dir = (File) ((DefaultMutableTreeNode) i.next()).getUserObject();
                    File buildDir = FileHelper.fileInTargetDir(src, dir, build);
                    if (buildDir.exists()) {
                        enabled = true;
                        break;
                    }
                }
            } else {
                File[] files = build.listFiles();
                enabled = (files != null && files.length > 0) ? true : false;
            }
        }
        return enabled;
    }

    private void unsetPropertiesInfoErrors() {
        clearInfoMessage();
    }

    /**
     * This method initializes projectInfoPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getProjectInfoPanel() {
        // Creates projectLabel, which getHeaderPanel adds to the header; its text is set by key
        // and registered with the text displayer.
        if (projectInfoPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            projectLabel = new JLabel();
            projectLabel.setText("project.label"); //$NON-NLS-1$
            textDisplayer.register(projectLabel, "project.label"); //$NON-NLS-1$
            projectLabel.setForeground(RalbeVikUI.darkColor);
            projectInfoPanel = new JPanel();
            projectInfoPanel.setLayout(flowLayout);
        }
        return projectInfoPanel;
    }

    /**
     * This method initializes projectDirTextField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getProjectDirTextField() {
        // Shows "-" until openProject writes the absolute project path; the field is not editable,
        // and its transfer handler is a ProjectFileTransferHandler bound to this frame.
        if (projectDirTextField == null) {
            projectDirTextField = new JTextField();
            projectDirTextField.setEditable(false);
            projectDirTextField.setDisabledTextColor(RalbeVikUI.paleColor);
            projectDirTextField.setText("-");
            projectDirTextField.setBackground(RalbeVikUI.paleColor);
            projectDirTextField.setColumns(40);
            projectDirTextField.setFont(RalbeVikUI.textAreaFont);
            projectDirTextField.setEnabled(true);
            projectDirTextField.setTransferHandler(new ProjectFileTransferHandler(this));
        }
        return projectDirTextField;
    }

    /**
     * This method initializes sowButton
     * 
     * @return org.ralbevik.gui.util.ActiveLabel
     */
    private ActiveLabel getSowButton() {
        // Clicks go to SowButtonClickListener, which is given this frame; step icon 1 forwards its
        // clicks here too.
        if (sowButton == null) {
            sowButton = new ActiveLabel();
            sowButton.setIcon(RalbeVikUI.getIcon(PROCESS_SOW_ICON),
                    RalbeVikUI.getIcon(PROCESS_SOW_OVER_ICON));
            textDisplayer.registerToolTip(sowButton, "sow.tooltip");
            sowButton.addMouseListener(new SowButtonClickListener(this));
        }
        return sowButton;
    }

    /**
     * Created once and reused for every sow run.
     */
    private SowLauncher getSowProcessing() {
        if (sowLauncher == null) {
            sowLauncher = new SowLauncher(this);
        }
        return sowLauncher;
    }

    /**
     * Repository mode is checked last, so when both modes apply the result is repository.mode;
     * with neither it stays no.mode.
     */
    private String getSowMode() {
        String mode = "no.mode";
        if (isRervseMode()) {
            mode = "reverse.mode";
        }
        if (isRepositoryMode()) {
            mode = "repository.mode";
        }
        return mode;
    }

    /**
     * Runs only after querySaveAllEditor(true) succeeds. Repository projects use the repository
     * directory selection, others the plain directory selection, and an empty selection is passed
     * as null; updateGuiState then refreshes the actions.
     */
    void performSow() {
        if (editorManager.querySaveAllEditor(true)) {
            FileSelection fileSelection = getFileManager().getFileSelection();
            Set selection = Main.get().getCurrentProject().isRepositoryProject() ? fileSelection
                    .getRepositoryDircetorySelection() : fileSelection.getDircetorySelection();
            getSowProcessing().openPrecessor(Main.get().getCurrentProject(), getSowMode(),
                    selection.isEmpty() ? null : selection);
            updateGuiState();
        }
    }

    /**
     * Sows one slideshow directory without first asking to save editors, unlike the no-argument
     * version.
     */
    public void performSow(File slideshowDir) {
        Set selection = new HashSet();
        selection.add(slideshowDir);
        getSowProcessing().openPrecessor(Main.get().getCurrentProject(), getSowMode(), selection);
        updateGuiState();
    }

    /**
     * This method initializes buildButton
     * 
     * @return javax.swing.JComponent
     */
    private JComponent getBuildButton() {
        if (buildButton == null) {
            ActiveLabel label = new ActiveLabel();
            label.setIcon(RalbeVikUI.getIcon(PROCESS_BUILD_ICON),
                    RalbeVikUI.getIcon(PROCESS_BUILD_OVER_ICON));
            label.addMouseListener(new BuildButtonClickListener(this));
            textDisplayer.registerToolTip(label, "build.tooltip");
            buildButton = label;
        }
        return buildButton;
    }

    private BuildLauncher getBuildLauncher() {
        if (buildLauncher == null) {
            buildLauncher = new BuildLauncher(this);
        }
        return buildLauncher;
    }

    /**
     * Builds one slideshow directory; like performSow(File), it does not query to save editors.
     */
    public void performOneSlideShowBuild(File slideShowDir) {
        Set selection = new HashSet();
        selection.add(slideShowDir);
        performBuild(selection);
    }

    /**
     * Build always uses the plain directory selection, even in a repository project.
     */
    void performBuild() {
        if (editorManager.querySaveAllEditor(true)) {
            performBuild(getFileManager().getFileSelection().getDircetorySelection());
        }
    }

    /**
     * An empty set is passed as null, and the GUI state is recomputed afterwards so clean and show
     * see the build output.
     */
    private void performBuild(Set selection) {
        getBuildLauncher().openPrecessor(Main.get().getCurrentProject(),
                selection.isEmpty() ? null : selection);
        updateGuiState();
    }

    /**
     * This method initializes noSrcDirPopupMenu
     * 
     * @return javax.swing.JPopupMenu
     */
    public JPopupMenu getNoSrcDirPopupMenu() {
        // Popup that noSrcAction shows at the clicked point of the info label: change the source
        // directory property, create the directory, or open another project.
        if (noSrcDirPopupMenu == null) {
            noSrcDirPopupMenu = new JPopupMenu();
            noSrcDirPopupMenu.setBackground(RalbeVikUI.paleColor);
            noSrcDirPopupMenu.setBorderPainted(true);
            noSrcDirPopupMenu.add(getChangeSrcDirMenuItem());
            noSrcDirPopupMenu.add(getCreateSrcDirMenuItem());
            noSrcDirPopupMenu.add(getNoSrcOpenProjectMenuItem());
        }
        return noSrcDirPopupMenu;
    }

    /**
     * This method initializes changeSrcDirMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getChangeSrcDirMenuItem() {
        if (changeSrcDirMenuItem == null) {
            changeSrcDirMenuItem = new JMenuItem();
            changeSrcDirMenuItem.setBackground(RalbeVikUI.paleColor);
            changeSrcDirMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
            textDisplayer.register(changeSrcDirMenuItem, "no.src.popup.change");
            changeSrcDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Main.get().editProperties("src.root.dir");
                }
            });
        }
        return changeSrcDirMenuItem;
    }

    /**
     * This method initializes createSrcDirMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getCreateSrcDirMenuItem() {
        if (createSrcDirMenuItem == null) {
            createSrcDirMenuItem = new JMenuItem();
            createSrcDirMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
            textDisplayer.register(createSrcDirMenuItem, "no.src.popup.create");
            createSrcDirMenuItem.setBackground(RalbeVikUI.paleColor);
            createSrcDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Creates the configured source directory and any missing parents;
                    // updateGuiState then checks again whether it exists, which clears the
                    // missing-source message and can enable sow.
                    File dir = Main.get().getCurrentProject().getSrcDirectory();
                    dir.mkdirs();
                    updateGuiState();
                }
            });
        }
        return createSrcDirMenuItem;
    }

    /**
     * This method initializes noSrcOpenProjectMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getNoSrcOpenProjectMenuItem() {
        if (noSrcOpenProjectMenuItem == null) {
            noSrcOpenProjectMenuItem = new JMenuItem();
            noSrcOpenProjectMenuItem.setBackground(RalbeVikUI.paleColor);
            textDisplayer.register(noSrcOpenProjectMenuItem, "no.src.popup.open.project");
            noSrcOpenProjectMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
            noSrcOpenProjectMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performOpenProject();
                }
            });
        }
        return noSrcOpenProjectMenuItem;
    }

    
    /**
     * Package-visible, unlike the repository box; hidden until updateGuiState sees a reverse
     * project.
     */
    JCheckBox getReverseRadioButton() {
        if (reverseRadioButton == null) {
            reverseRadioButton = new JCheckBox();
            reverseRadioButton.setVisible(false);
            reverseRadioButton.setIcon(RalbeVikUI.getIcon(REVERSE_ICON));
            reverseRadioButton.setSelectedIcon(RalbeVikUI.getIcon(REVERSE_SELECTED_ICON));
            textDisplayer.registerToolTip(reverseRadioButton,"reverse.label");
            reverseRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectReverseMode();
                }
            });
        }
        return reverseRadioButton;
    }

    /**
     * Stores the new choice, refreshes the actions, then tells the tree model the origin node
     * changed; does nothing while prefsSetting is true.
     */
    void selectReverseMode() {
        if (!prefsSetting) {
            storeReverseSelected(getReverseRadioButton().isSelected());
            updateGuiState();
            fileManager.getFileTreeModel().originNodeChanged();
        }
    }

    /**
     * True only for a reverse project whose reverse box is checked.
     */
    public boolean isRervseMode() {
        return Main.get().getCurrentProject().isReverseProject()
                && getReverseRadioButton().isSelected();
    }

    /**
     * True only for a repository project whose repository box is checked; getSowMode gives it
     * precedence.
     */
    public boolean isRepositoryMode() {
        return Main.get().getCurrentProject().isRepositoryProject()
                && getRepositoryRadioButton().isSelected();
    }

    private JCheckBox getRepositoryRadioButton() {
        if (repositoryRadioButton == null) {
            repositoryRadioButton = new JCheckBox();
            repositoryRadioButton.setVisible(false);
            repositoryRadioButton.setIcon(RalbeVikUI.getIcon(REPOSITORY_ICON));
            repositoryRadioButton.setSelectedIcon(RalbeVikUI.getIcon(REPOSITORY_SELECTED_ICON));
            textDisplayer.registerToolTip(repositoryRadioButton,"repository.label");
            repositoryRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectRepositoryMode();
                }
            });
        }
        return repositoryRadioButton;
    }

    /**
     * Same as selectReverseMode for repository mode, except the tree model is notified before the
     * GUI refresh.
     */
    void selectRepositoryMode() {
        if (!prefsSetting) {
            storeRepositorySelected(getRepositoryRadioButton().isSelected());
            fileManager.getFileTreeModel().repositoryNodesChanged();
            updateGuiState();
        }
    }

    /**
     * This method initializes noOriginDirPopupMenu
     * 
     * @return javax.swing.JPopupMenu
     */
    public JPopupMenu getNoOriginDirPopupMenu() {
        // Shown by noOriginDirAction; its single entry opens the origin.root.dir property for
        // editing.
        if (noOriginDirPopupMenu == null) {
            noOriginDirPopupMenu = new JPopupMenu();
            noOriginDirPopupMenu.add(getSetOriginDirMenuItem());
        }
        return noOriginDirPopupMenu;
    }

    /**
     * This method initializes setOriginDirMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getSetOriginDirMenuItem() {
        if (setOriginDirMenuItem == null) {
            setOriginDirMenuItem = new JMenuItem();
            textDisplayer.register(setOriginDirMenuItem, "no.origin.popup.set");
            setOriginDirMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
            setOriginDirMenuItem.setBackground(RalbeVikUI.paleColor);
            setOriginDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Main.get().editProperties("origin.root.dir");
                }
            });
        }
        return setOriginDirMenuItem;
    }

    /**
     * This method initializes noRepositoryPopupMenu
     * 
     * @return javax.swing.JPopupMenu
     */
    public JPopupMenu getNoRepositoryPopupMenu() {
        // Shown by noRepositoryDirAction; its single entry opens the repository.root.dir property
        // for editing.
        if (noRepositoryPopupMenu == null) {
            noRepositoryPopupMenu = new JPopupMenu();
            noRepositoryPopupMenu.add(getChooseRepositoryMenuItem());
        }
        return noRepositoryPopupMenu;
    }

    /**
     * This method initializes chooseRepositoryMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getChooseRepositoryMenuItem() {
        if (chooseRepositoryMenuItem == null) {
            chooseRepositoryMenuItem = new JMenuItem();
            textDisplayer.register(chooseRepositoryMenuItem, "no.repository.popup.set");
            chooseRepositoryMenuItem.setBackground(RalbeVikUI.paleColor);
            chooseRepositoryMenuItem.setFont(new Font("Arial", Font.PLAIN, 10));
            chooseRepositoryMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Main.get().editProperties("repository.root.dir");
                }
            });
        }
        return chooseRepositoryMenuItem;
    }

    /**
     * This method initializes showButton
     * 
     * @return javax.swing.JComponent
     */
    private JComponent getShowButton() {
        if (showButton == null) {
            ActiveLabel label = new ActiveLabel();
            label.setIcon(RalbeVikUI.getIcon(SHOW_ICON), RalbeVikUI.getIcon(SHOW_OVER_ICON));
            // The show button's clicks are handled by HelpButtonClickListener.
            label.addMouseListener(new HelpButtonClickListener(this));
            textDisplayer.registerToolTip(label, "project.show.tooltip");
            showButton = label;
        }
        return showButton;
    }

    /**
     * This method initializes helpMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getHelpMenuItem() {
        if (helpMenuItem == null) {
            helpMenuItem = new JMenuItem();
            textDisplayer.register(helpMenuItem, "menu.help.help");
            helpMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Help.open();
                }
            });
        }
        return helpMenuItem;
    }

    private JMenu getHelpMenu() {
        if (helpMenu == null) {
            helpMenu = new JMenu();
            helpMenu.setIcon(RalbeVikUI.getIcon(HELP_MENU_ICON));
            helpMenu.add(getExamplesMenu());
            helpMenu.add(new JSeparator());
            helpMenu.add(getHelpMenuItem());
            helpMenu.add(getAboutMenuItem());
            helpMenu.add(getNewVersionMenuItem());
        }
        return helpMenu;
    }

    /**
     * Built once with the example items in array order, a separator and the install item. Every
     * call, including the recursive ones inside the loop, which return the already assigned field,
     * re-runs updateExamplesMenu.
     */
    private JMenu getExamplesMenu() {
        if (examplesMenu == null) {
            examplesMenu = new JMenu();
            textDisplayer.register(examplesMenu, "menu.help.examples");
            for (int i = 0; i < examples.length; i++) {
                getExamplesMenu().add(makeExampleMenuItem(examples[i]));
            }
            getExamplesMenu().add(new JSeparator());
            getExamplesMenu().add(getInstallExamplesMenuItem());
        }
        updateExamplesMenu();
        return examplesMenu;
    }

    /**
     * The examples folder is looked up relative to the working directory. Positions below
     * examples.length are the example items, enabled only when that folder exists; later
     * JMenuItems, i.e. the install item, are enabled only when it is missing. With ten examples,
     * positions 0 to 9 are examples, 10 is the separator, skipped as it is no JMenuItem, and 11 is
     * install.
     */
    private void updateExamplesMenu() {
        File exDir = new File("examples");
        boolean noExamples = (!exDir.exists() || !exDir.isDirectory());
        for (int i = 0; i < examplesMenu.getMenuComponentCount(); i++) {
            Component c = examplesMenu.getMenuComponent(i);
            if (c instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) c;
                if (i < examples.length) {
                    item.setEnabled(!noExamples);
                } else {
                    item.setEnabled(noExamples);
                }
            }
        }
    }

    private JMenuItem getInstallExamplesMenuItem() {
        if (installExamplesMenuItem == null) {
            installExamplesMenuItem = new JMenuItem();
            textDisplayer.register(installExamplesMenuItem, "menu.help.examples.install");
            installExamplesMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    installExamples();
                }

            });
        }
        return installExamplesMenuItem;
    }

    /**
     * The menu is refreshed only when the installer reports completion.
     */
    void installExamples() {
        ExamplesInstallerDialog installer = new ExamplesInstallerDialog(this);
        installer.showDialog();
        if (installer.isComplete()) {
            updateExamplesMenu();
        }
    }

    /**
     * The item text is the example's relative path and is read back from the clicked item, so the
     * label doubles as the folder name.
     */
    private JMenuItem makeExampleMenuItem(String sampleName) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(sampleName);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performOpenExample(((JMenuItem) e.getSource()).getText());
            }
        });
        return menuItem;
    }

    /**
     * Opens the example like any project, so the current project is closed first and a folder that
     * is not a project triggers the creation prompt.
     */
    void performOpenExample(String sampleName) {
        File file = Main.getExemplesDir();
        openProject(new File(file, sampleName));
    }

    private JMenu getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new JMenu();
            textDisplayer.register(optionsMenu, "menu.options");
            optionsMenu.add(getProjectPropertiesMenuItem());
            optionsMenu.add(new JSeparator());
            optionsMenu.add(getWebExplorerMenuItem());
        }
        return optionsMenu;
    }

    /**
     * This method initializes projectPropertiesMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getProjectPropertiesMenuItem() {
        if (projectPropertiesMenuItem == null) {
            projectPropertiesMenuItem = new JMenuItem();
            textDisplayer.register(projectPropertiesMenuItem, "menu.options.properties");
            projectPropertiesMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Main.get().editProperties();
                }
            });
        }
        return projectPropertiesMenuItem;
    }

    /**
     * This method initializes webExplorerMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getWebExplorerMenuItem() {
        if (webExplorerMenuItem == null) {
            webExplorerMenuItem = new JMenuItem();
            textDisplayer.register(webExplorerMenuItem, "menu.options.preferences");
            webExplorerMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Main.get().editPreferences();
                }
            });
        }
        return webExplorerMenuItem;
    }

    /**
     * This method initializes aboutMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getAboutMenuItem() {
        if (aboutMenuItem == null) {
            aboutMenuItem = new JMenuItem();
            textDisplayer.register(aboutMenuItem, "menu.help.about");
            aboutMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performShowAboutDialog();
                }
            });
        }
        return aboutMenuItem;
    }

    /**
     * A new About dialog is built on every call.
     */
    void performShowAboutDialog() {
        (new AboutDialog(this)).setVisible(true);
    }

    /**
     * This method initializes cleanButton
     * 
     * @return javax.swing.JComponent
     */
    private JComponent getCleanButton() {
        if (cleanButton == null) {
            ActiveLabel label = new ActiveLabel();
            label.setIcon(RalbeVikUI.getIcon(CLEAN_ICON), RalbeVikUI.getIcon(CLEAN_OVER_ICON));
            label.addMouseListener(new CleanButtonClickListener(this));
            textDisplayer.registerToolTip(label, "clean.tooltip");
            cleanButton = label;
        }
        return cleanButton;
    }

    /**
     * With no checked node the whole build directory is deleted. Otherwise each selected folder is
     * mapped to its counterpart under the build directory, and only counterparts that exist are
     * deleted.
     */
    void performClean() {
        if (!fileManager.getFileSelection().hasCheckedNode()) {
            FileHelper.recursDelete(Main.get().getCurrentProject().getBuildDirectory());
        } else {
            Set selection = new HashSet(fileManager.getFileSelection().getDircetorySelection());
            File buildDir = Main.get().getCurrentProject().getBuildDirectory();
            File srcDir = Main.get().getCurrentProject().getSrcDirectory();
            for (Iterator i = selection.iterator(); i.hasNext();) {
                File d = (File) i.next();
                // The project location and src itself (checked with any folder below it) are
                // skipped, so only the build counterparts of folders below src are deleted.
                if (!d.equals(Main.get().getCurrentProject().getLocation()) && !d.equals(srcDir)) {
                    // The counterpart is the path FileHelper.relativePath(srcDir, d) returns,
                    // resolved under the build directory.
                    File f = new File(buildDir, FileHelper.relativePath(srcDir, d));
                    if (f.exists()) {
                        FileHelper.recursDelete(f);
                    }
                }
            }
        }
        // Recomputes the actions so clean and show reflect what is left of the build output.
        updateGuiState();
    }

    /**
     * Ignored while no project is open. Otherwise the selection link check, clean enablement and
     * the selection dialog are refreshed in that order, since the dialog reads the
     * linkedSlideshowSelection computed by the first step.
     */
    public void fileSelectionChanged(FileSelection selection) {
        if (Main.get().hasCurrentProject()) {
            checkLinksActionEnabled();
            setCleanActionEnabled(isCleanEnabled());
            updateSelectedSlideshowDialog();
        }

    }

    /**
     * Only a dialog already created is refreshed; none is created here.
     */
    void updateSelectedSlideshowDialog() {
        if (selectedSlideshowDialog != null) {
            selectedSlideshowDialog.dataChanged(linkedSlideshowSelection);
        }
    }

    /**
     * This method initializes editorsTabbedPane
     * 
     * @return org.ralbevik.gui.tab.CloseTabbedPane
     */
    CloseTabbedPane getEditorsTabbedPane() {
        // Tabs scroll instead of wrapping. This frame receives close requests in performClose,
        // clicks on the pane in mouseClicked and selection changes through the selection model in
        // stateChanged.
        if (editorsTabbedPane == null) {
            editorsTabbedPane = new CloseTabbedPane();
            editorsTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            editorsTabbedPane.addCloseListener(this);
            editorsTabbedPane.addMouseListener(this);
            editorsTabbedPane.setFont(new Font("Arial", Font.PLAIN, 11));
            SingleSelectionModel selectM = editorsTabbedPane.getModel();
            selectM.addChangeListener(this);
        }
        return editorsTabbedPane;
    }

    public void performClose(CloseEvent e) {
        // The tab index carried by the close event is passed to the editor manager.
        editorManager.closeEditorAt(e.getTabIndex());
    }

    public void mouseClicked(MouseEvent e) {
        // Only a single right click opens the editors popup.
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            showEditorsContainerPopupMenu(e);
        }
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }

    public void stateChanged(ChangeEvent e) {
        // Every change of selected tab lets the editor manager update its current-document
        // preferences.
        editorManager.updateCurrentDocPreferences();
    }

    void performCloseAllEditors() {
        editorManager.closeAllEditor();
    }

    void editorsAdded() {
        // Called after editors are added so the tab pane lays out its new tabs.
        editorsTabbedPane.validate();
    }

    void removeEditorInternal(Editor editor) {
        // Removes the editor's GUI component from the tab pane directly.
        editorsTabbedPane.remove(editor.getEditorGuiComponent());
    }

    /**
     * Display a popup menu on RalbeVik Editors
     * 
     * @param e the mouse event giving the popup location
     */
    private void showEditorsContainerPopupMenu(MouseEvent e) {
        // The popup comes from the editors container and is placed at the click point within the
        // tab pane.
        editorManager.getEditorsContainer().getPopupMenu().show(editorsTabbedPane, e.getX(),
                e.getY());
    }

    /**
     * This method initializes saveFileMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    JMenuItem getSaveFileMenuItem() {
        if (saveFileMenuItem == null) {
            saveFileMenuItem = new JMenuItem();
            // Starts disabled and is package-visible, so other code in this package can enable it;
            // Ctrl+S saves the current editor.
            saveFileMenuItem.setEnabled(false);
            saveFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 2));
            textDisplayer.register(saveFileMenuItem, "menu.file.save");
            saveFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    editorManager.saveCurrentEditor();
                }
            });
        }
        return saveFileMenuItem;
    }

    /**
     * This method initializes saveAllFileMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    JMenuItem getSaveAllFileMenuItem() {
        if (saveAllFileMenuItem == null) {
            saveAllFileMenuItem = new JMenuItem();
            saveAllFileMenuItem.setEnabled(false);
            // Starts disabled; Ctrl+Shift+S saves every editor.
            saveAllFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 3));
            textDisplayer.register(saveAllFileMenuItem, "menu.file.save.all");
            saveAllFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    editorManager.saveAllEditors();
                }
            });
        }
        return saveAllFileMenuItem;
    }

    /**
     * This method initializes cancelFileMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    JMenuItem getCancelFileMenuItem() {
        if (cancelFileMenuItem == null) {
            cancelFileMenuItem = new JMenuItem();
            // Starts disabled and has no accelerator.
            cancelFileMenuItem.setEnabled(false);
            textDisplayer.register(cancelFileMenuItem, "menu.file.cancel");
            cancelFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    editorManager.cancelCurrentEditor();
                }
            });
        }
        return cancelFileMenuItem;
    }

    /**
     * This method initializes closeFileMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    JMenuItem getCloseFileMenuItem() {
        if (closeFileMenuItem == null) {
            closeFileMenuItem = new JMenuItem();
            closeFileMenuItem.setEnabled(false);
            // Starts disabled; Ctrl+W closes the current editor.
            closeFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, 2));
            textDisplayer.register(closeFileMenuItem, "menu.file.close");
            closeFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performCloseCurrentEditor();
                }
            });
        }
        return closeFileMenuItem;
    }

    /**
     * This method initializes closeAllFileMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    JMenuItem getCloseAllFileMenuItem() {
        if (closeAllFileMenuItem == null) {
            closeAllFileMenuItem = new JMenuItem();
            closeAllFileMenuItem.setEnabled(false);
            // Starts disabled; Ctrl+Shift+W closes every editor.
            closeAllFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, 3));
            textDisplayer.register(closeAllFileMenuItem, "menu.file.close.all");
            closeAllFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    performCloseAllEditors();
                }
            });
        }
        return closeAllFileMenuItem;
    }

    /**
     * This method initializes infoPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getInfoPanel() {
        // Four labels stacked in rows 0 to 3: directory problems, editor save errors, project-wide
        // link warnings and selection link warnings. All start hidden and become visible only when
        // a message is displayed.
        if (infoPanel == null) {
            infoPanel = new JPanel();
            infoPanel.setLayout(new GridBagLayout());
            infoPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            GridBagConstraints constraints = new GridBagConstraints();
            int y = 0;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.insets = new Insets(1, 0, 1, 0);
            constraints.weightx = 1.0D;
            constraints.gridx = 0;
            constraints.gridy = y++;
            infoPanel.add(getInfoLabel(), constraints);
            constraints.gridy = y++;
            infoPanel.add(getEditorInfoLabel(), constraints);
            constraints.gridy = y++;
            infoPanel.add(getLinksWargingLabel(), constraints);
            constraints.gridy = y++;
            infoPanel.add(getSelectionWarningLabel(), constraints);
        }
        return infoPanel;
    }

    /**
     * This method initializes editorInfoLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getEditorInfoLabel() {
        if (editorInfoLabel == null) {
            editorInfoLabel = new JLabel();
            editorInfoLabel.setText("");
            editorInfoLabel.setVisible(false);
            editorInfoLabel.setFont(RalbeVikUI.boldItalicFont);
        }
        return editorInfoLabel;
    }

    /**
     * This method initializes infoLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getInfoLabel() {
        if (infoLabel == null) {
            infoLabel = new JLabel();
            infoLabel.setText("");
            infoLabel.setVisible(false);
            infoLabel.setFont(RalbeVikUI.boldItalicFont);
        }
        return infoLabel;
    }

    /**
     * This method initializes linksWargingLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getLinksWargingLabel() {
        if (linksWargingLabel == null) {
            linksWargingLabel = new JLabel();
            linksWargingLabel.setText("");
            linksWargingLabel.setVisible(false);
            linksWargingLabel.setFont(RalbeVikUI.boldItalicFont);
        }
        return linksWargingLabel;
    }
    
    /**
     * The same value the selection dialogs read; it may be null.
     */
    public LinkedSlideshow getLinkedSlideshowSelection() {
        return linkedSlideshowSelection;
    }
    
    private JLabel getSelectionWarningLabel() {
        if (selectionWarningLabel == null) {
            selectionWarningLabel = new JLabel();
            selectionWarningLabel.setText("");
            selectionWarningLabel.setVisible(false);
            selectionWarningLabel.setFont(RalbeVikUI.boldItalicFont);
        }
        return selectionWarningLabel;
    }

    /**
     * Directory problems always use the error icon on the info label.
     */
    private void displayInfoMessage(String textKey, MouseListener action) {
        displayMessage(getInfoLabel(), textKey, action, ERROR_ICON);

    }

    private void clearInfoMessage() {
        clearMessage(getInfoLabel());

    }
    
    /**
     * Text key and click action are fixed: the label shows links.inconsistency and a click opens
     * the project-wide check dialog.
     */
    private void displayLinkWarningMessage() {
        displayMessage(getLinksWargingLabel(), "links.inconsistency", linkedSlideshowInconsistency, WARNING_ICON);
    }

    public void clearLinkWarningMessage() {
        clearMessage(getLinksWargingLabel());
        
    }
    
    private void displaySelectionWarningMessage() {
        displayMessage(getSelectionWarningLabel(), "selection.warning", selectionWarning, WARNING_ICON);
    }
    
    private void clearSelectionWarningMessage() {
        clearMessage(getSelectionWarningLabel());
    }

    /**
     * Takes an already built message instead of a key, so this text is set directly and not
     * registered with the text displayer; the icon is always the error icon.
     */
    private void displayEditorInfoMessage(String message, MouseListener action) {
        getEditorInfoLabel().setText(message);
        getEditorInfoLabel().setIcon(RalbeVikUI.getIcon(ERROR_ICON));
        if (action != null) {
            // Removing before adding keeps one listener from being registered twice when the
            // message is shown again.
            getEditorInfoLabel().removeMouseListener(action);
            getEditorInfoLabel().addMouseListener(action);
        }
        getEditorInfoLabel().setVisible(true);
    }

    private void clearEditorInfoMessage() {
        clearMessage(getEditorInfoLabel());
    }

    /**
     * The text is registered with the text displayer under the key; the same remove-then-add keeps
     * a repeated action registered once.
     */
    private void displayMessage(JLabel label, String textKey, MouseListener action, String icon) {
        textDisplayer.register(label, textKey);
        label.setIcon(RalbeVikUI.getIcon(icon));
        if (action != null) {
            label.removeMouseListener(action);
            label.addMouseListener(action);
        }
        label.setVisible(true);
    }

    /**
     * Unregisters the label from the text displayer, blanks it and hides it, removing only the
     * first of its mouse listeners.
     */
    private void clearMessage(JLabel label) {
        textDisplayer.unregister(label);

        label.setText("");
        label.setIcon(null);
        MouseListener[] listeners = label.getMouseListeners();
        if (listeners.length > 0) {
            label.removeMouseListener(listeners[0]);
        }
        label.setVisible(false);
    }

    void editorOnErrors(List handlers) {
        int nb = handlers.size();
        int problemsCount = 0;
        for (Iterator i = handlers.iterator(); i.hasNext();) {
            ValidProcessHandler h = (ValidProcessHandler) i.next();
            // getValidInfos is cast to List, and each entry counts as one problem.
            problemsCount += ((List) h.getValidInfos()).size();
        }
        if (nb == 0) {
            clearEditorInfoMessage();
        } else {
            StringBuffer buff = new StringBuffer();
            if (nb == 1) {
                buff.append(textDisplayer.getString("editor.save.one"));
                buff.append(" ").append(textDisplayer.getString("editor.save.error.file"));
                buff.append(" ").append(textDisplayer.getString("editor.save.error.one")).append(
                        " ");
            } else {
                buff.append(nb).append(" ");
                buff.append(textDisplayer.getString("editor.save.error.file"));
                buff.append("s ").append(textDisplayer.getString("editor.save.error.some"));
            }
            buff.append(" ").append(textDisplayer.getString("editor.save.error.for"));
            buff.append(" ").append(problemsCount);
            buff.append(" ").append(textDisplayer.getString("editor.save.error.problems"));
            displayEditorInfoMessage(buff.toString(), showEditorErrorsAction);
        }
    }

    /**
     * This method initializes linksButton
     * 
     * @return org.ralbevik.gui.util.ActiveLabel
     */
    private ActiveLabel getLinksButton() {
        // Clicks go to OpenLinkManagesClickListener; setLinksActionEnabled swaps the icons later.
        if (linksButton == null) {
            linksButton = new ActiveLabel();
            linksButton.setIcon(RalbeVikUI.getIcon(LINKS_ICON), RalbeVikUI.getIcon(LINKS_OVER_ICON));
            textDisplayer.registerToolTip(linksButton, "links.tooltip");
            linksButton.addMouseListener(new OpenLinkManagesClickListener(this));
        }
        return linksButton;
    }
    
    /**
     * Needs a non-null linkedSlideshowSelection; the menu item is enabled only with more than one
     * slideshow selected, when checkLinksActionEnabled has set it. Open editors on each
     * slideshow's slideshow.xml are collected and must pass querySaveEditors(list, true) before
     * the links manager opens; with none open it opens directly.
     */
    void performOpenLinkManagesDialog() {
        Collection dirs = linkedSlideshowSelection.getSlideshows();
        ArrayList list = new ArrayList();
        for (Iterator i = dirs.iterator(); i.hasNext();) {
            File dir = (File) i.next();
            Editor e = editorManager.getEditorsContainer().getEditor(new File(dir, "slideshow.xml"));
            if (e != null) {
                list.add(e);
            }
        }
        if (list.isEmpty() || editorManager.querySaveEditors(list, true)) {
            getLinksManagerDialog().open(linkedSlideshowSelection);
        }
    }

    /**
     * This method initializes newRepositoryProjectMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getNewRepositoryProjectMenuItem() {
        // The action itself is the listener, which is why the constructor creates it before
        // initialize; Ctrl+Shift+N.
        if (newRepositoryProjectMenuItem == null) {
            newRepositoryProjectMenuItem = new JMenuItem();
            newRepositoryProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 3));
            newRepositoryProjectMenuItem.addActionListener(newRepositoryProjectAction);
            textDisplayer.register(newRepositoryProjectMenuItem,
                    "menu.file.new.project.repository");
        }
        return newRepositoryProjectMenuItem;
    }

    /**
     * This method initializes newProjectMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getNewProjectMenuItem() {
        // Ctrl+N; newProjectAction is the listener, created by the constructor before initialize.
        if (newProjectMenuItem == null) {
            newProjectMenuItem = new JMenuItem();
            newProjectMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 2));
            textDisplayer.register(newProjectMenuItem, "menu.file.new.project.basic");
            newProjectMenuItem.addActionListener(newProjectAction);
        }
        return newProjectMenuItem;
    }

    /**
     * This method initializes newVersionMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getNewVersionMenuItem() {
        if (newVersionMenuItem == null) {
            newVersionMenuItem = new JMenuItem();
            newVersionMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performNewVersion();
                }

            });
            textDisplayer.register(newVersionMenuItem, "menu.help.new.version");
        }
        return newVersionMenuItem;
    }

    /**
     * Only a return value of 0 from newVersionDetection(true) shows the up.to.date message with
     * the running version and build date; any other value shows nothing here. An IOException is
     * reported as a connection problem.
     */
    void performNewVersion() {
        try {
            int n = Main.get().newVersionDetection(true);
            if (n == 0) {
                RalbeVikUI.showInfoMessage(textDisplayer.getString("up.to.date") + " " + "(V"
                        + About.getVersion() + ", " + About.getBuildDate() + ").",
                        textDisplayer.getString("updating.version.title"));
            }
        } catch (IOException e) {
            RalbeVikUI.showWarningMessage(textDisplayer.getString("internet.connection.problem.1")
                    + '\n' + textDisplayer.getString("internet.connection.problem.2"), textDisplayer
                    .getString("updating.version.title"));
        }

    }

    /**
     * This method initializes recentProjectsMenu
     * 
     * @return javax.swing.JMenu
     */
    private JMenu getRecentProjectsMenu() {
        if (recentProjectsMenu == null) {
            recentProjectsMenu = new JMenu();
            textDisplayer.register(recentProjectsMenu, "menu.file.recent.projects");
        }
        return recentProjectsMenu;
    }

    /**
     * This method initializes clearRencentProjectsMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getClearRencentProjectsMenuItem() {
        if (clearRencentProjectsMenuItem == null) {
            clearRencentProjectsMenuItem = new JMenuItem();
            textDisplayer.register(clearRencentProjectsMenuItem, "menu.file.recent.projects.clear");
            clearRencentProjectsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performClearRecentProject();
                }
            });
        }
        return clearRencentProjectsMenuItem;
    }

    /**
     * Empties the list, persists it as an empty string and rebuilds the menu, which disables the
     * clear item.
     */
    void performClearRecentProject() {
        recentProjectList.clear();
        storeRencetsProjectPreferences();
        updateRecentProjectsMenu();
    }

    /**
     * This method initializes recentProjectMenuSeparator
     * 
     * @return javax.swing.JSeparator
     */
    private JSeparator getRecentProjectMenuSeparator() {
        if (recentProjectMenuSeparator == null) {
            recentProjectMenuSeparator = new JSeparator();
        }
        return recentProjectMenuSeparator;
    }

    /**
     * Rebuilds the recent projects menu from the recent project list
     */
    private void updateRecentProjectsMenu() {
        // Each item captures its own path in a final local, so clicking it reopens that path
        // through openProject(File). The separator and clear item are the same instances re-added
        // after removeAll, and the clear item is disabled when the list is empty.
        getRecentProjectsMenu().removeAll();

        for (Iterator i = recentProjectList.iterator(); i.hasNext();) {
            final String path = (String) i.next();
            JMenuItem item = new JMenuItem();
            item.setText(path);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openProject(new File(path));
                }
            });
            getRecentProjectsMenu().add(item);
        }
        getRecentProjectsMenu().add(getRecentProjectMenuSeparator());
        getRecentProjectsMenu().add(getClearRencentProjectsMenuItem());
        getClearRencentProjectsMenuItem().setEnabled(!recentProjectList.isEmpty());
    }
}
