/*
 * Provides the base for a modal Swing dialog in which the user picks a directory for a new
 * project, has it analysed in the background, and then browses the result in a file tree with an
 * optional image preview window. A location can arrive from the file chooser, from the location
 * text field's FileTransferHandler, or from a click on the tree root, and each path goes through
 * performProjectLocation. That method rejects directories already holding ralbevik.properties;
 * otherwise analyseLocation swaps the tree for a wait panel and starts a SwingAnalyzer whose
 * launcher is this dialog. performAnalyse advances the current ProjectAnalyzer, and once analyze()
 * returns false it hands the analyzer to the subclass hook choosedLocationAnalysed. showDialog
 * resets option before blocking, and the OK, cancel and ignore handlers set it before hiding the
 * dialog. The preview window's visibility, position and size are saved in Main.preferences under
 * the concrete class.
 */
package org.ralbevik.gui.project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Help;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVik;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.image.ImageDisplayer;
import org.ralbevik.gui.image.ImageDisplayerObsever;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.gui.worker.ProcessLauncher;
import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.prefs.ui.ComponentConfigurator;

/** 
 * This class is abstract super class of widgets used to find sources directory and installation location
 * of a new project.
 */
public abstract class AbstractNewProjectDialog
    extends JDialog
    implements ProcessLauncher, TreeSelectionListener, ImageDisplayerObsever {

    /**
     * Resource keys for the wait label's text: performPauseRestart switches between the two, and
     * processFinished always puts back the wait key so a new analysis starts with the running
     * text.
     */
    private static final String KEY_LOCATION_ANALYSE_WAIT = "location.analyse.wait";
    private static final String KEY_LOCATION_ANALYSE_PAUSE = "location.analyse.pause";

    private static final long serialVersionUID = 1L;

    /**
     * Classpath icon paths, each resolved through RalbeVikUI.getIcon when a component is built or
     * its state changes.
     */
    private static final String WAITING_ANIM_ICON = "/images/common/waitingAnim.gif"; //$NON-NLS-1$

    private static final String STOP_ICON = "/images/common/stop.png"; //$NON-NLS-1$
    private static final String PAUSE_ICON = "/images/common/pause.png"; //$NON-NLS-1$
    private static final String RESTART_ICON = "/images/common/restart.png"; //$NON-NLS-1$

    private static final String PROJECT_ROOT_ICON = "/images/file/project-directory.png"; //$NON-NLS-1$
    private static final String HELP_ICON = "/images/common/help.png"; //$NON-NLS-1$
    private static final String PREVIEW_SELECTED = "/images/image/previewSelected.png"; //$NON-NLS-1$
    private static final String PREVIEW_UNSELECTED = "/images/image/previewUnselected.png"; //$NON-NLS-1$
    protected static final String WARNING_ICON = "/images/common/warning.png"; //$NON-NLS-1$
    protected static final String DIALOG_ERROR_ICON = "/images/common/dialog-error.png"; //$NON-NLS-1$
    
    /**
     * These keys are always stored together with getClass(), so every concrete subclass keeps its
     * own viewer visibility, position and size.
     */
    protected static final String IMAGE_VIEWER_VISIBLE_KEY = "image.viewer.visible"; //$NON-NLS-1$
    protected static final String IMAGE_VIEWER_X_KEY = "image.viewer.x"; //$NON-NLS-1$
    protected static final String IMAGE_VIEWER_Y_KEY = "image.viewer.y"; //$NON-NLS-1$
    protected static final String IMAGE_VIEWER_WIDTH_KEY = "image.viewer.width";   //$NON-NLS-1$
    protected static final String IMAGE_VIEWER_HEIGHT_KEY = "image.viewer.height"; //$NON-NLS-1$
    
    /**
     * Values taken by option: IGNORE_ERROR_OPTION is set only by performIgnore, and APPROVE_OPTION
     * only by performOk when option still holds CANCEL_OPTION.
     */
    public static final int IGNORE_ERROR_OPTION = -1;
    public static final int APPROVE_OPTION = 0;
    /**
     * Constant for value of return by {@link #showDialog()} method when user clicked on cancel.
     */
    public static final int CANCEL_OPTION = 1;

    private TextDisplayer textDisplayer;

    /**
     * Result read back by showDialog, which resets it to CANCEL_OPTION before every display.
     */
    protected int option;
    /**
     * This class only reads projectLocation and srcDirectory and never assigns them.
     * processFinished uses projectLocation to restore the text field after an incomplete analysis.
     */
    protected File projectLocation;
    protected File srcDirectory;

    /**
     * analyzer is only returned by getAnalyser and is never assigned here. currentAnalyser is the
     * instance being driven by the worker and is replaced on each analyseLocation call.
     */
    protected ProjectAnalyzer analyzer;
    private ProjectAnalyzer currentAnalyser;

    /**
     * At begin of location analysis okButton status was disabled and location button enabled
     * preserve this status.
     */
    protected boolean okButtonStatus;
    /**
     * At begin of location analysis imageNumberTextField test is substitute to diplay a "looking message".
     * So we preserve imageNumberTextField text field in this string.
     */
    protected String imageNumberValue;

    /**
     * Replaced by a new SwingAnalyzer on every analyseLocation call. performStop and
     * performPauseRestart act on the latest one, so an analysis must have been started before the
     * stop or pause labels are used.
     */
    SwingAnalyzer worker;

    private JPanel jContentPane = null;
    private JScrollPane fileTreeContainer = null;
    private JTree fileTree = null;
    private JPanel controlPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JLabel projectLocationLabel = null;
    private JTextField projectLocationTextField = null;
    private JButton projectLocationButton = null;
    private JTextField imageNumberTextField = null;
    private JLabel analyseLabel = null;
    private JPanel waitPanel = null;
    private JLabel inProgressLabel = null;
    private JLabel stopLabel = null;
    private JTextField infoTextField = null;

    /**
     * Package-private and built lazily by getShowImageViewerCheckBox. Its selected state is the
     * saved preference for whether the preview window is shown.
     */
    JCheckBox showImageViewerCheckBox = null;
    private ImageDisplayer imageViewer = null;
    private JDialog imageViewerDialog = null;
    private JLabel helpLabel = null;
    protected JButton ignoreButton = null;
    private JLabel pauseLabel;

    /**
     * This is the default constructor
     */
    public AbstractNewProjectDialog(Frame owner) {
        // The dialog is modal, so the setVisible(true) call in showDialog blocks until a button
        // handler or a window close hides the dialog.
        super(owner, true);
        // Every lazy getter below registers its component or text key with this displayer, so it
        // must exist before any of them runs.
        textDisplayer = TextDisplayManager.createTextDisplayFor(AbstractNewProjectDialog.class);
    }

    /**
     * Register a dialog resize listener to update location of dialog when parent is moved or resized.
     */
    protected void imageViewLocationRegistration() {
        // Keeps the preview window glued to the dialog's right edge. For example, a dialog at
        // x=100 and 650 wide places the viewer at x=750 with the same top. The listener
        // dereferences imageViewerDialog directly, so the viewer dialog must have been created
        // before the first move or resize event.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                adaptImageViwerLocation();
            }

            public void componentResized(ComponentEvent e) {
                adaptImageViwerLocation();
            }

        });
    }

    /**
     * Apply preferences objects
     */
    protected void applyPreferences() {
        ComponentConfigurator.configure(this);
        // When nothing has been saved, the viewer starts hidden. getImageViewerDialog creates the
        // viewer lazily here, so after this method imageViewerDialog is no longer null.
        final boolean display =
            Main.preferences.getBoolean(IMAGE_VIEWER_VISIBLE_KEY, getClass(), false);
        // setSelected fires the change listener, which writes the value back, but it fires no
        // action event. The viewer's visibility is therefore set explicitly on the next line.
        getShowImageViewerCheckBox().setSelected(display);
        getImageViewerDialog().setVisible(display);
    }

    /**
     * Adapt the image viewer location to current location of dialog.
     */
    protected void adaptImageViwerLocation() {
        // Reads the field directly rather than through getImageViewerDialog, so it relies on the
        // viewer already having been created.
        imageViewerDialog.setLocation(getX() + getWidth(), getY());

    }

    protected void applyImageViewerPreferences() {
        // Without saved values the viewer opens at the dialog's right edge and top. Both its width
        // and height default to the dialog's height, so after initialize it would open 350 by 350.
        // This runs inside getImageViewerDialog, so those defaults use whatever size the dialog
        // has at that moment.
        imageViewerDialog.setLocation(Main.preferences.getInt(
            IMAGE_VIEWER_X_KEY, getClass(), getX() + getWidth()), Main.preferences.getInt(
            IMAGE_VIEWER_Y_KEY, getClass(), getY()));
        imageViewerDialog.setSize(Main.preferences.getInt(IMAGE_VIEWER_WIDTH_KEY, getClass(), getHeight()), Main.preferences.getInt(
            IMAGE_VIEWER_HEIGHT_KEY, getClass(), getHeight()));
    }

    /**
     * Called from the viewer's resize listener, so the saved size follows every resize.
     */
    protected void storeImageViewerSizePreference() {
        Main.preferences.putInt(IMAGE_VIEWER_WIDTH_KEY, getClass(), imageViewerDialog.getWidth());
        Main.preferences.putInt(IMAGE_VIEWER_HEIGHT_KEY, getClass(), imageViewerDialog.getHeight());
    }

    /**
     * Called from the viewer's move listener, including moves caused by adaptImageViwerLocation.
     */
    protected void storeImageViewerPosPreference() {
        Main.preferences.putInt(IMAGE_VIEWER_X_KEY, getClass(), imageViewerDialog.getX());
        Main.preferences.putInt(IMAGE_VIEWER_Y_KEY, getClass(), imageViewerDialog.getY());
    }

    /**
     * Called on every change event of the check box, whether it comes from the user, from
     * applyPreferences or from closing the viewer window.
     */
    protected void storeImageViewerStatePreference() {
        Main.preferences.putBoolean(IMAGE_VIEWER_VISIBLE_KEY, getClass(), getShowImageViewerCheckBox().isSelected());
    }

    /**
     * This method initializes this
     */
    protected void initialize() {
        // Fixed starting size. Building the content pane here also calls the subclass's
        // getMainPanel, so whatever that method needs must be ready before initialize runs.
        this.setSize(650, 350);
        this.setContentPane(getJContentPane());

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
            // Buttons sit along the bottom and the subclass's panel fills the centre.
            jContentPane.add(getControlPanel(), BorderLayout.SOUTH);
            jContentPane.add(getMainPanel(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    protected abstract JPanel getMainPanel();

    /**
     * This method initializes controlPanel
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getControlPanel() {
        if (controlPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.RIGHT);
            controlPanel = new JPanel();
            controlPanel.setLayout(flowLayout);
            // Added right-aligned in the order ignore, OK, cancel. The ignore button starts
            // hidden, so normally only OK and cancel show.
            controlPanel.add(getIgnoreButton(), null);
            controlPanel.add(getOkButton(), null);
            controlPanel.add(getCancelButton(), null);
        }
        return controlPanel;
    }

    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    protected JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK"); //$NON-NLS-1$
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performOk();
                }
            });
            textDisplayer.register(okButton, "ok.button"); //$NON-NLS-1$
        }
        return okButton;
    }

    /**
     * Only a CANCEL_OPTION is turned into APPROVE_OPTION, so any other value already in option is
     * kept when OK closes the dialog.
     */
    protected void performOk() {
        if (option == CANCEL_OPTION)
            option = APPROVE_OPTION;
        setVisible(false);
    }

    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    protected JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText("CANCEL"); //$NON-NLS-1$
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Setting option before hiding matters: hiding releases the modal setVisible
                    // call in showDialog, which then returns option.
                    option = CANCEL_OPTION;
                    setVisible(false);
                }
            });
            textDisplayer.register(cancelButton, "cancel.button"); //$NON-NLS-1$
        }
        return cancelButton;
    }

    /**
     * This method initializes projectLocationLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getProjectLocationLabel() {
        if (projectLocationLabel == null) {
            projectLocationLabel = new JLabel();
            projectLocationLabel.setText("location"); //$NON-NLS-1$
            projectLocationLabel.setIcon(RalbeVikUI.getIcon(PROJECT_ROOT_ICON));
            textDisplayer.register(projectLocationLabel, "project.location.label"); //$NON-NLS-1$
        }
        return projectLocationLabel;
    }

    /**
     * This method initializes projectLocationTextField
     * 
     * @return javax.swing.JTextField
     */
    public JTextField getProjectLocationTextField() {
        if (projectLocationTextField == null) {
            // Disabled and not editable, so the user cannot type a path. Its text comes from
            // performProjectLocation, processFinished, and the FileTransferHandler, which is built
            // with this dialog.
            projectLocationTextField = new JTextField();
            projectLocationTextField.setColumns(20);
            projectLocationTextField.setEnabled(false);
            projectLocationTextField.setEditable(false);
            projectLocationTextField.setTransferHandler(new FileTransferHandler(this));
        }
        return projectLocationTextField;
    }

    /**
     * This method initializes projectLocationButton
     * 
     * @return javax.swing.JButton
     */
    protected JButton getProjectLocationButton() {
        if (projectLocationButton == null) {
            projectLocationButton = new JButton();
            projectLocationButton.setText("..."); //$NON-NLS-1$
            projectLocationButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    performProjectLocation();
                }

            });
            textDisplayer.register(projectLocationButton, "project.location.button"); //$NON-NLS-1$
        }
        return projectLocationButton;
    }

    /**
     * Opens the chooser and passes the choice on; a cancelled chooser yields null, which
     * performProjectLocation ignores.
     */
    public void performProjectLocation() {
        File location = selectAProjectLocation();
        performProjectLocation(location);
    }

    /**
     * A null location, which is what a cancelled chooser returns, does nothing. A directory that
     * already holds ralbevik.properties is rejected as an existing project and is not analysed.
     * Otherwise the path is shown before the analysis starts.
     */
    public void performProjectLocation(File location) {
        if (location != null) {
            File propFile = new File(location, "ralbevik.properties"); //$NON-NLS-1$
            if (!propFile.exists()) {
                // The path is shown before the analysis starts. If the analysis then ends
                // incomplete, processFinished replaces it with the previous projectLocation or
                // with an empty string.
                projectLocationTextField.setText(location.getAbsolutePath());
                // A fresh ProjectAnalyzer for every location, so counts from an earlier analysis
                // never carry over.
                analyseLocation(location, new ProjectAnalyzer(this));
            }
            else
                displayProjectExistWarning(location);
        }
    }

    /**
     * Allow the user to select a location for a new project.
     * 
     * @return File the projectLocation
     */

    protected File selectAProjectLocation() {
        // The chooser's approve button text comes from the resource key.
        return selectAProjectLocation(textDisplayer.getString("project.location.aprouve.text")); //$NON-NLS-1$

    }

    protected File selectAProjectLocation(String aprouveButtonText) {
        // The shared chooser from RalbeVik is shown over this dialog. Any result other than
        // APPROVE_OPTION, such as a cancel or an error, gives null.
        int result = RalbeVik.getProjectFileChooser().showDialog(AbstractNewProjectDialog.this, aprouveButtonText);
        if (result == JFileChooser.APPROVE_OPTION)
            return RalbeVik.getProjectFileChooser().getSelectedFile();
        else
            return null;

    }

    /**
     * This method initializes imageNumberTextField
     * 
     * @return javax.swing.JTextField
     */
    protected JTextField getImageNumberTextField() {
        if (imageNumberTextField == null) {
            imageNumberTextField = new JTextField();
            imageNumberTextField.setEditable(false);
        }
        return imageNumberTextField;
    }

    /**
     * This method initializes analyseLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getAnalyseLabel() {
        if (analyseLabel == null) {
            analyseLabel = new JLabel();
            analyseLabel.setFont(RalbeVikUI.boldItalicFont);
        }
        return analyseLabel;
    }

    /**
     * This method initializes fileTreeContainer
     * 
     * @return javax.swing.JScrollPane
     */
    protected Component getFileTreeContainer() {
        if (fileTreeContainer == null) {
            fileTreeContainer = new JScrollPane();
            fileTreeContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            fileTreeContainer.setViewportView(getFileTree());
        }
        return fileTreeContainer;
    }

    /**
     * This method initializes fileTree
     * 
     * @return javax.swing.JTree
     */
    protected JTree getFileTree() {
        if (fileTree == null) {
            fileTree = new JTree();
            // Fixed row height for the icons drawn by FileNewProjectTreeCellRenderer.
            fileTree.setRowHeight(24);

            fileTree.setCellRenderer(new FileNewProjectTreeCellRenderer(this));
            fileTree.setBackground(RalbeVikUI.paleColor);
            // Only a single click of the left button reaches onFileTreeMouseClicked; double clicks
            // and other buttons are ignored.
            fileTree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Display code only when button 1 was clicked
                    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
                        onFileTreeMouseClicked(e);
                    }
                }
            });
            // With single selection, the path carried by each selection event in valueChanged is
            // the one selected node.
            fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            fileTree.getSelectionModel().addTreeSelectionListener(this);
        }
        return fileTree;
    }

    /**
     * Does nothing until getImageViewer has created the viewer. A selected node whose user object
     * is not a File, or is a File that is not an image, leaves the current preview unchanged.
     */
    public void valueChanged(TreeSelectionEvent e) {
        if (imageViewer != null) {
            // Returns the paths whose connection status between the old and
            // new
            // selection
            // changed.
            //
            TreePath path = e.getPath();

            if (e != null) {
                // Returns the last path element of the selection.
                // This method is useful only when the selection model allows
                // a single selection.
                //
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node.getUserObject() instanceof File) {
                    File f = (File) node.getUserObject();
                    if (ImageFileHelper.isImageFile(f)) {
                        imageViewer.setImageFile(f);
                    }
                }
            }

        }
    }

    /**
     * TreeHelper.getNode maps the click position to a node. A click on empty space yields null and
     * is ignored.
     */
    void onFileTreeMouseClicked(MouseEvent e) {
        // The subclass receives the node clicked.
        //
        DefaultMutableTreeNode node = TreeHelper.getNode(fileTree, e.getX(), e.getY());
        if (node != null)
            onFileNodeClicked(node);
    }

    /**
     * By default only a click on the root does anything: it reopens the location chooser.
     * Subclasses can override this to react to other nodes.
     */
    protected void onFileNodeClicked(DefaultMutableTreeNode node) {
        if (node.isRoot())
            performProjectLocation();
    }

    /**
     * Look for a list of source file to analyze for project location use the
     * default root location to start the searching.
     * 
     * @param location
     *            the location to analyze.
     * @param analyzer
     *            the bean who records the number of images and display
     *            bar.
     */
    protected void analyseLocation(File location, ProjectAnalyzer analyzer) {
        // The location is set on the analyzer before the worker starts, so the first analyze()
        // call already sees it.
        currentAnalyser = analyzer;
        this.currentAnalyser.setLocation(location);
        // Must run before the worker starts. It saves the current OK state and image count text
        // and disables the controls; processFinished or a later displayCurrentChoice(true)
        // restores them.
        displayCurrentChoice(false);
        // A new worker is built for each analysis. The launcher is set before start so its
        // callbacks reach this dialog.
        worker = new SwingAnalyzer(this);
        worker.setLauncher(this);
        worker.start();
    }

    /**
     * Receives the analyzer from performAnalyse once analyze() returns false, meaning the location
     * has been fully analysed.
     */
    protected abstract void choosedLocationAnalysed(ProjectAnalyzer analyzer);

    protected void displayProjectExistWarning(File location) {
        // Builds a two-line message, the localized prefix then the quoted path, for example
        // "<prefix> "/tmp/proj" " then a line break and the localized explanation.
        StringBuffer buff = new StringBuffer();
        buff.append(textDisplayer.getString("project.location.existing.location")).append(" \""); //$NON-NLS-1$ //$NON-NLS-2$
        buff.append(location.getAbsolutePath()).append("\" \n"); //$NON-NLS-1$
        buff.append(textDisplayer.getString("project.location.existing")); //$NON-NLS-1$
        RalbeVikUI.showErrorMessage(buff, textDisplayer.getString("project.location.title")); //$NON-NLS-1$
    }

    /**
     * Runs one analyze() step on the current analyzer and returns true while work remains. On the
     * step that returns false, the analyzer is passed to the subclass before false is returned.
     */
    public boolean performAnalyse() {
        boolean inProgress = currentAnalyser.analyze();
        if (!inProgress)
            choosedLocationAnalysed(currentAnalyser);
        return inProgress;
    }

    public void performStart() {
    }

    /**
     * interrupt(true) asks the worker to stop; interrupt(false) in performPauseRestart is followed
     * by checks of isInPause to pick the new look.
     */
    public void performStop() {
        worker.interrupt(true);

    }

    public void performPauseRestart() {
        worker.interrupt(false);
        // When the worker is now paused, the animation is removed and the pause label offers
        // restart. When it is running, the animation and pause icon come back. For example, a
        // first click on pause leaves the wait label without its icon and showing the pause text
        // key.
        inProgressLabel.setIcon(worker.isInPause() ? null : RalbeVikUI.getIcon(WAITING_ANIM_ICON));
        pauseLabel.setIcon(RalbeVikUI.getIcon(worker.isInPause() ? RESTART_ICON : PAUSE_ICON));
        textDisplayer.registerToolTip(pauseLabel, worker.isInPause() ? "analyse.restart" : "analyse.pause"); //$NON-NLS-1$ //$NON-NLS-2$
        textDisplayer.register(inProgressLabel, worker.isInPause() ? KEY_LOCATION_ANALYSE_PAUSE : KEY_LOCATION_ANALYSE_WAIT);

    }

    /**
     * The wait panel is always reset to its running look so the next analysis starts clean. After
     * a complete analysis nothing else is restored here, so the tree stays hidden until
     * displayCurrentChoice(true) is called elsewhere.
     */
    public void processFinished(SwingWorker worker, long time, boolean complete) {
        inProgressLabel.setIcon(RalbeVikUI.getIcon(WAITING_ANIM_ICON));
        pauseLabel.setIcon(RalbeVikUI.getIcon(PAUSE_ICON));
        textDisplayer.register(inProgressLabel, KEY_LOCATION_ANALYSE_WAIT);
        if (!complete) {
            // An incomplete run, such as a stop, undoes the new path shown by
            // performProjectLocation and brings back the previous choice and controls.
            if (projectLocation != null)
                projectLocationTextField.setText(projectLocation.getAbsolutePath());
            else
                projectLocationTextField.setText(""); //$NON-NLS-1$

            displayCurrentChoice(true);
        }
    }

    /**
     * false saves the image count text and OK state, then disables the controls; true restores
     * what was saved. Calls must alternate: two false calls in a row would save the looking
     * message and a disabled OK, and those would then be restored.
     */
    protected void displayCurrentChoice(boolean display) {
        getCancelButton().setEnabled(display);
        getProjectLocationButton().setEnabled(display);
        if (!display) {
            imageNumberValue = getImageNumberTextField().getText();
            getImageNumberTextField().setText(textDisplayer.getString("looking.for.image.message")); //$NON-NLS-1$
            okButtonStatus = getOkButton().isEnabled();
            getOkButton().setEnabled(false);
        }
        else {
            getImageNumberTextField().setText(imageNumberValue);
            getOkButton().setEnabled(okButtonStatus);
        }

        if (display) {
            // In both branches the panel being shown is made visible before the other is hidden.
            getFileTreeContainer().setVisible(display);
            getWaitPanel().setVisible(!display);
        }
        else {
            getWaitPanel().setVisible(!display);
            getFileTreeContainer().setVisible(display);
        }
    }

    /**
     * This method initializes infoTextField
     * 
     * @return javax.swing.JTextField
     */
    JTextField getInfoTextField() {
        if (infoTextField == null) {
            infoTextField = new JTextField();
            infoTextField.setEditable(false);
            infoTextField.setColumns(0);
            infoTextField.setBackground(RalbeVikUI.backgroundColor);
        }
        return infoTextField;
    }

    public void displayAnalyseState(ProjectAnalyzer analyser) {
        // Shows the directory being scanned relative to the chosen root.
        getInfoTextField().setText(
            FileHelper.relativePath(analyser.getLocation(), analyser.getCurrentDirectory()));
        // The count is written only once it is above zero, so the looking message stays until the
        // first image is found. For example, 12 images shows "12 " followed by the localized
        // suffix.
        int nbImages = analyser.getImageCount();
        if (nbImages > 0)
            getImageNumberTextField().setText(nbImages + " " + textDisplayer.getString("images.found")); //$NON-NLS-1$
    }

    /**
     * This method initializes waitPanel
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getWaitPanel() {
        if (waitPanel == null) {

            // Row 0 holds the progress label in column 0, pause in column 2 and stop in column 3;
            // the info field spans all four columns on row 1. The weighty value on the info field
            // gives row 1 all extra vertical space.
            GridBagConstraints infoTextFieldConstraints = new GridBagConstraints();
            infoTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
            infoTextFieldConstraints.insets = new Insets(5, 5, 5, 5);
            infoTextFieldConstraints.gridx = 0;
            infoTextFieldConstraints.gridy = 1;
            infoTextFieldConstraints.gridwidth = 4;
            infoTextFieldConstraints.anchor = GridBagConstraints.NORTHWEST;
            infoTextFieldConstraints.weighty = 100;

            GridBagConstraints pauseLabelConstraints = new GridBagConstraints();
            pauseLabelConstraints.insets = new Insets(5, 5, 5, 5);
            pauseLabelConstraints.gridx = 2;
            pauseLabelConstraints.gridy = 0;
            pauseLabelConstraints.anchor = GridBagConstraints.EAST;
            pauseLabelConstraints.weightx = 100;
            pauseLabelConstraints.gridheight = 1;

            GridBagConstraints stopLabelConstraints = new GridBagConstraints();
            stopLabelConstraints.insets = new Insets(5, 5, 5, 5);
            stopLabelConstraints.gridx = 3;
            stopLabelConstraints.gridy = 0;
            stopLabelConstraints.anchor = GridBagConstraints.EAST;
            stopLabelConstraints.gridheight = 1;

            GridBagConstraints inProgressLabelConstraints = new GridBagConstraints();
            inProgressLabelConstraints.gridheight = 1;
            inProgressLabelConstraints.gridx = 0;
            inProgressLabelConstraints.gridy = 0;
            inProgressLabelConstraints.anchor = GridBagConstraints.WEST;
            inProgressLabelConstraints.insets = new Insets(5, 5, 5, 5);
            inProgressLabelConstraints.weightx = 100;

            stopLabel = new JLabel();
            stopLabel.setIcon(RalbeVikUI.getIcon(STOP_ICON));
            textDisplayer.registerToolTip(stopLabel, "analyze.stop"); //$NON-NLS-1$
            // The stop and pause icons are plain labels that act as buttons through mouse-click
            // listeners.
            stopLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    performStop();

                }
            });

            pauseLabel = new JLabel();
            pauseLabel.setIcon(RalbeVikUI.getIcon(PAUSE_ICON));
            textDisplayer.registerToolTip(pauseLabel, "analyse.pause"); //$NON-NLS-1$
            pauseLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    performPauseRestart();

                }
            });

            inProgressLabel = new JLabel();
            inProgressLabel.setFont(RalbeVikUI.plainFont);
            inProgressLabel.setBackground(RalbeVikUI.backgroundColor);
            inProgressLabel.setHorizontalTextPosition(SwingConstants.LEFT);

            inProgressLabel.setIcon(RalbeVikUI.getIcon(WAITING_ANIM_ICON));
            textDisplayer.register(inProgressLabel, KEY_LOCATION_ANALYSE_WAIT);

            waitPanel = new JPanel();
            waitPanel.setLayout(new GridBagLayout());
            waitPanel.setSize(new Dimension(51, 25));

            waitPanel.add(inProgressLabel, inProgressLabelConstraints);
            waitPanel.add(pauseLabel, pauseLabelConstraints);
            waitPanel.add(stopLabel, stopLabelConstraints);
            waitPanel.add(getInfoTextField(), infoTextFieldConstraints);
        }
        return waitPanel;
    }

    protected int defaultXLocation() {
        // Centres the dialog one third of the free space from the parent's left edge. For example,
        // a parent at x=0 that is 1000 wide and a dialog 650 wide give 0 + 350/3 = 116 with
        // integer division. A dialog wider than its parent gets a position left of the parent.
        return getParent().getX() + (getParent().getWidth() - getWidth()) / 3;
    }

    protected int defaultYLocation() {
        return getParent().getY() + (getParent().getHeight() - getHeight()) / 3;
    }

    /**
     * Display modal dialog and return the option clicked to close (OK or CANCEL).
     * @return the option defined by user close dialog operation.
     * @see #APPROVE_OPTION
     * @see #CANCEL_OPTION
     */
    public int showDialog() {
        // The reset happens on every call, so closing the window with its title bar, which sets no
        // option, returns CANCEL_OPTION. OK starts disabled and stays so until other code enables
        // it.
        option = CANCEL_OPTION;
        getOkButton().setEnabled(false);
        setVisible(true);
        return option;
    }

    public ProjectAnalyzer getAnalyser() {
        return analyzer;
    }

    public File getProjectLocation() {
        return projectLocation;
    }

    public File getSrcDirectory() {
        return srcDirectory;
    }

    /**
     * This method initializes showImageViewerCheckBox
     * 
     * @return javax.swing.JCheckBox
     */
    protected JCheckBox getShowImageViewerCheckBox() {
        if (showImageViewerCheckBox == null) {
            showImageViewerCheckBox = new JCheckBox();
            // The preview icons replace the usual box, with one icon for each state.
            showImageViewerCheckBox.setIcon(RalbeVikUI.getIcon(PREVIEW_UNSELECTED));
            showImageViewerCheckBox.setSelectedIcon(RalbeVikUI.getIcon(PREVIEW_SELECTED));
            textDisplayer.registerToolTip(showImageViewerCheckBox, "image.viewer.show.tooltip"); //$NON-NLS-1$;
            // The action listener reacts only to user clicks and shows or hides the viewer. The
            // change listener also fires on programmatic setSelected calls and saves the state
            // each time.
            showImageViewerCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performShowImageViewer(showImageViewerCheckBox.isSelected());
                }

            });
            showImageViewerCheckBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    onShowImageViwerStateChanged();
                }
            });
        }
        return showImageViewerCheckBox;
    }

    protected void performShowImageViewer(boolean display) {
        // Before showing the viewer, any image already selected in the tree is loaded. The
        // selected node's user object is cast to File, so this relies on tree nodes holding File
        // objects.
        if (display) {
            // Try to aprouve the selection.
            TreePath path = getFileTree().getSelectionPath();
            if (path != null) { // A node is selected
                File f =
                    (File) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (ImageFileHelper.isImageFile(f)) {
                    getImageViewer().setImageFile(f);
                }
            }
            getImageViewerDialog().setVisible(true);
        }
        else {
            getImageViewerDialog().setVisible(false);
        }
    }

    void onShowImageViwerStateChanged() {
        storeImageViewerStatePreference();
    }

    protected ImageDisplayer getImageViewer() {
        if (imageViewer == null) {
            imageViewer = new ImageDisplayer();
            // This dialog observes the viewer, so imageFileReadStart and imageFileReadDone below
            // update the cursor and title.
            imageViewer.setObserver(this);
        }
        return imageViewer;
    }

    protected JDialog getImageViewerDialog() {
        if (imageViewerDialog == null) {
            // The viewer window is owned by this dialog.
            imageViewerDialog = new JDialog(AbstractNewProjectDialog.this);
            JScrollPane container = new JScrollPane();
            imageViewerDialog.setTitle(textDisplayer.getString("image.viewer.dialog.title")); //$NON-NLS-1$
            container.setViewportView(getImageViewer());
            imageViewerDialog.setContentPane(container);
            imageViewerDialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Unchecking the box fires its change listener, which saves false. No action
                    // event fires, so performShowImageViewer is not called from here.
                    getShowImageViewerCheckBox().setSelected(false);
                }
            });

            // Saved placement is applied before the move and resize listeners are attached.
            applyImageViewerPreferences();

            // Every move and every resize of the viewer saves its new position or size.
            imageViewerDialog.addComponentListener(new ComponentAdapter() {
                public void componentMoved(ComponentEvent e) {
                    storeImageViewerPosPreference();
                }
            });

            imageViewerDialog.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    storeImageViewerSizePreference();
                }
            });
        }
        return imageViewerDialog;
    }

    public void imageSizeTypeChanged(ImageDisplayer imageDisplayer) {
        // Nothing to do here.

    }

    public void imageFileReadStart(ImageDisplayer imageDisplayer) {
        // The wait cursor is set on this dialog, and the viewer title shows the localized reading
        // prefix followed by the file name until imageFileReadDone puts back the plain name and
        // default cursor.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        imageViewerDialog.setTitle(textDisplayer.getString("image.viewer.reading") + imageDisplayer.getImageFile().getName()); //$NON-NLS-1$
    }

    public void imageFileReadDone(ImageDisplayer imageDisplayer) {
        imageViewerDialog.setTitle(imageDisplayer.getImageFile().getName());
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * This method initializes helpLabel
     * 
     * @return javax.swing.JLabel
     */
    protected JLabel getHelpLabel() {
        if (helpLabel == null) {
            helpLabel = new JLabel();
            helpLabel.setText(""); //$NON-NLS-1$
            helpLabel.setIcon(RalbeVikUI.getIcon(HELP_ICON));
            helpLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Opens help at the topic given by the subclass's getHelpTag.
                    Help.open(getHelpTag());

                }
            });
        }
        return helpLabel;
    }

    protected abstract String getHelpTag();

    /**
     * This method initializes ignoreButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getIgnoreButton() {
        if (ignoreButton == null) {
            ignoreButton = new JButton();
            textDisplayer.register(ignoreButton, "ignore.button");
            // Hidden until other code makes the protected ignoreButton visible.
            ignoreButton.setVisible(false);
            ignoreButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performIgnore();
                }

            });
        }
        return ignoreButton;
    }

    /**
     * Close the dialog with option {@link #IGNORE_ERROR_OPTION}.
     */
    void performIgnore() {
        // Uses a value distinct from APPROVE_OPTION and CANCEL_OPTION, so showDialog's caller can
        // tell an ignore apart from the other two.
        option = IGNORE_ERROR_OPTION;
        setVisible(false);
    }
}
