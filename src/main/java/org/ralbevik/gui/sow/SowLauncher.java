/*
 * Runs a sow over a slideshow project in a modal dialog and shows its progress while it runs.
 * openPrecessor stores the project, mode and selection, fills the header labels, then calls
 * performStart. performStart picks the start directory for the mode, counts directories and images
 * to size the two progress bars, and starts a new SwingSower around the shared Sower. The Sower
 * reports each directory and image step to the listener methods, which update counters, bars and
 * the text area, and processFinished writes the summary and re-enables closing. The
 * close-when-done checkbox is kept in step with the stored preference and the preference editor.
 */
package org.ralbevik.gui.sow;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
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
import org.ralbevik.produce.sow.SowEventListener;
import org.ralbevik.produce.sow.Sower;
import org.ralbevik.project.SlideShowProject;

/**
 * Plays three roles: a ProcessLauncher told by the worker when the run ends, a
 * ConfigurableEditable told when the close preference is edited elsewhere, and a SowEventListener
 * fed by the Sower during the run.
 */
public class SowLauncher extends JDialog implements ProcessLauncher, ConfigurableEditable, SowEventListener{
	private static final long serialVersionUID = -2052982625903983332L;
	
	/**
	 * The same id is used to look up the preference info, to read the stored value and to write it
	 * back, so all three refer to one entry.
	 */
	private static final String PREFS_ID = "org.ralbevik.gui.sow.SowLauncher";

	private static final String PAUSE_ICON = "/images/common/pause.png";
	private static final String RESTART_ICON = "/images/common/restart.png";
	private static final String STOP_ICON = "/images/common/stop.png";
	private static final String WAITING_ANIM_ICON = "/images/common/waitingAnim.gif";
	
	/**
	 * Preference key : should the dialog be closed on process end ?
	 */
	public static final String CLOSE_WHEN_DONE = "close.when.done";
	/**
	 * Normal sow mode
	 * @see #getMode()
	 */
	public static final String NO_MODE = "no.mode";
	/**
	 * Reverse sow mode
	 * @see #getMode()
	 */
	public static final String REVERSE_MODE = "reverse.mode";
	/**
	 * Sow from the original image repository
	 * @see #getMode()
	 */
	public static final String REPOSITORY_MODE = "repository.mode";

	/**
	 * 1024 * 1024 bytes; resizingImage shows the waiting animation only for files strictly larger,
	 * so a file of exactly 1048576 bytes shows none.
	 */
	private static final long LARGE_IMAGE_FILE_SIZE = 1048576; // 1 MiB
	

	/**
	 * Set again by each openPrecessor call.
	 */
	private SlideShowProject project;
	/**
	 * Replaced by a new worker on every performStart, while the Sower below is built once in the
	 * constructor and reused for every run.
	 */
	private SwingSower swingSower;
	private Sower sower;
	
	/**
	 * Set of selected src dir, or null if the whole src is to be
	 * considered
	 * @see #openPrecessor(SlideShowProject, String, Set)
	 */
	private Set selection = null;
	
	/**
	 * Mode to indicate if this instance is dedicated to
	 * normal mode : NO_MODE
	 * or reverse mode : REVERSE_MODE
	 * or repository mode : REPOSITORY_MODE
	 * @see #getMode()
	 */
	private String mode;
	
	/**
	 * Directory the sow starts from, depending on the mode
	 */
	private File baseDir;
	/**
	 * Always the project's src directory after performStart; in repository mode
	 * visitingInDirectory maps each visited directory into it to count already imported images.
	 */
	private File destDir;
	
	/**
	 * Main Display text manager
	 */
	private TextDisplayer textDisplayer;
	
	/**
	 * Directory counters
	 */
	private int nbVisitedDir;
	/**
	 * dirCount counts only directories entered, while nbVisitedDir counts both entry and exit plus
	 * one final step, to match the directory bar's maximum.
	 */
	private int dirCount;
	
	/**
	 * Image counters
	 */
	private int imgCount;
	/**
	 * Progress within the current directory only: reset on each directory entry, and advanced by
	 * both a read and a resize, so one image read and resized moves it by two.
	 */
	private int nbImageAction;
	/**
	 * The updated count in the summary is written minus created, e.g. 5 written and 2 created
	 * gives 3 updated.
	 */
	private int nbReadedSlideshowContent;
	private int nbWrotenSlideshowContent;
	private int nbNewSlideshowContent;

	private JPanel jContentPane = null;
	private JPanel headerPanel = null;
	private JPanel footerPanel = null;
	private JPanel mainPanel = null;
	private JProgressBar sowProgress = null;
	private JTextArea infoTextArea = null;
	private JScrollPane jScrollPane = null;
	private JLabel srcLabel = null;
	private JButton closeButton = null;
	private JProgressBar directoryProgress = null;
	private JLabel sowTextLabel = null;
	private JLabel modeTextLabel = null;
	private JLabel modeDirLabel = null;
	private JCheckBox closeWhenDoneCheckBox = null;
	private JPanel buttonsPanel = null;
	private ActiveLabel stopButton = null;
	private ActiveLabel pauseRestartButton = null;
	private JLabel largeImageProgress = null;
	
	/**
	 * @param parent
	 */
	public SowLauncher(Frame parent) {
		super(parent, "", true);
		// The Class object is looked up once and kept in the static field, so later dialogs reuse
		// it instead of calling classForName again.
		textDisplayer = new TextDisplayer(sowLauncherClass == null ? (sowLauncherClass = classForName("org.ralbevik.gui.sow.SowLauncher")) : sowLauncherClass);
		// Must come before the lines below, which use sowProgress, closeButton and the checkbox
		// that the lazy getters create during initialize.
		initialize();
		sower = new Sower();
		// Three listeners get the same events: this dialog for the display, the file manager, and
		// the editors container.
		sower.addListener((SowEventListener)this);
		sower.addListener(Main.get().getRalbeVik().getFileManager());
		sower.addListener((SowEventListener)Main.get().getEditorsContainer());
		sowProgress.setIndeterminate(false);
		closeButton.setEnabled(true);
		// Runs after initialize, since it sets the checkbox state.
		applyPreferences();
		// Registration makes prefrerenceEdited receive later edits of this dialog's preferences.
		PreferencesEditionManager.get().registerConfigurable(this);
	}

	/**
	 * Returns the mode for this Sow
	 * It will be
	 * either REVERSE_MODE for a reverse sow
	 * either REPOSITORY_MODE for a sow from the repository
	 * either NO_MODE for a normal sow
	 */
	public String getMode() {
		return this.mode;
	}
	
	private void applyPreferences(){
		ComponentConfigurator.configure(this);
		PreferenceInfo pInfo = PreferencesEditionManager.get().getPreferenceInfo(CLOSE_WHEN_DONE, PREFS_ID);
		// The default comes from the preference info's default string; only an exact "true" gives
		// true, so "TRUE" or null-free other text gives false, and a stored value overrides it.
		boolean close = pInfo.getDefaultValue().equals("true");
		closeWhenDoneCheckBox.setSelected(Main.preferences.getBoolean(CLOSE_WHEN_DONE, PREFS_ID, close));
	}

	/**
	 * Only the close-when-done key is handled, and its value must be a Boolean. The explicit store
	 * covers the case where the checkbox already had that state, since setSelected with an
	 * unchanged state fires no change event.
	 */
	public void prefrerenceEdited(PreferenceInfo prefInfo, Object value) {
		if(prefInfo.getKey().equals(CLOSE_WHEN_DONE)){
			closeWhenDoneCheckBox.setSelected(((Boolean)value).booleanValue());
			storeClosePreference();
		}
	}

	/**
	 * Returns null for every preference.
	 */
	public String getDefaultValue(PreferenceInfo prefInfo){
	    return null;
	}
	/**
	 * Writes the checkbox's current state each time it is called; the change listener calls it for
	 * every change event on the checkbox, not only when the selection flips.
	 */
	void storeClosePreference(){
		Main.preferences.putBoolean(
				CLOSE_WHEN_DONE, 
				PREFS_ID, 
				closeWhenDoneCheckBox.isSelected()
			);
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setContentPane(getJContentPane());
		// The title comes from the resource bundle named after this class; openPrecessor later
		// appends the project name.
		this.setTitle(ResourceBundle.getBundle(this.getClass().getName()).getString("title"));
		this.setBounds(new Rectangle(0, 0, 470, 390));
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each panel getter builds its component only on the first call and returns the same one
		// afterwards.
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
	 * Only selected directories are counted and shown. The indent is one space per character
	 * before the last separator of the path relative to baseDir, so it grows with path length:
	 * "a/bc/d" gives 4 spaces before "d ", and a path with no separator gives none (index -1).
	 */
	public void visitingInDirectory(DirectoryActionEvent e){
		if(e.isSelected()){
			nbVisitedDir++;
			dirCount = dirCount + 1;
			directoryProgress.setValue(nbVisitedDir);
			nbImageAction = 0;
			sowProgress.setValue(0);
			File currentDir = e.getDirectory();
			String path = FileHelper.relativePath(baseDir, currentDir);
			int index = path.lastIndexOf(File.separatorChar);
			StringBuffer buff = new StringBuffer();
			for(int i=0;i<index;i++){
				buff.append(' ');
			}
			buff.append(currentDir.getName()).append(' ');
			// The image bar's maximum is reset for each directory, so it shows progress in the
			// current directory rather than the total set by performStart.
			int nbImages = ImageFileCounter.countImages(currentDir, project.getProperties());
			if(nbImages > 0){
				// In repository mode with image import on, images are also counted against the
				// matching directory under destDir, and the sum becomes the maximum.
				if(mode.equals(REPOSITORY_MODE) && project.getProperties().isImportImage()){
					File currrDestDir = FileHelper.fileInTargetDir(baseDir, currentDir, destDir);
					nbImages += ImageFileCounter.countImages(currentDir, currrDestDir, project.getProperties());
				}
			}
			sowProgress.setMaximum(nbImages);
			addInfo(buff.toString());
		}
	}
	/**
	 * The exit step advances the directory bar again, and the newline ends the line of dots and
	 * circles started on entry.
	 */
	public void inDirectoryVisited(DirectoryActionEvent e){
		if(e.isSelected()){
			nbVisitedDir++;
			directoryProgress.setValue(nbVisitedDir);
			addInfo("\n");
		}
	}
	/**
	 * One "." per image read and one "o" per resize, so a directory line reads like "d .o.o".
	 */
	public void readingImage(DirectoryActionEvent e){
		addInfo(".");
	}
	/**
	 * imgCount runs over the whole run and feeds the summary, while nbImageAction drives the
	 * per-directory bar.
	 */
	public void imageReaded(DirectoryActionEvent e){
		nbImageAction++;
		imgCount++;
		sowProgress.setValue(nbImageAction);
	}
	public void slideshowContentReaded(DirectoryActionEvent e){
		nbReadedSlideshowContent++;
	}
	public void writingSlideshowContent(DirectoryActionEvent e){
		nbWrotenSlideshowContent++;
	}
	public void slideshowContentCreated(DirectoryActionEvent e){
		nbNewSlideshowContent++;
	}
	public void resizingImage(DirectoryActionEvent e){
		addInfo("o");
		// The file's byte length decides whether the animation shows; imageResized hides it after
		// every resize whatever the size.
		if(e.getFileOrDir().length() > LARGE_IMAGE_FILE_SIZE){
			getLargeImageProgress().setVisible(true);
		}
	}
	public void imageResized(DirectoryActionEvent e){
		getLargeImageProgress().setVisible(false);
		nbImageAction++;
		sowProgress.setValue(nbImageAction);
	}
	/**
	 * These events need no display here.
	 */
	public void visitingOutDirectory(DirectoryActionEvent e){}
	public void outDirectoryVisited(DirectoryActionEvent e){}
	public void copyingContentDir(DirectoryActionEvent e){}
	public void slideshowContentWroten(DirectoryActionEvent e){}
	public void copyingImage(DirectoryActionEvent e){}
	
	/**
	 * This method initializes headerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getHeaderPanel() {
		// Labels start with a "-" placeholder; the two mode labels stay hidden until openPrecessor
		// shows them for a non-normal mode.
		if (headerPanel == null) {
			modeDirLabel = new JLabel();
			modeDirLabel.setText("-");
			modeDirLabel.setFont(new Font("Arial", Font.BOLD, 12));
			modeDirLabel.setVisible(false);
			modeTextLabel = new JLabel();
			modeTextLabel.setText("-");
			modeTextLabel.setFont(new Font("Arial", Font.PLAIN, 12));
			modeTextLabel.setVisible(false);
			sowTextLabel = new JLabel();
			sowTextLabel.setText("-");
			sowTextLabel.setFont(new Font("Arial", Font.PLAIN, 12));
			srcLabel = new JLabel();
			srcLabel.setText("-");
			srcLabel.setFont(new Font("Arial", Font.BOLD, 12));
			headerPanel = new JPanel();
			headerPanel.add(sowTextLabel, null);
			headerPanel.add(srcLabel, null);
			headerPanel.add(modeTextLabel, null);
			headerPanel.add(modeDirLabel, null);
		}
		// Runs on every call, not only when the panel is first built.
		textDisplayer.register(sowTextLabel, "sow.text");
		return headerPanel;
	}

	/**
	 * This method initializes footerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getFooterPanel() {
		// Checkbox in column 0 anchored west and close button in column 1 anchored east; equal
		// weights split the spare width between them.
		if (footerPanel == null) {
			GridBagConstraints closeButtonConstraints = new GridBagConstraints();
			closeButtonConstraints.insets = new Insets(5, 5, 5, 5);
			closeButtonConstraints.gridy = 0;
			closeButtonConstraints.anchor = GridBagConstraints.EAST;
			closeButtonConstraints.weightx = 10.0D;
			closeButtonConstraints.gridx = 1;
			GridBagConstraints checkBoxConstraints = new GridBagConstraints();
			checkBoxConstraints.insets = new Insets(5, 5, 5, 5);
			checkBoxConstraints.gridy = 0;
			checkBoxConstraints.anchor = GridBagConstraints.WEST;
			checkBoxConstraints.weightx = 10.0D;
			checkBoxConstraints.gridx = 0;
			footerPanel = new JPanel();
			footerPanel.setLayout(new GridBagLayout());
			footerPanel.add(getCloseWhenDoneCheckBox(), checkBoxConstraints);
			footerPanel.add(getCloseButton(), closeButtonConstraints);
		}
		return footerPanel;
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		// Rows of the grid: 0 the text area, which takes all spare space; 1 the directory bar; 2
		// the image bar, with the large-image animation in column 1 of the same row; 3 the pause
		// and stop buttons.
		if (mainPanel == null) {
			GridBagConstraints buttonsConstraints = new GridBagConstraints();
			buttonsConstraints.gridx = 0;
			buttonsConstraints.weightx = 10;
			buttonsConstraints.fill = GridBagConstraints.HORIZONTAL;
			buttonsConstraints.gridy = 3;
			GridBagConstraints largeImageConstraints = new GridBagConstraints();
			largeImageConstraints.gridheight = 1;
			largeImageConstraints.gridx = 1;
			largeImageConstraints.gridy = 2;
			largeImageConstraints.ipadx = 0;
			largeImageConstraints.insets = new Insets(0, 0, 0, 0);
			largeImageConstraints.weightx = 1.0D;
			largeImageConstraints.weighty = 0.0D;
			largeImageConstraints.gridwidth = 1;
			GridBagConstraints progressConstraints = new GridBagConstraints();
			progressConstraints.insets = new Insets(5, 60, 5, 60);
			progressConstraints.gridy = 2;
			progressConstraints.fill = GridBagConstraints.HORIZONTAL;
			progressConstraints.gridwidth = 3;
			progressConstraints.gridx = 0;
			GridBagConstraints directoryConstraints = new GridBagConstraints();
			directoryConstraints.insets = new Insets(5, 60, 5, 60);
			directoryConstraints.gridy = 1;
			directoryConstraints.fill = GridBagConstraints.HORIZONTAL;
			directoryConstraints.gridwidth = 3;
			directoryConstraints.gridx = 0;
			GridBagConstraints scrollConstraints = new GridBagConstraints();
			scrollConstraints.fill = GridBagConstraints.BOTH;
			scrollConstraints.gridx = 0;
			scrollConstraints.gridy = 0;
			scrollConstraints.weightx = 10;
			scrollConstraints.weighty = 10;
			scrollConstraints.gridwidth = 3;
			scrollConstraints.insets = new Insets(5, 20, 5, 20);
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			mainPanel.add(getJScrollPane(), scrollConstraints);
			mainPanel.add(getJProgressBar2(), directoryConstraints);
			mainPanel.add(getJProgressBar(), progressConstraints);
			mainPanel.add(getLargeImageProgress(), largeImageConstraints);
			mainPanel.add(getButtonsPanel(), buttonsConstraints);
		}
		return mainPanel;
	}
	
	/**
	 * Needs project and mode set by openPrecessor. A null selection is passed on as null, meaning
	 * the whole tree is considered.
	 */
	public void performStart(){
		ImageFileCounter counter = new ImageFileCounter();
		Set sowSelection = selection;
		// The starting directory depends on the mode: origin for reverse, repository for
		// repository mode, and source for any other mode. A reverse sow walks the origin, so there
		// the selected src dirs stand for their counterparts under the origin.
		if(mode.equals(REVERSE_MODE)){
			baseDir = project.getOriginDiretory();
			if(selection != null){
				sowSelection = new HashSet();
				for(Iterator i = selection.iterator(); i.hasNext();){
					sowSelection.add(FileHelper.fileInTargetDir(project.getSrcDirectory(), (File)i.next(), baseDir));
				}
			}
		}
		else if(mode.equals(REPOSITORY_MODE)){
			baseDir = project.getRepositoryDirectory();
		}
		else{
			baseDir = project.getSrcDirectory();
		}
		// The counts fix the bar maxima below; reverse mode uses its own counting method over the
		// origin tree.
		if(mode.equals(REVERSE_MODE)){
			counter.countReverse(project, baseDir, sowSelection);
		}
		else{
			counter.count(project, baseDir, sowSelection);
		}
		destDir = project.getSrcDirectory();
 		// The Sower receives the selection in the start directory's terms, which in reverse mode
 		// is the mapped set.
 		sower.setProject(project);
		sower.setSelection(sowSelection);
		// prepare execution
		swingSower = new SwingSower();
		swingSower.setSower(sower);
		swingSower.setMode(this.getMode());
		swingSower.setLauncher(this);
		// Close stays disabled during the run; processFinished enables it again and disables pause
		// and stop.
		closeButton.setEnabled(false);
		pauseRestartButton.setEnabled(true);
		stopButton.setEnabled(true);
		// prepare display
		dirCount = 0;
		imgCount = 0;
		nbVisitedDir = 0;
		nbWrotenSlideshowContent = 0;
		nbReadedSlideshowContent = 0;
		nbNewSlideshowContent = 0;
		directoryProgress.setValue(0);
		// Each directory advances the bar once on entry and once on exit, and processFinished adds
		// one more, e.g. 4 directories give a maximum of 9: 4 entries, 4 exits and the final step.
		directoryProgress.setMaximum(counter.getDirectoryCount() * 2 + 1);
		sowProgress.setValue(0);
		sowProgress.setMaximum(counter.getImageCount());
		// prepare results info display area
		setInfo("");
		// run sower
		swingSower.start();
	}
	
	private JProgressBar getJProgressBar() {
		if (sowProgress == null) {
			sowProgress = new JProgressBar();
			sowProgress.setIndeterminate(false);
		}
		return sowProgress;
	}
	
	public void openPrecessor(SlideShowProject project, String mode, Set selectedDirs){
		this.project = project;
		// The selection is copied into a new set, so later changes to the caller's set do not
		// reach this run; null stays null.
		selection = selectedDirs == null ? null : new HashSet(selectedDirs);
		// Hidden first so a normal run after another mode does not keep the old mode labels.
		modeTextLabel.setVisible(false);
		modeDirLabel.setVisible(false);
		this.mode = mode;
		setTitle(new StringBuffer()
			.append(ResourceBundle.getBundle(this.getClass().getName()).getString("title"))
			.append(" ")
			.append(project.getLocation().getName())
			.toString());
		// The header shows either the project's src root or the selected directories sorted and
		// joined by ", ", relative to the repository in repository mode and to the src directory
		// otherwise, e.g. {src/b, src/a} shows "a, b".
		StringBuffer text = new StringBuffer();
		if(this.selection == null){
			text.append(project.getProperties().getSrcRootDir());
		}
		else{
			File baseDir = REPOSITORY_MODE.equals(mode) ? project.getRepositoryDirectory() : project.getSrcDirectory();
			File[] dirs = (File[])this.selection.toArray(new File[this.selection.size()]);
			Arrays.sort(dirs);
			for(int i=0; i<dirs.length; i++){
				File f = dirs[i];
				text.append(FileHelper.relativePath(baseDir, f));
				if(i+1 < dirs.length){
					text.append(", ");
				}
			}
		}
		// The mode label text is looked up in the bundle with the mode string itself as key; any
		// mode other than reverse shows the image repository setting.
		if(!mode.equals(NO_MODE)){
			text.append("  ");
			modeTextLabel.setText(ResourceBundle.getBundle(this.getClass().getName()).getString(mode));
			modeTextLabel.setVisible(true);
			if(mode.equals(REVERSE_MODE)){
				modeDirLabel.setText(project.getProperties().getOriginRootDir());
			}
			else{
				modeDirLabel.setText(project.getProperties().getOriginalImageRepository());
			}
			modeDirLabel.setVisible(true);
		}
		srcLabel.setText(text.toString());
		sowProgress.setIndeterminate(false);
		textDisplayer.resetAllText();
		// Each run starts with the pause icon and the button enabled, since processFinished
		// disables it.
		setPauseDisplay(true);
		getPauseRestartButton().setEnabled(true);
		// start sow
		performStart();
		this.setVisible(true);
	}
	
	/**
	 * True shows the pause icon and tooltip, false the restart ones.
	 */
	private void setPauseDisplay(boolean val){
		if(val){
			getPauseRestartButton().setIcon(RalbeVikUI.getIcon(PAUSE_ICON));
			textDisplayer.registerToolTip(getPauseRestartButton(), "pause.button");
		}
		else{
			getPauseRestartButton().setIcon(RalbeVikUI.getIcon(RESTART_ICON));
			textDisplayer.registerToolTip(getPauseRestartButton(), "restart.button");
		}
	}
	
	/**
	 * After interrupt(false), isInPause picks the display: paused shows restart, running shows
	 * pause.
	 */
	public void performPauseRestart(){
		swingSower.interrupt(false);
		setPauseDisplay(!swingSower.isInPause());
	}
	
	public void performStop(){
		swingSower.interrupt(true);
	}

	/**
	 * The final increment fills the directory bar's last step. The pattern has no hours and uses
	 * GMT, so a duration in milliseconds prints as minutes, seconds and millis: 83500 ms gives
	 * "01:23.500", and 3700000 ms gives "01:40.000".
	 */
	public void processFinished(SwingWorker worker, long time, boolean complete) {
		nbVisitedDir++;
		directoryProgress.setValue(nbVisitedDir);
		closeButton.setEnabled(true);
		DateFormat df = new SimpleDateFormat("mm:ss.SSS");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuffer buff = new StringBuffer();
		buff.append("Done ").append(df.format(new Date(time)));
		buff.append("\n   ").append(dirCount).append("  ").append(textDisplayer.getString("message.sow.visited"));
		buff.append("\n   ").append(nbWrotenSlideshowContent - nbNewSlideshowContent).append("  ").append(textDisplayer.getString("message.sow.updated.slideshows")).append(" ");
		buff.append(textDisplayer.getString("message.sow.on")).append(" ").append(nbReadedSlideshowContent).append(" ").append(textDisplayer.getString("message.sow.existing.slideshows"));
		buff.append("\n   ").append(nbNewSlideshowContent).append("  ").append(textDisplayer.getString ("message.sow.new.slideshows"));
		buff.append("\n   ").append(imgCount).append("  ").append(textDisplayer.getString ("message.sow.images.number"));
		addInfo(buff.toString());
		addInfo("\n");
		setPauseDisplay(true);
		pauseRestartButton.setEnabled(false);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
		// With close-when-done selected the dialog is hidden, which returns control to the code
		// that called openPrecessor.
		sower.stop();
		if(closeWhenDoneCheckBox.isSelected()){
			this.setVisible(false);
		}
	}
	
	/**
	 * setInfo replaces the text and addInfo appends; both then scroll to the end.
	 */
	public void setInfo(String text){
		infoTextArea.setText(text);
		scrollInfoToBottom();
	}
	public void addInfo(String text){
		infoTextArea.append(text);
		scrollInfoToBottom();
	}
	/**
	 * The view is moved to y = text height minus viewport height, floored at 0, keeping x: a 500
	 * px text in a 200 px viewport scrolls to 300, and a shorter text stays at 0.
	 */
	private void scrollInfoToBottom(){
		Point pt = jScrollPane.getViewport().getViewPosition();
		pt.setLocation(pt.getX(),Math.max(0,infoTextArea.getHeight() - jScrollPane.getViewport().getHeight()));
		jScrollPane.getViewport().setViewPosition(pt);
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		if (infoTextArea == null) {
			infoTextArea = new JTextArea();
			infoTextArea.setFont(new Font("Courier New", Font.PLAIN, 12));
			// Tab stops every 3 columns.
			infoTextArea.setTabSize(3);
			infoTextArea.setBackground(RalbeVikUI.paleColor);
			infoTextArea.setEditable(false);
			infoTextArea.setBounds(new Rectangle(0, 0, 420, 210));
		}
		return infoTextArea;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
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
			// Only hides the dialog; it is disabled while a run is in progress.
			closeButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					SowLauncher.this.setVisible(false);
				}
			});
		}
		return closeButton;
	}

	/**
	 * This method initializes jProgressBar2	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar2() {
		if (directoryProgress == null) {
			directoryProgress = new JProgressBar();
		}
		return directoryProgress;
	}

	/**
	 * This method initializes closeWhenDoneCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */	
	private JCheckBox getCloseWhenDoneCheckBox() {
		if (closeWhenDoneCheckBox == null) {
			closeWhenDoneCheckBox = new JCheckBox();
			textDisplayer.register(closeWhenDoneCheckBox, "close.when.done");
			// Every change event on the checkbox writes the preference at once.
			closeWhenDoneCheckBox.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					storeClosePreference();
				}
			});
		}
		return closeWhenDoneCheckBox;
	}

	/**
	 * This method initializes buttonsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			// Pause in column 0, stop in column 1 of one row.
			GridBagConstraints stopConstraints = new GridBagConstraints();
			stopConstraints.insets = new Insets(5, 5, 5, 5);
			stopConstraints.gridx = 1;
			stopConstraints.gridy = 0;
			stopConstraints.gridheight = 1;
			GridBagConstraints pauseConstraints = new GridBagConstraints();
			pauseConstraints.gridheight = 1;
			pauseConstraints.gridx = 0;
			pauseConstraints.gridy = 0;
			pauseConstraints.insets = new Insets(5, 5, 5, 5);
			pauseConstraints.gridwidth = 1;
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new GridBagLayout());
			buttonsPanel.add(getPauseRestartButton(), pauseConstraints);
			buttonsPanel.add(getStopButton(), stopConstraints);
		}
		return buttonsPanel;
	}

	/**
	 * This method initializes stopButton	
	 * 	
	 * @return org.ralbevik.gui.util.ActiveLabel	
	 */
	private ActiveLabel getStopButton() {
		if (stopButton == null) {
			stopButton = new ActiveLabel();
			textDisplayer.registerToolTip(stopButton, "stop.button");
			stopButton.setIcon(RalbeVikUI.getIcon(STOP_ICON));
			stopButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					SowLauncher.this.performStop();
				}
			});
		}
		return stopButton;
	}

	/**
	 * This method initializes pauseRestartButton	
	 * 	
	 * @return org.ralbevik.gui.util.ActiveLabel	
	 */
	private ActiveLabel getPauseRestartButton() {
		// No icon or tooltip is set here; setPauseDisplay sets them.
		if (pauseRestartButton == null) {
			pauseRestartButton = new ActiveLabel();
			pauseRestartButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					SowLauncher.this.performPauseRestart();
				}
			});
		}
		return pauseRestartButton;
	}

	/**
	 * This method initializes largeImageProgress	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getLargeImageProgress() {
		// Hidden until resizingImage meets a large file.
		if (largeImageProgress == null) {
			largeImageProgress = new JLabel();
			largeImageProgress.setText("");
			largeImageProgress.setIcon(RalbeVikUI.getIcon(WAITING_ANIM_ICON));
			largeImageProgress.setVisible(false);
		}
		return largeImageProgress;
	}

	// cached class lookup for the text displayer
	static Class sowLauncherClass;
	
	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError with the same message, so callers
	 * need no checked exception handling.
	 */
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
