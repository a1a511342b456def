/*
 * Lets the user install the example archive into the examples directory, either from a local zip
 * file they pick or by downloading it first. The constructor checks whether the project site can
 * be reached; if not, the download option is disabled and local install is preselected. For a
 * download, Start runs a lookup worker, and processFinished uses the URL it leaves in archiveURL
 * to start an HTTP download into the temp directory. uploadDone then chains into the unzip step.
 * The worker field holds whichever operation is current, so Start, Pause and Stop act on it, while
 * the observer callbacks update the progress bar and the status label.
 */
package org.ralbevik.gui.examples;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.ralbevik.About;
import org.ralbevik.file.FileHelper;
import org.ralbevik.file.SteppedUnziper;
import org.ralbevik.file.UnzipObserver;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.util.ActiveLabel;
import org.ralbevik.gui.worker.ProcessLauncher;
import org.ralbevik.gui.worker.SwingWorker;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.prefs.ui.ComponentConfigurator;

/*
 * Fenetre d'installation des exemples.
 * 
 * Affiche une fenetre contenant les choix d'installation et
 * divers boutons de commande.
 */
public class ExamplesInstallerDialog extends JDialog implements UnzipObserver, HttpUploaderObserver, ProcessLauncher{

	private static final long serialVersionUID = 1L;

	private static final String WAITING_ANIM_ICON      = "/images/common/waitingAnim.gif";
	/**
	 * Starting maximum of the progress bar; it stays in force during a download, and
	 * installArchive replaces it with the archive's entry count.
	 */
	private static       int    PROGRESS_MAX           = 200;
	private static final String EXAMPLES_ARCHIVE_NAME_BEGIN = "xiss-web";    
	private static final String EXAMPLES_ARCHIVE_NAME_END   = "-examples.zip";
	/**
	 * Placeholder inside the remote download URL; getArchiveUrlDownload replaces its first
	 * occurrence with the examples version.
	 */
	private static final String EXAMPLE_ARCHIVE_NAME_VERSION_PATTERN = "@@version@@"; 

	/**
	 * Placeholder inside the localized "url not found" message; notifyUserUrlNotFound replaces it
	 * with the error text.
	 */
	private static final String EXAMPLE_ERROR_PATTERN = "@@error@@";

	private static final String EXAMPLES_URL_BASE = "http://project-site.example/version/";
	private static final String EXAMPLES_DONWLOAD_PROPERTIES = EXAMPLES_URL_BASE + "examples-download.properties";
	private static final String EXAMPLES_SF_URL_DOWNLOAD_KEY = "url.download";

	/**
	 * Fetched only to test that the site answers; its content is never read.
	 */
	private static final String EXAMPLES_VERSION_URL    = EXAMPLES_URL_BASE + "examples.xml";

	private static final String WARN_ICON   = "/images/common/warning.png"; 

	private static final String START_ICON = "/images/common/start.png";
	private static final String PAUSE_ICON = "/images/common/pause.png";
	private static final String STOP_ICON  = "/images/common/stop.png"; 

	/**
	 * Static, so it is shared by every dialog instance; each constructor resets and recomputes it
	 * before the panels that read it are built.
	 */
	private static boolean internetProblem = false; 

	// Verifie que le site est joignable ; sinon, signale un probleme de connexion.
	private static void loadExemplesVersion() {
		// Opening the stream and closing it at once is enough to tell whether the site is
		// reachable.
		InputStream in = null;
		// Reset first so that a dialog opened after a failed check tests the connection again.
		internetProblem = false;
		try {
			URL url = new URL(EXAMPLES_VERSION_URL);
			in = url.openStream();
		} catch (IOException e) {
			// MalformedURLException is a subclass of IOException, so a bad URL also counts as a
			// connection problem.
			internetProblem = true;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException f) {
					f.printStackTrace();
				}
			}
		}

	}
	private static String getExamplesVersion(){
		return About.getExamplesVersion();
	}
	/**
	 * Builds the expected file name from the examples version, e.g. version "1.2" gives
	 * "xiss-web1.2-examples.zip"; it returns null when no version is known.
	 */
	static String getExamplesArchiveName() {
		String version = getExamplesVersion();
		if (version == null) {
			return null;
		} else {
			return new StringBuffer().append(EXAMPLES_ARCHIVE_NAME_BEGIN).append(getExamplesVersion()).append(
					EXAMPLES_ARCHIVE_NAME_END).toString();
		}
	}

	/**
	 * Requires an exact name match, so a renamed copy of the archive is rejected; a null expected
	 * name never matches.
	 */
	static boolean isExampleArchive(File archive) {
		return archive.getName().equals(getExamplesArchiveName());
	}
	/*
	 * Panneau de contenu
	 */
	private JPanel              jContentPane           = null;

	// Panneaux de la fenetre.
	private JPanel              controlPanel           = null;
	private JButton             closeButton            = null;
	private JPanel              mainPanel              = null;
	private JProgressBar        progressBar            = null;
	private JLabel              infoLabel              = null;
	private JRadioButton        localInstallRadioButton    = null;
	private JRadioButton        uploadAndInstallRadioButton      = null;
	private JTextField          archiveTextField       = null;
	private JButton             openArchiveButton      = null;
	private ButtonGroup         buttonGroup            = null;
	private JPanel              progressControlPanel   = null;
	private ActiveLabel             startButton            = null;
	private ActiveLabel             pauseButton            = null;
	private ActiveLabel             stopButton             = null;
	private JFileChooser        archiveFileChooser     = null;

	/**
	 * Supplies the localized texts for the keys used throughout this dialog.
	 */
	private TextDisplayer displayer = null;

	// Operations en cours.
	private SteppedHttpUploader      uploader      = null;
	private SwingHttpUploader      swingUploader      = null;
	/**
	 * The stepper that extracts the archive; installer runs it in the background, and isComplete
	 * and onStopPerformed read it directly.
	 */
	private SteppedUnziper      unziper      = null;
	private SwingInstaller          installer    = null;   

	// L'archive d'installation.
	private String archiveURL = null;
	/**
	 * Either the file the user chose or the download target in the temp directory;
	 * isArchiveUploaded tells the two apart by its parent directory.
	 */
	private File     archive       = null;

	// Operation de mise en attente
	private SwingWorker worker = null;

	private int httpResponse;

	private JLabel archiveInfoLabel = null;

	/**
	 * Construit la fenetre d'installation des exemples.
	 */
	public ExamplesInstallerDialog(Frame owner) {
		super(owner);

		// Must run before initialize, because getMainPanel reads internetProblem when it builds
		// the archive label.
		loadExemplesVersion();

		displayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		initialize();
		// Applied after initialize has selected the download option, so when the site is
		// unreachable, selecting local install switches the group away from the download option.
		getUploadAndInstallRadioButton().setEnabled(!internetProblem);
		getLocalInstallRadioButton().setSelected(internetProblem);
		// Called explicitly because the item listener fires only on a change; without it the text
		// field and "..." button would stay enabled while download is selected.
		onRadioInstallRadioButtonStateChanged();
		// Replaces the placeholder text that getMainPanel puts into the info label.
		displayInfo(null);
		ComponentConfigurator.configure(this);
	}

	/*
	 * Affiche la fenetre.
	 */
	public void showDialog() {
		setVisible(true);
	}

	/*
	 * Retourne vrai si les traitements sont finis.
	 * Retourne faux si les traitements n'ont pas demarre,
	 * ou sont en cours d'execution. 
	 */
	public boolean isComplete() {
		// True only after an unzip has been created and its progression reads exactly 100.0; false
		// before any installation starts.
		return ((unziper != null) && (unziper.archiveProgression() == 100.0));
	}

	//Indique si l'archive a ete telechargee dans le repertoire temporaire.
	private boolean isArchiveUploaded() {

		if ((archive != null) && (archive.exists())) {
			// A downloaded archive is written to java.io.tmpdir, so a parent equal to that
			// directory marks it as a download.
			return archive.getParentFile().equals(new File(System.getProperty("java.io.tmpdir")));
		} else {
			return false;
		}
	}

	//Interroge le fichier de proprietes sur le site de xiss-web
	//pour determiner l'url de telechargement de l'archive.
	boolean getArchiveUrlDownload() {

		// Resets the response code used by notifyUserUrlNotFound before each lookup.
		httpResponse = -1;

		String sfURLpath = null;

		try {
			URL urlProp = new URL(EXAMPLES_DONWLOAD_PROPERTIES);
			Properties props = new Properties();
			InputStream propIn = urlProp.openStream();
			try {
				props.load(propIn);
			} finally {
				propIn.close();
			}
			sfURLpath = props.getProperty(EXAMPLES_SF_URL_DOWNLOAD_KEY);
			archiveURL = sfURLpath.replaceFirst(EXAMPLE_ARCHIVE_NAME_VERSION_PATTERN, getExamplesVersion());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	private void uploadAndInstall() {
		displayInfo("upload.initialize");
		infoLabel.setIcon(RalbeVikUI.getIcon(WAITING_ANIM_ICON));
		// The dialog passes itself to the lookup worker; when that worker ends, processFinished
		// decides whether to download.
		worker = new SwingLookingForExamples(this);
		worker.start();
	}

	//Cree un uploader avec l'archive et lance son execution.
	private void uploadArchive() {
		try {
			displayInfo("upload.start");
			String archiveName = getExamplesArchiveName();
			// The download target name is the expected archive name, so isExampleArchive and
			// isArchiveUploaded both recognize this file.
			archive = new File(System.getProperty("java.io.tmpdir"), archiveName);
			uploader = new SteppedHttpUploader(archiveURL, archive);  
			uploader.setObserver(this);
			swingUploader = new SwingHttpUploader(uploader);
			// Pointing worker at the downloader makes Pause and Stop act on the download.
			worker = swingUploader;
			displayInfo("upload.progress");
			swingUploader.start();
			startButton.setEnabled(false);
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void notifyUserUrlNotFound() {
		// Stays "?" when the response code is 200; -1 gives the localized "not found" text and any
		// other code reads e.g. "HTML 404".
		String error = "?";
		if (httpResponse == -1) {
			error = displayer.getString("download.url.not.found.error");
		} else if ( httpResponse != 200 ) {
			error = new StringBuffer().append("HTML ").append(httpResponse).toString();
		}
		RalbeVikUI.showErrorMessage(
				displayer.getString(
				"download.url.not.found.message").replaceFirst(
						EXAMPLE_ERROR_PATTERN, 
						error),
						displayer.getString(
						"download.url.not.found.title"));


	}

	//Lance l'installation de l'archive ou interromp l'installation en cours.
	private void runIntallation() {
		// The first call starts a new installation; later calls pass interrupt(false) to the
		// running installer, the same call that onPausePerformed and onStartPerformed use to pause
		// and resume.
		if (installer == null) {  
			try {
				// Close stays disabled until archiveDone, or until the catch below re-enables it,
				// so the dialog cannot be dismissed while files are being written.
				closeButton.setEnabled(false);
				displayInfo("install.start");
				installArchive();
			} catch (Exception e) {
				e.printStackTrace();
				closeButton.setEnabled(true);
				displayInfo("install.stopped");
				// Returns early so that "install.progress" does not overwrite the
				// "install.stopped" message.
				return;
			}
		} else {
			installer.interrupt(false);
		}
		displayInfo("install.progress");
	}

	//Cree un installateur avec l'archive et lance son execution.
	private void installArchive() throws ZipException, IOException {
		// Extracts into the examples directory that Main provides; onStopPerformed deletes that
		// same directory.
		unziper = new SteppedUnziper(archive, Main.getExemplesDir());
		unziper.setObserver(this);
		progressBar.setValue(0);
		// The bar counts entries from here on, e.g. 40 of 80 entries fills half of it.
		progressBar.setMaximum(unziper.getEntriesCount());
		installer = new SwingInstaller(unziper);
		// Pointing worker at the installer makes Pause, Start and Stop act on the unzip from here
		// on.
		worker = installer;
		// The buttons are set before the start, so that a quick end (archiveDone) is not undone.
		startButton.setEnabled(false);
		pauseButton.setEnabled(true);
		stopButton.setEnabled(true);
		installer.start();
	}

	/*
	 * Affiche le message associe a la cle dans le label d'information.
	 */
	private void displayInfo(String key) {
		// A null key clears the label instead of looking up a text.
		infoLabel.setText(key == null ? "" : displayer.getString(key));
	}

	/*
	 * Implantation de l'interface HttpUploaderObserver
	 */

	public void uploadDone(SteppedHttpUploader uploader) {
		displayInfo("upload.done");
		try {
			displayInfo("install.start");
			installArchive();
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void uploadInterrupted(SteppedHttpUploader uploader) {
		displayInfo("upload.stopped");
	}

	public void uploadProgress(SteppedHttpUploader uploader) {
		if (uploader.getProgression() == 0) {
			progressBar.setValue(0);
		} else {
			// The value goes against the maximum in force during the download, which is
			// PROGRESS_MAX unless an earlier install changed it.
			progressBar.setValue((int)uploader.progression());
		}
	}

	public void performPauseRestart(){}
	public void performStart(){}
	public void performStop(){}

	/**
	 * Called when the lookup worker ends: a null archiveURL means no download URL was found, so
	 * the user is told and Start is disabled; otherwise the download starts only if the lookup
	 * completed.
	 */
	public void processFinished(SwingWorker worker, long time, boolean complete) {	
		infoLabel.setIcon(null);
		if (archiveURL == null){
			notifyUserUrlNotFound();
			displayInfo("download.url.not.found.title");
			startButton.setEnabled(false);
		} else {
			if (complete){
				uploadArchive();
			}
		}
	}

	/**
	 * Start stays disabled after installArchive, so this leaves only Close usable; a downloaded
	 * archive is then removed from the temp directory.
	 */
	public void archiveDone(SteppedUnziper unzipStepper) {
		displayInfo("install.done");
		pauseButton.setEnabled(false);
		stopButton.setEnabled(false);
		closeButton.setEnabled(true);
		if (isArchiveUploaded()) {
			archive.delete();
		}
	}

	public void archiveInterrupted(SteppedUnziper unzipStepper) {
		displayInfo("install.stopped");
	}

	public void archiveProgress(SteppedUnziper unzipStepper) {
		// The bar value is the current entry number; the text shows the overall progression
		// truncated to an integer, e.g. 49.9 gives "49%".
		progressBar.setValue(unzipStepper.getEntryNumber());
		progressBar.setString(new StringBuffer()
		.append(Integer.toString((int)unzipStepper.archiveProgression())).append("%").toString());
	}

	public void entryDone(SteppedUnziper unzipStepper) {}

	public void entryProgress(SteppedUnziper unzipStepper) {}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Modal, so the caller's showDialog blocks until the dialog is hidden.
		this.setSize(500, 275);
		this.setModal(true);

		// Construction du titre.
		StringBuffer buff = new StringBuffer();
		String version = getExamplesVersion();
		// The title reads "<title> <examples version> <title.ralbevik.version> <application
		// version>"; StringBuffer appends a null version as "null".
		buff.append(displayer.getString("title")).append(' ');
		buff.append(version).append(' ');
		buff.append(displayer.getString("title.ralbevik.version"));
		buff.append(' ').append(About.getVersion());

		this.setTitle(buff.toString());

		// Building the content pane creates every component, which the button group and the item
		// listeners below rely on.
		this.setContentPane(getJContentPane());
		// Met en telechargement et installation par defaut.
		this.getButtonGroup();
		// Grouping first makes the two radios exclusive; selecting the download option fires its
		// listener, which enables Start.
		this.uploadAndInstallRadioButton.setSelected(true);
	}

	/**
	 * Construit ou retrouve le panneau de contenu de la fenetre
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getControlPanel(), BorderLayout.SOUTH);
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	private JPanel getControlPanel() {
		if (controlPanel == null) {
			controlPanel = new JPanel();
			controlPanel.setLayout(new FlowLayout());
			controlPanel.add(getCloseButton(), null);
		}
		return controlPanel;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton();
			// The key stands as the text until the displayer, registered below under the same key,
			// supplies the localized label.
			closeButton.setText("button.close");
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performClose();
				}
			});
			displayer.register(closeButton, "button.close");
		}
		return closeButton;
	}

	void performClose() {
		this.setVisible(false);
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {

			GridBagConstraints archiveInfoConstraints = new GridBagConstraints();
			// Layout rows: 0 archive label, 1 download option, 2 local option with path field and
			// "..." button, 3 Start/Pause/Stop, 4 progress bar, 5 status label.
			archiveInfoConstraints.gridwidth = 3;
			archiveInfoConstraints.insets = new Insets(5, 5, 5, 5);
			archiveInfoConstraints.gridx = 0;
			archiveInfoConstraints.gridy = 0;
			archiveInfoConstraints.weightx = 10.0;
			archiveInfoConstraints.fill = GridBagConstraints.HORIZONTAL;
			archiveInfoConstraints.anchor = GridBagConstraints.CENTER;

			archiveInfoLabel = new JLabel();
			archiveInfoLabel.setFont(RalbeVikUI.labelPlainFont);

			// Without a connection, the label switches to HTML so it can add a bold italic second
			// line and a warning icon.
			if (internetProblem){
				StringBuffer buff = new StringBuffer();
				buff.append("<html>");
				buff.append(displayer.getString("archive.info.label")).append(" \"").append(getExamplesArchiveName());
				buff.append("\".").append("<br><b><i>");
				buff.append(displayer.getString("no.internet"));
				buff.append("</i></b></html>");
				archiveInfoLabel.setText(buff.toString());
				archiveInfoLabel.setIcon(RalbeVikUI.getIcon(WARN_ICON));
			} else {
				archiveInfoLabel.setText(new StringBuffer()
				.append(displayer.getString("archive.info.label"))
				.append(" \"").append(getExamplesArchiveName()).append("\".").toString());
			}


			GridBagConstraints progressControlConstraints = new GridBagConstraints();
			progressControlConstraints.gridx = 0;
			progressControlConstraints.gridheight = 1;
			progressControlConstraints.fill = GridBagConstraints.BOTH;
			progressControlConstraints.gridwidth = 3;
			progressControlConstraints.gridy = 3;

			GridBagConstraints openArchiveConstraints = new GridBagConstraints();
			openArchiveConstraints.gridx = 2;
			openArchiveConstraints.insets = new Insets(5, 5, 5, 5);
			openArchiveConstraints.gridy = 2;

			GridBagConstraints archiveTextConstraints = new GridBagConstraints();
			archiveTextConstraints.fill = GridBagConstraints.HORIZONTAL;
			archiveTextConstraints.gridy = 2;
			archiveTextConstraints.weightx = 1.0;
			archiveTextConstraints.insets = new Insets(5, 5, 5, 5);
			archiveTextConstraints.gridx = 1;

			GridBagConstraints uploadRadioConstraints = new GridBagConstraints();
			uploadRadioConstraints.gridx = 0;
			uploadRadioConstraints.insets = new Insets(5, 5, 5, 5);
			uploadRadioConstraints.anchor = GridBagConstraints.WEST;
			uploadRadioConstraints.gridy = 1;

			GridBagConstraints localRadioConstraints = new GridBagConstraints();
			localRadioConstraints.gridx = 0;
			localRadioConstraints.insets = new Insets(5, 5, 5, 5);
			localRadioConstraints.anchor = GridBagConstraints.WEST;
			localRadioConstraints.gridy = 2;

			GridBagConstraints infoConstraints = new GridBagConstraints();
			infoConstraints.gridx = 0;
			infoConstraints.insets = new Insets(5, 5, 5, 5);
			infoConstraints.gridheight = 1;
			infoConstraints.gridwidth = 3;
			infoConstraints.gridy = 5;
			infoLabel = new JLabel();
			infoLabel.setText("lable.info");

			GridBagConstraints progressBarConstraints = new GridBagConstraints();
			progressBarConstraints.gridx = 0;
			progressBarConstraints.insets = new Insets(5, 5, 5, 5);
			progressBarConstraints.fill = GridBagConstraints.HORIZONTAL;
			progressBarConstraints.weightx = 0.0;
			progressBarConstraints.gridheight = 1;
			progressBarConstraints.gridwidth = 3;
			progressBarConstraints.gridy = 4;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(archiveInfoLabel,archiveInfoConstraints);
			mainPanel.add(getLocalInstallRadioButton(), localRadioConstraints);
			mainPanel.add(getArchiveTextField(), archiveTextConstraints);
			mainPanel.add(getOpenArchiveButton(), openArchiveConstraints);
			mainPanel.add(getUploadAndInstallRadioButton(), uploadRadioConstraints);
			mainPanel.add(getProgressControlPanel(), progressControlConstraints);
			mainPanel.add(getProgressBar(), progressBarConstraints);
			mainPanel.add(infoLabel, infoConstraints);
		}
		return mainPanel;
	}

	/**
	 * This method initializes progressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setMaximum(PROGRESS_MAX);
			progressBar.setPreferredSize(new Dimension(250,14));
		}
		return progressBar;
	}

	/**
	 * This method initializes localInstallRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getLocalInstallRadioButton() {
		if (localInstallRadioButton == null) {
			localInstallRadioButton = new JRadioButton();
			localInstallRadioButton.setText("radio.local.install");
			localInstallRadioButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					onRadioInstallRadioButtonStateChanged();
				}


			});
			displayer.register(localInstallRadioButton, "radio.local.install");
		}
		return localInstallRadioButton;
	}

	void onRadioInstallRadioButtonStateChanged() {
		// The path field and the "..." chooser button are usable only while local install is
		// selected.
		archiveTextField.setEnabled(localInstallRadioButton.isSelected());
		openArchiveButton.setEnabled(localInstallRadioButton.isSelected());
	}

	/**
	 * This method initializes uploadAndInstallRadioButton
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getUploadAndInstallRadioButton() {
		if (uploadAndInstallRadioButton == null) {
			uploadAndInstallRadioButton = new JRadioButton();
			uploadAndInstallRadioButton.setText("radio.upload.install");
			uploadAndInstallRadioButton.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					onUploadAndInstallRadioButtonStateChanged();
				}
			});
			displayer.register(uploadAndInstallRadioButton,  "radio.upload.install");
		}
		return uploadAndInstallRadioButton;
	}

	void onUploadAndInstallRadioButtonStateChanged() {
		// Selecting download enables Start directly, while local install waits for
		// archiveExempleChoosed to enable it once an archive is chosen.
		startButton.setEnabled(uploadAndInstallRadioButton.isSelected());
	}

	/**
	 * This method initializes archiveTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getArchiveTextField() {
		if (archiveTextField == null) {
			archiveTextField = new JTextField();
			// The field takes dropped files through FileTransferHandler, which receives this
			// dialog.
			archiveTextField.setTransferHandler(new FileTransferHandler(this));
		}
		return archiveTextField;
	}

	/**
	 * This method initializes openArchiveButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOpenArchiveButton() {
		if (openArchiveButton == null) {
			openArchiveButton = new JButton();
			openArchiveButton.setText("...");
			openArchiveButton.setMargin(new Insets(2, 2, 2, 2));
			openArchiveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performOpenArchive();
				}
			});
		}
		return openArchiveButton;
	}

	void performOpenArchive() {
		int result = getArchiveFileChooser().showOpenDialog(this);
		if ( result == JFileChooser.APPROVE_OPTION ) {
			archiveExempleChoosed(archiveFileChooser.getSelectedFile());
		}
	}

	/**
	 * Records the chosen archive, shows its absolute path and makes Start available.
	 */
	void archiveExempleChoosed(File file) {
		this.archive = file;
		archiveTextField.setText(archive.getAbsolutePath());
		startButton.setEnabled(true);
	}

	/**
	 * This method initializes buttonGroup
	 * 
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			buttonGroup.add(getLocalInstallRadioButton());
			buttonGroup.add(getUploadAndInstallRadioButton());
		}
		return buttonGroup;
	}

	/**
	 * This method initializes progressControlPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getProgressControlPanel() {
		if (progressControlPanel == null) {
			progressControlPanel = new JPanel();
			progressControlPanel.setLayout(new FlowLayout());
			progressControlPanel.add(getStartButton(), null);
			progressControlPanel.add(getPauseButton(), null);
			progressControlPanel.add(getStopButton(), null);
		}
		return progressControlPanel;
	}

	private ActiveLabel getStartButton() {
		if (startButton == null) {
			startButton = new ActiveLabel();
			startButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onStartPerformed();
				}
			});
			startButton.setEnabled(false);
			displayer.registerToolTip(startButton, "button.start");
			startButton.setIcon(RalbeVikUI.getIcon(START_ICON));
		}
		return startButton;
	}

	void onStartPerformed() {
		// The install mode is locked once anything starts; no code in this class enables these
		// radios again.
		localInstallRadioButton.setEnabled(false);
		uploadAndInstallRadioButton.setEnabled(false);
		// A paused operation takes priority over the selected mode, so Start resumes it rather
		// than launching a new one.
		if (worker != null && worker.isInPause()) {
			// Restarts the paused download or installation.
			worker.interrupt(false);
			// The message follows the paused operation: the installer shows install progress, the
			// lookup or the download shows download progress.
			displayInfo(worker == installer ? "install.progress" : "upload.progress");
			pauseButton.setEnabled(true);
			startButton.setEnabled(false);
		} else if (localInstallRadioButton.isSelected()) {  
			runIntallation();
		} else {
			uploadAndInstall();
		}
	}

	private ActiveLabel getPauseButton() {
		if (pauseButton == null) {
			pauseButton = new ActiveLabel();
			pauseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onPausePerformed();
				}
			});
			pauseButton.setEnabled(false);
			displayer.registerToolTip(pauseButton, "button.pause");
			pauseButton.setIcon(RalbeVikUI.getIcon(PAUSE_ICON));
		}
		return pauseButton;
	}

	/**
	 * Requires a running worker; Pause is enabled only after an operation has started, and
	 * interrupt(false) suspends it until Start resumes it.
	 */
	void onPausePerformed() {
		displayInfo("install.pause");
		worker.interrupt(false);
		pauseButton.setEnabled(false);
		startButton.setEnabled(true);
	}

	private ActiveLabel getStopButton() {
		if (stopButton == null) {
			stopButton = new ActiveLabel();
			stopButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onStopPerformed();
				}
			});
			stopButton.setEnabled(false);
			displayer.registerToolTip(stopButton, "button.stop");
			stopButton.setIcon(RalbeVikUI.getIcon(STOP_ICON));
		}
		return stopButton;
	}

	void onStopPerformed() {
		/* Interrompt l'upload OU l'installation en cours */
		worker.interrupt(true);
		if (worker == installer) {
			try {
				unziper.stop();
			} catch (IOException e) {
				// Erreur ignoree a l'arret.
			}
		} else if (worker == swingUploader) {
			uploader.stop();
		}
		// Cleared so that a later Start does not try to resume a stopped operation.
		worker = null;
		
		// Supprime le repertoire des exemples.
		FileHelper.recursDelete(Main.getExemplesDir());

		stopButton.setEnabled(false);
		pauseButton.setEnabled(false);
		closeButton.setEnabled(true);
	}

	/**
	 * This method initializes archiveFileChooser
	 * 
	 * @return javax.swing.JFileChooser
	 */
	private JFileChooser getArchiveFileChooser() {
		if (archiveFileChooser == null) {
			archiveFileChooser = new JFileChooser();
			// Only directories, for navigation, and files whose exact name is the expected archive
			// name are listed, with that name as the filter description.
			archiveFileChooser.setAcceptAllFileFilterUsed(false);
			archiveFileChooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					return file.isDirectory() || isExampleArchive(file);
				}

				public String getDescription() {
					return getExamplesArchiveName();
				}


			});
		}
		return archiveFileChooser;
	}

	public boolean accept(File file) {
		return false;
	}

}
