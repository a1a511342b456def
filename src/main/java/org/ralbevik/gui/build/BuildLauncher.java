/*
 * Shows a modal progress dialog for building a slideshow site, and listens to the builder's
 * directory and file events to update two progress bars, a one-character-per-step log and the
 * final statistics. openPrecessor stores the project and directory selection and fills the header.
 * It then calls performStart, which resets the counters, hands the shared Builder to a new
 * SwingBuilder and starts it, and only after that makes the dialog visible. During the build, each
 * listener callback bumps a tally and appends a marker to the text area, while the pause, restart
 * and stop controls forward to the SwingBuilder. processFinished completes the directory bar,
 * re-enables closing, prints the tallies and hides the dialog when the close-when-done option,
 * which is mirrored to the stored preferences, is selected.
 */
package org.ralbevik.gui.build;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralbevik.data.content.ImageInfo;
import org.ralbevik.data.content.SlideShowContentInfo;
import org.ralbevik.data.content.xml.ContentDeserializer;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.prefs.ConfigurableEditable;
import org.ralbevik.gui.prefs.PreferencesEditionManager;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.util.ActiveLabel;
import org.ralbevik.gui.util.ImageFileCounter;
import org.ralbevik.gui.worker.ProcessLauncher;
import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.build.BuildEventListener;
import org.ralbevik.produce.build.Builder;
import org.ralbevik.project.SlideShowProject;

/**
 * Launcher to see the progression of build of a web site.
 * 
 * <p>
 * The launcher has a start method which set-up the interface and starts a
 * swingbuilder. The builder is an extension of {@link SwingWorker}. It is used
 * to perform the build in a separate thread.
 * </p>
 * 
 * @see SwingBuilder
 * @see SwingWorker
 */
public class BuildLauncher extends JDialog implements ProcessLauncher,
        ConfigurableEditable, BuildEventListener {

    private static final long serialVersionUID = 735482164069865935L;

    /**
     * Identifier used together with CLOSE_WHEN_DONE both to look up the PreferenceInfo and to read
     * and write the stored boolean.
     */
    private static final String PREFS_ID = "org.ralbevik.gui.build.BuildLauncher";

    private static final String PAUSE_ICON = "/images/common/pause.png";

    private static final String RESTART_ICON = "/images/common/restart.png";

    private static final String STOP_ICON = "/images/common/stop.png";

    private static final String CLOSE_WHEN_DONE = "close.when.done";

    private SlideShowProject project;

    /**
     * A null selection means the whole source tree, as openPrecessor shows when it builds the
     * header text.
     */
    private Set selectedDirs = null;

    /**
     * Set by performStart before each run; visitingInDirectory uses it to map a source directory
     * onto the build tree and the repository tree.
     */
    private File baseDir;

    private File destDir;

    /**
     * Null when the project imports images, which makes visitingInDirectory compare against the
     * image directory itself rather than the repository.
     */
    private File repository;

    /**
     * Reused for every visited directory to read its slideshow content file when sizing the build
     * bar.
     */
    ContentDeserializer contentDeserializer = new ContentDeserializer();

    /**
     * Replaced by a new instance on each performStart, while the Builder it wraps is kept.
     */
    private SwingBuilder swingBuilder;

    /**
     * Created once in the constructor and reused across runs, so its listeners are registered only
     * once.
     */
    private Builder builder;

    private TextDisplayer textDisplayer;

    /**
     * Advanced twice per selected directory (entering and leaving) and once more in
     * processFinished, matching the maximum set in performStart.
     */
    private int dirCountProgress;

    /**
     * Steps done inside the current directory; reset to zero each time visitingInDirectory enters
     * a new selected directory.
     */
    private int buidCountProgress;

    /**
     * The tallies below are reset in performStart and only printed by printStatistics.
     */
    private int nbVisitedDirs;

    private int nbCreatedThumbnails;

    private int nbUpdatedContentFiles;

    private int nbCreatedIndexPages;

    private int nbCreatedImagePages;

    private int nbCopiedSkins;

    private JPanel jContentPane = null;

    private JPanel headerPanel = null;

    private JPanel footerPanel = null;

    private JPanel mainPanel = null;

    private JProgressBar buildProgress = null;

    private JTextArea infoTextArea = null;

    private JScrollPane jScrollPane = null;

    private JButton closeButton = null;

    private JProgressBar directoryProgress = null;

    private JLabel buildTextLabel = null;

    private JLabel srcDirLabel = null;

    private JCheckBox closeWhenDoneCheckBox = null;

    private ActiveLabel stopButton = null;

    private ActiveLabel pauseRestartButton = null;

    private JPanel controlPanel = null;

    /**
     * Constructor, builds the GUI.
     * 
     * @param parent the parent frame for this dialog.
     */
    public BuildLauncher(Frame parent) {
        // Modal, so a later setVisible(true) blocks its caller until the dialog is hidden; the
        // real title is set in initialize.
        super(parent, "", true);
        textDisplayer = new TextDisplayer(BuildLauncher.class);
        // Must run before the following lines, which use buildProgress, closeButton and
        // closeWhenDoneCheckBox created during layout.
        initialize();
        builder = new Builder();
        builder.addListener(this);
        // Both this dialog and the application's file manager receive every build event.
        builder.addListener(Main.get().getRalbeVik().getFileManager());
        buildProgress.setIndeterminate(false);
        closeButton.setEnabled(true);
        applyPreferences();
    }

    private void applyPreferences() {
        ComponentConfigurator.configure(this);
        PreferenceInfo pInfo = PreferencesEditionManager.get()
                .getPreferenceInfo(CLOSE_WHEN_DONE, PREFS_ID);
        // Only the exact string "true" gives a true default; any other default value gives false.
        boolean close = pInfo.getDefaultValue().equals("true");
        // A stored value, when present, overrides that default.
        closeWhenDoneCheckBox.setSelected(Main.preferences.getBoolean(
                CLOSE_WHEN_DONE, PREFS_ID, close));
        // Registration is what lets the preferences editor call prefrerenceEdited on this dialog.
        PreferencesEditionManager.get().registerConfigurable(this);
    }

    public void prefrerenceEdited(PreferenceInfo prefInfo, Object value) {
        if (prefInfo.getKey().equals(CLOSE_WHEN_DONE)) {
            // The value must be a Boolean for this key, otherwise the cast throws
            // ClassCastException.
            closeWhenDoneCheckBox.setSelected(((Boolean) value).booleanValue());
            storeClosePreference();
        }
    }

    public String getDefaultValue(PreferenceInfo prefInfo) {
        return null;
    }

    /**
     * Called from the checkbox's change listener on every change, and explicitly after an edit
     * from the preferences editor.
     */
    void storeClosePreference() {
        Main.preferences.putBoolean(CLOSE_WHEN_DONE, PREFS_ID,
                closeWhenDoneCheckBox.isSelected());
    }

    /**
     * This method initializes this.
     * 
     */
    private void initialize() {
        this.setContentPane(getJContentPane());
        // Title comes from the resource bundle named after this class; openPrecessor later appends
        // the project name.
        this.setTitle(ResourceBundle.getBundle(getClass().getName()).getString(
                "title"));
        this.setBounds(new Rectangle(0, 0, 470, 380));
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Each get method creates its component on first call and returns the same instance
        // afterwards, so layout is built once.
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getHeaderPanel(), BorderLayout.NORTH);
            jContentPane.add(getFooterPanel(), BorderLayout.SOUTH);
            jContentPane.add(getMainPanel(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * Starts a directory: advances the directory bar, estimates the build bar's maximum from the
     * directory's content file, and logs the directory name indented by its depth.
     */
    public void visitingInDirectory(DirectoryActionEvent event) {
        // Events for unselected directories are ignored, so only the selection moves the bars.
        if (event.isSelected()) {
            nbVisitedDirs++;
            dirCountProgress++;
            directoryProgress.setValue(dirCountProgress);
            buidCountProgress = 0;
            buildProgress.setValue(0);
            File dir = event.getDirectory();
            File slideshowFile = new File(dir, project.getProperties()
                    .getSlideshowContentFileName());
            // Without a content file the build bar keeps the maximum set for the previous
            // directory.
            if (slideshowFile.exists()) {
                SlideShowContentInfo contentInfo = contentDeserializer
                        .deserialize(slideshowFile);
                File imgDir = SlideShowDirectory.imageDirectory(dir, project
                        .getProperties());
                int nbImages = 0;
                // Each image counts one step for its page; an out-of-sync image adds one more step
                // without a repository, or two with one. Example: 4 images with 1 out of sync and
                // a repository gives 4 + 2 = 6.
                for (Iterator i = contentInfo.imageIterator(); i.hasNext();) {
                    ImageInfo iInfo = (ImageInfo) i.next();
                    // Maps the image directory from the source tree onto the same relative place
                    // under the build directory.
                    File imgDestDir = FileHelper.fileInTargetDir(baseDir,
                            imgDir, destDir);
                    File iFile = new File(imgDestDir, iInfo.mainFileName());
                    nbImages++;
                    if (repository == null) {
                        // Without a repository the source image is compared by its main file name.
                        File oFile = new File(imgDir, iInfo.mainFileName());
                        if (FileHelper.isOutOfSync(oFile, iFile)) {
                            nbImages++;
                        }
                    } else {
                        // With a repository the original file name is looked up in the mirrored
                        // repository directory instead.
                        File imgRepository = FileHelper.fileInTargetDir(
                                baseDir, imgDir, repository);
                        File oFile = new File(imgRepository, iInfo
                                .originalFileName());
                        if (FileHelper.isOutOfSync(oFile, iFile)) {
                            nbImages += 2;
                        }
                    }
                }
                buildProgress.setMaximum(nbImages);
            }
            StringBuffer buff = new StringBuffer();
            String path = FileHelper.relativePath(project.getLocation(), dir);
            // The number of spaces equals the index of the last separator in the relative path, so
            // "a/b/c" gives 3 spaces and a top-level "a" (index -1) gives none.
            int index = path.lastIndexOf(File.separatorChar);
            for (int i = 0; i < index; i++) {
                buff.append(' ');
            }
            buff.append(dir.getName()).append(' ');
            addInfo(buff.toString());
        }
    }

    /**
     * Second step for the directory; the line break ends that directory's row of markers.
     */
    public void inDirectoryVisited(DirectoryActionEvent event) {
        if (event.isSelected()) {
            dirCountProgress++;
            directoryProgress.setValue(dirCountProgress);
            addInfo("\n");
        }
    }

    /**
     * Counted for the statistics only; it logs no marker and moves no bar.
     */
    public void writingSlideshowContent(DirectoryActionEvent event) {
        nbUpdatedContentFiles++;
    }

    public void generateIndexPage(DirectoryActionEvent event) {
        nbCreatedIndexPages++;
        // Marker "i" stands for an index page in the log.
        addInfo("i");
    }

    /**
     * Image pages, thumbnails and resizes are the three events that advance the build bar within a
     * directory.
     */
    public void generateImagePage(DirectoryActionEvent event) {
        nbCreatedImagePages++;
        buidCountProgress++;
        buildProgress.setValue(buidCountProgress);
        addInfo(".");
    }

    public void copySkin(DirectoryActionEvent event) {
        nbCopiedSkins++;
        // Logged as "s(name)" using the event directory's name.
        addInfo(new StringBuffer().append("s(").append(
                event.getDirectory().getName()).append(")").toString());
    }

    public void creatingThumbnail(DirectoryActionEvent event) {
        nbCreatedThumbnails++;
        buidCountProgress++;
        buildProgress.setValue(buidCountProgress);
        addInfo("+");
    }

    public void copyingImage(DirectoryActionEvent event) {
        // Copies are logged but do not advance the build bar and are not counted in the
        // statistics.
        addInfo("=");
    }

    public void resizingImage(DirectoryActionEvent event) {
        buidCountProgress++;
        buildProgress.setValue(buidCountProgress);
        addInfo("o");
    }

    /**
     * The remaining callbacks need no display and do nothing.
     */
    public void copyingContentDir(DirectoryActionEvent event) {
    }

    public void slideshowContentWroten(DirectoryActionEvent event) {
    }

    public void imageResized(DirectoryActionEvent event) {
    }

    public void outDirectoryVisited(DirectoryActionEvent event) {
    }

    public void visitingOutDirectory(DirectoryActionEvent event) {
    }

    /**
     * This method initializes headerPanel
     * 
     * @return javax.swing.JPanel;
     */
    private JPanel getHeaderPanel() {
        // The bold label shows the source selection set by openPrecessor; the plain label's text
        // comes from textDisplayer under "build.text".
        if (headerPanel == null) {
            srcDirLabel = new JLabel();
            srcDirLabel.setText("-");
            srcDirLabel.setFont(new Font("Arial", Font.BOLD, 12));
            buildTextLabel = new JLabel();
            buildTextLabel.setText("-");
            buildTextLabel.setFont(new Font("Arial", Font.PLAIN, 12));
            textDisplayer.register(buildTextLabel, "build.text");
            headerPanel = new JPanel();
            headerPanel.add(buildTextLabel, null);
            headerPanel.add(srcDirLabel, null);
        }
        return headerPanel;
    }

    /**
     * This method initializes footerPanel
     * 
     * @return javax.swing.JPanel;
     */
    private JPanel getFooterPanel() {
        // Checkbox sits in column 0 anchored west and the close button in column 3 anchored east,
        // with equal weights so they spread to the two ends.
        if (footerPanel == null) {
            GridBagConstraints closeCts = new GridBagConstraints();
            closeCts.insets = new java.awt.Insets(5, 5, 5, 5);
            closeCts.gridx = 3;
            closeCts.gridy = 0;
            closeCts.weightx = 10.0D;
            closeCts.anchor = GridBagConstraints.EAST;
            GridBagConstraints closeWenDoneCts = new GridBagConstraints();
            closeWenDoneCts.insets = new java.awt.Insets(5, 5, 5, 5);
            closeWenDoneCts.anchor = GridBagConstraints.WEST;
            closeWenDoneCts.gridx = 0;
            closeWenDoneCts.gridy = 0;
            closeWenDoneCts.weightx = 10.0D;
            closeWenDoneCts.insets = new java.awt.Insets(5, 5, 5, 5);
            footerPanel = new JPanel();
            footerPanel.setLayout(new GridBagLayout());
            footerPanel.add(getCloseWhenDoneCheckBox(), closeWenDoneCts);
            footerPanel.add(getCloseButton(), closeCts);
        }
        return footerPanel;
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JPanel;
     */
    private JPanel getMainPanel() {
        // Rows from top: log area, directory bar, build bar, pause and stop controls; the first
        // three span three columns.
        if (mainPanel == null) {
            GridBagConstraints controlPanelConstraints = new GridBagConstraints();
            controlPanelConstraints.gridx = 1;
            controlPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            // Placed in column 1 of that three-column span, filling horizontally.
            controlPanelConstraints.weightx = 10;
            controlPanelConstraints.gridy = 3;
            GridBagConstraints buildProgressConstraints = new GridBagConstraints();
            // Large side insets keep the bars narrower than the log area.
            buildProgressConstraints.insets = new java.awt.Insets(5, 60, 5, 60);
            buildProgressConstraints.gridy = 2;
            buildProgressConstraints.fill = GridBagConstraints.HORIZONTAL;
            buildProgressConstraints.gridwidth = 3;
            buildProgressConstraints.gridx = 0;
            GridBagConstraints directoryProgressConstraints = new GridBagConstraints();
            directoryProgressConstraints.insets = new java.awt.Insets(5, 60,
                    5, 60);
            directoryProgressConstraints.gridy = 1;
            directoryProgressConstraints.fill = GridBagConstraints.HORIZONTAL;
            directoryProgressConstraints.gridwidth = 3;
            directoryProgressConstraints.gridx = 0;
            GridBagConstraints scrollConstraints = new GridBagConstraints();
            scrollConstraints.fill = GridBagConstraints.BOTH;
            scrollConstraints.gridx = 0;
            scrollConstraints.gridy = 0;
            scrollConstraints.weightx = 1.0D;
            // Only the log area has weights, so it takes all extra space when the dialog is
            // resized.
            scrollConstraints.weighty = 1.0D;
            scrollConstraints.gridwidth = 3;
            scrollConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createEtchedBorder(
                    EtchedBorder.RAISED));
            mainPanel.add(getJScrollPane(), scrollConstraints);
            mainPanel.add(getJProgressBar2(), directoryProgressConstraints);
            mainPanel.add(getJProgressBar(), buildProgressConstraints);
            mainPanel.add(getControlPanel(), controlPanelConstraints);
        }
        return mainPanel;
    }

    /**
     * Prepares one run and starts it; openPrecessor calls it before showing the dialog.
     */
    public void performStart() {
        ImageFileCounter counter = new ImageFileCounter();
        // The counter is given the selection, so getDirectoryCount below reflects what will be
        // visited.
        counter.count(project, project.getSrcDirectory(), selectedDirs);
        baseDir = project.getSrcDirectory();
        destDir = project.getBuildDirectory();
        if (!project.getProperties().isImportImage()) {
            repository = project.getRepositoryDirectory();
        } else {
            repository = null;
        }
        builder.setProject(project);
        builder.setSelection(selectedDirs);
        // A fresh worker per run is given the shared builder and this dialog as launcher.
        swingBuilder = new SwingBuilder();
        swingBuilder.setBuilder(builder);
        swingBuilder.setLauncher(this);
        // Close stays disabled until processFinished re-enables it.
        closeButton.setEnabled(false);
        directoryProgress.setValue(0);
        nbVisitedDirs = 0;
        nbCreatedThumbnails = 0;
        nbUpdatedContentFiles = 0;
        nbCreatedIndexPages = 0;
        nbCreatedImagePages = 0;
        nbCopiedSkins = 0;
        dirCountProgress = 0;
        // Two steps per directory plus one for the finish; for 3 directories the maximum is 7,
        // reached by 6 visit steps and processFinished.
        directoryProgress.setMaximum(counter.getDirectoryCount() * 2 + 1);
        buildProgress.setValue(0);
        // Clears the log of any previous run.
        setInfo("");
        swingBuilder.start();
    }

    /**
     * This method initializes jProgressBar
     * 
     * @return javax.swing.JProgressBar;
     */
    private JProgressBar getJProgressBar() {
        if (buildProgress == null) {
            buildProgress = new JProgressBar();
            buildProgress.setPreferredSize(new Dimension(280, 14));
            buildProgress.setStringPainted(false);
            buildProgress.setIndeterminate(false);
        }
        return buildProgress;
    }

    /**
     * Entry point: records project and selection, shows the selection in the header, resets the
     * controls, starts the build, then shows the dialog.
     */
    public void openPrecessor(final SlideShowProject project, Set selectedDirs) {
        this.project = project;
        this.selectedDirs = selectedDirs;
        StringBuffer buff = new StringBuffer();
        if (selectedDirs == null) {
            buff.append(project.getProperties().getSrcRootDir());
        } else {
            File srcDir = project.getSrcDirectory();
            File[] dirs = (File[]) selectedDirs.toArray(new File[selectedDirs
                    .size()]);
            // Sorted so the header lists directories in path order; for example selected b and a
            // under the source directory show as "a, b".
            Arrays.sort(dirs);
            for (int i = 0; i < dirs.length; i++) {
                File f = dirs[i];
                buff.append(FileHelper.relativePath(srcDir, f));
                if (i + 1 < dirs.length) {
                    buff.append(", ");
                }
            }
        }
        setTitle(new StringBuffer().append(
                ResourceBundle.getBundle(getClass().getName()).getString(
                        "title")).append(" ")
                .append(project.getLocation().getName()).toString());
        srcDirLabel.setText(buff.toString());
        buildProgress.setIndeterminate(false);
        textDisplayer.resetAllText();
        // Controls are reset because processFinished disabled them at the end of the previous run.
        setPauseDisplay(true);
        getPauseRestartButton().setEnabled(true);
        getStopButton().setEnabled(true);
        // The build is started before setVisible(true), since on this modal dialog that call
        // blocks until the dialog is hidden.
        performStart();
        setVisible(true);
    }

    public void performPauseRestart() {
        // After interrupt(false) the icon follows isInPause: the restart icon while paused, the
        // pause icon otherwise.
        swingBuilder.interrupt(false);
        setPauseDisplay(!swingBuilder.isInPause());
    }

    private void setPauseDisplay(boolean val) {
        if (val) {
            getPauseRestartButton()
                    .setIcon(RalbeVikUI.getIcon(PAUSE_ICON));
            textDisplayer.registerToolTip(getPauseRestartButton(),
                    "pause.button");
        } else {
            getPauseRestartButton().setIcon(
                    RalbeVikUI.getIcon(RESTART_ICON));
            textDisplayer.registerToolTip(getPauseRestartButton(),
                    "restart.button");
        }
    }

    public void performStop() {
        swingBuilder.interrupt(true);
    }

    /**
     * Called when the worker ends; the extra directory step fills the final slot of the directory
     * bar's maximum.
     */
    public void processFinished(SwingWorker worker, long time, boolean complete) {
        dirCountProgress++;
        directoryProgress.setValue(dirCountProgress);
        setPauseDisplay(true);
        pauseRestartButton.setEnabled(false);
        stopButton.setEnabled(false);
        closeButton.setEnabled(true);
        builder.stop();
        printStatistics(time);
        // Hiding the modal dialog lets openPrecessor's setVisible call return.
        if (closeWhenDoneCheckBox.isSelected()) {
            setVisible(false);
        }
    }

    private void printStatistics(long time) {
        // Formatting the elapsed milliseconds as a date in GMT avoids a local zone offset; 75500
        // ms prints as "01:15.500".
        DateFormat df = new SimpleDateFormat("mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuffer buff = new StringBuffer();
        // Each following block appends one "   count label" line, with labels from the class's
        // resource bundle.
        buff.append("\n").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.build.done"))
                        .append(" ").append(df.format(new Date(time))).append(
                                '\n').toString());
        buff.append("   ").append(nbVisitedDirs).append(" ").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.visited.directories"))
                        .append('\n').toString());
        buff.append("   ").append(nbCopiedSkins).append(" ").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.copied.skins")).append('\n')
                        .toString());
        buff.append("   ").append(nbCreatedThumbnails).append(" ").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.created.thumbnails")).append('\n')
                        .toString());
        buff.append("   ").append(nbUpdatedContentFiles).append(" ").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.updated.content.files")).append('\n')
                        .toString());
        buff.append("   ").append(nbCreatedIndexPages).append(" ").append(
                new StringBuffer().append(
                        ResourceBundle.getBundle(getClass().getName()).getString(
                                "message.created.index.pages")).append('\n')
                        .toString());
        buff.append("   ").append(nbCreatedImagePages).append(" ").append(
                ResourceBundle.getBundle(getClass().getName()).getString(
                        "message.created.image.pages"));
        addInfo(buff.toString());
    }

    /**
     * Replaces the whole log, then keeps its end in view.
     */
    public void setInfo(String text) {
        infoTextArea.setText(text);
        scrollInfoToBottom();
    }

    public void addInfo(String text) {
        infoTextArea.append(text);
        scrollInfoToBottom();
    }

    private void scrollInfoToBottom() {
        Point pt = jScrollPane.getViewport().getViewPosition();
        // Places the view at the bottom: text height 900 and viewport height 300 give y = 600, and
        // shorter text gives 0.
        pt.setLocation(pt.getX(), Math.max(0, infoTextArea.getHeight()
                - jScrollPane.getViewport().getHeight()));
        jScrollPane.getViewport().setViewPosition(pt);
    }

    private JTextArea getJTextArea() {
        if (infoTextArea == null) {
            infoTextArea = new JTextArea();
            // A monospaced font keeps the depth indentation and one-character markers aligned.
            infoTextArea.setFont(new Font("Courier New", Font.PLAIN, 12));
            infoTextArea.setTabSize(3);
            infoTextArea.setBackground(RalbeVikUI.paleColor);
            infoTextArea.setEditable(false);
            infoTextArea.setName("result display");
        }
        return infoTextArea;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane;
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getJTextArea());
        }
        return jScrollPane;
    }

    private JButton getCloseButton() {
        if (closeButton == null) {
            closeButton = new JButton();
            textDisplayer.register(closeButton, "close.button");
            closeButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Only hides the dialog, so the same instance can be opened again with
                    // openPrecessor.
                    setVisible(false);
                }
            });
        }
        return closeButton;
    }

    private JProgressBar getJProgressBar2() {
        if (directoryProgress == null) {
            directoryProgress = new JProgressBar();
            directoryProgress.setPreferredSize(new Dimension(280, 14));
        }
        return directoryProgress;
    }

    private JCheckBox getCloseWhenDoneCheckBox() {
        if (closeWhenDoneCheckBox == null) {
            closeWhenDoneCheckBox = new JCheckBox();
            // Stores the preference on every change, including programmatic setSelected calls from
            // applyPreferences and prefrerenceEdited.
            closeWhenDoneCheckBox.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    storeClosePreference();
                }
            });
            textDisplayer.register(closeWhenDoneCheckBox, "close.when.done");
        }
        return closeWhenDoneCheckBox;
    }

    private ActiveLabel getStopButton() {
        if (stopButton == null) {
            stopButton = new ActiveLabel();
            textDisplayer.registerToolTip(stopButton, "stop.button");
            stopButton.setIcon(RalbeVikUI.getIcon(STOP_ICON));
            stopButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    performStop();
                }
            });
        }
        return stopButton;
    }

    /**
     * Icon and tooltip are set later by setPauseDisplay, which switches them between pause and
     * restart.
     */
    private JLabel getPauseRestartButton() {
        if (pauseRestartButton == null) {
            ActiveLabel label = new ActiveLabel();
            label.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    performPauseRestart();
                }
            });
            pauseRestartButton = label;
        }
        return pauseRestartButton;
    }

    private JPanel getControlPanel() {
        if (controlPanel == null) {
            GridBagConstraints stopButtonConstraints = new GridBagConstraints();
            stopButtonConstraints.gridx = 1;
            stopButtonConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
            stopButtonConstraints.gridy = 0;
            GridBagConstraints pauseRestartConstraints = new GridBagConstraints();
            pauseRestartConstraints.anchor = GridBagConstraints.CENTER;
            pauseRestartConstraints.gridx = 0;
            pauseRestartConstraints.gridy = 0;
            pauseRestartConstraints.weightx = 0.0D;
            pauseRestartConstraints.weighty = 0.0D;
            pauseRestartConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
            controlPanel = new JPanel();
            controlPanel.setLayout(new GridBagLayout());
            // Pause or restart in column 0, stop in column 1.
            controlPanel.add(getPauseRestartButton(),
                    pauseRestartConstraints);
            controlPanel.add(getStopButton(), stopButtonConstraints);
        }
        return controlPanel;
    }
}
