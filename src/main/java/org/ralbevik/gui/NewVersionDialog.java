/*
 * Shows a modal dialog that tells the user a newer version exists and asks whether to download it.
 * showDialog builds the message from localized strings, the running version and the given latest
 * version, places the dialog, then blocks in setVisible(true) until performYes or performNo hides
 * it. The option field carries that choice back to showDialog. The components are built lazily by
 * getter methods reached once from initialize. The more-info button shows or hides a scroll pane
 * around an editor pane, loading a localized HTML page the first time it opens and resizing the
 * dialog to fit.
 */
package org.ralbevik.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralbevik.About;
import org.ralbevik.i18n.TextDisplayer;

/**
 * This class implemente a dialog to display new version information of Xiss application.
 */
public class NewVersionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * loadInfo appends '_', the default locale's language code and urlInfoSuffixe to this base,
	 * and drops the language part when that page answers 404.
	 */
	private static final String urlInfoBase = "http://updates.example/version/versionInfo";
	private static final String urlInfoSuffixe = ".html";
	
	/**
	 * Height of the info scroll pane; showDialog also subtracts it when centring, so the expanded
	 * dialog still fits vertically.
	 */
	private static final int infoHeight = 300;
	private static final int dialogWidth = 600;
	private static final int dialogHeight = 200;
	/**
	 * Extra height used when the info pane is shown: 300 + 200 + 25 gives a 525 pixel tall content
	 * pane.
	 */
	private static final int deltaHeight = 25;
	
	public static final int CLOSE_OPTION = JOptionPane.CLOSED_OPTION;
	public static final int YES_OPTION = JOptionPane.YES_OPTION;
	public static final int NO_OPTION = JOptionPane.NO_OPTION;
	
	private TextDisplayer textDisplayer = new TextDisplayer(NewVersionDialog.class);
	
	/**
	 * Set by performYes or performNo from the button listeners while showDialog is blocked, then
	 * returned by showDialog.
	 */
	private int option;
	
	private JPanel jContentPane = null;
	private JLabel bannerLabel = null;
	private JPanel controlPanel = null;
	private JButton yesButton = null;
	private JButton noButton = null;
	private JPanel mainPanel = null;
	private JTextArea mainTextArea = null;
	private JEditorPane infoTextPane = null;
	private JButton moreInfoButton = null;
	private JScrollPane infoScrollPane = null;

	/**
	 * Constructor for NewVersionDialog.
	 */
	public NewVersionDialog() {
		// Null owner frame; true makes the dialog modal, which is what lets showDialog wait for a
		// button.
		super((Frame)null, true);
		initialize();
	}

	/**
	 * Show dialog displaying given lastest version.
	 * PRE : latestVersion != null
	 * POST : $return==CLOSE_OPTION || $return==YES_OPTION || $return==NO_OPTION
	 * @param latestVersion
	 * @param explictDemand
	 * @return  option chooses by user or CLOSE_OPTION if user closes dialog via close button.
	 */
	public int showDialog(String latestVersion, boolean explictDemand) {
		// Reset on each call so closing the window without a button returns CLOSE_OPTION rather
		// than an earlier answer.
		option = CLOSE_OPTION;
		StringBuffer buff = new StringBuffer();
		buff.append(textDisplayer.getString("current.version.1")).append(' ').append(About.getVersion());
		buff.append(' ').append(textDisplayer.getString("current.version.2")).append("\n");
		buff.append(textDisplayer.getString("available.version.1")).append(' ').append(latestVersion);
		buff.append(' ').append(textDisplayer.getString("available.version.2")).append("\n\n");
		buff.append(textDisplayer.getString("request.download"));
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] device = ge.getScreenDevices();
		for (int i = 0; i < device.length; i++) {
			GraphicsDevice d = device[i];
			GraphicsConfiguration config  = d.getDefaultConfiguration();
			Rectangle rect = config.getBounds();
			// Each pass overwrites the location, so the bounds of the last screen device decide
			// it. For example, a 1920x1080 screen and a 600x200 dialog give (660, 290), because
			// (1080 - 200 - 300) / 2 is 290.
			setLocation((rect.width - getWidth()) / 2, (rect.height - getHeight() - infoHeight) / 2);
		}
		mainTextArea.setText(buff.toString());
		// When the user asked for the check explicitly, the button reads as a plain no; otherwise
		// it uses the "later" text, which is also the default set in getNoButton.
		if (explictDemand) {
			getNoButton().setText(textDisplayer.getString("no.option.text"));
		} else {
			getNoButton().setText(textDisplayer.getString("no.later.option.text"));
		}
		// Modal, so this returns only after a button or the close box hides the dialog.
		setVisible(true);
		return option;
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {
		setTitle(textDisplayer.getString("new.version.dialog.title"));
		// pack below replaces this size with one based on the content pane's preferred size of 600
		// by 200.
		setSize(dialogWidth - 74, dialogHeight);
		setContentPane(getJContentPane());
		pack();
		// Read after pack, since the content pane has no width until it is laid out; the info pane
		// is made 10 pixels narrower.
		int w = jContentPane.getWidth() - 10;
		infoScrollPane.setMinimumSize(new Dimension(w, infoHeight));
		infoScrollPane.setPreferredSize(new Dimension(w, infoHeight));
		// Starts hidden; performMoreInfo toggles it.
		infoScrollPane.setVisible(false);
	}
	/**
	 * This method initializes jContentPane.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			bannerLabel = new JLabel();
			bannerLabel.setIcon(RalbeVikUI.getIcon("/images/common/banner.png"));
			jContentPane = new JPanel();
			jContentPane.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
			jContentPane.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(bannerLabel, BorderLayout.NORTH);
			jContentPane.add(getMainPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes controlPanel	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getControlPanel() {
		if (controlPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(java.awt.FlowLayout.CENTER);
			controlPanel = new JPanel();
			controlPanel.setLayout(flowLayout);
			controlPanel.add(getMoreInfoButton(), null);
			controlPanel.add(getYesButton(), null);
			controlPanel.add(getNoButton(), null);
		}
		return controlPanel;
	}
	/**
	 * This method initializes yesButton	
	 * @return javax.swing.JButton	
	 */
	private JButton getYesButton() {
		if (yesButton == null) {
			yesButton = new JButton();
			yesButton.setText(textDisplayer.getString("yes.download.option.text"));
			yesButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performYes();
				}
			});
		}
		return yesButton;
	}

	/**
	 * Called from the yes button listener; hiding the modal dialog lets showDialog return
	 * YES_OPTION.
	 */
	void performYes() {
		option = YES_OPTION;
		setVisible(false);
	}
	
	/**
	 * This method initializes noButton	
	 * @return javax.swing.JButton	
	 */
	private JButton getNoButton() {
		if (noButton == null) {
			noButton = new JButton();
			noButton.setText(textDisplayer.getString("no.later.option.text"));
			noButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performNo();
				}
			});
		}
		return noButton;
	}

	/**
	 * Called from the no button listener; hiding the dialog lets showDialog return NO_OPTION.
	 */
	void performNo() {
		option = NO_OPTION;
		setVisible(false);
	}
	
	/**
	 * This method initializes mainPanel	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			// GridBag rows: the message text at 0, the buttons at 1, the info pane at 2.
			GridBagConstraints controlConstraints = new GridBagConstraints();
			controlConstraints.gridx = 0;
			controlConstraints.gridy = 1;
			GridBagConstraints infoConstraints = new GridBagConstraints();
			// No fill keeps the scroll pane at the fixed size set in initialize.
			infoConstraints.fill = GridBagConstraints.NONE;
			infoConstraints.gridx = 0;
			infoConstraints.gridy = 2;
			infoConstraints.weightx = 1.0;
			infoConstraints.weighty = 1.0;
			GridBagConstraints mainConstraints = new GridBagConstraints();
			mainConstraints.gridx = 0;
			mainConstraints.gridy = 0;
			mainConstraints.weightx = 3.0;
			mainConstraints.weighty = 3.0;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getMainTextArea(), mainConstraints);
			mainPanel.add(getControlPanel(), controlConstraints);
			mainPanel.add(getInfoScrollPane(), infoConstraints);
		}
		return mainPanel;
	}

	/**
	 * This method initializes mainTextArea	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getMainTextArea() {
		if (mainTextArea == null) {
			mainTextArea = new JTextArea();
			mainTextArea.setFont(RalbeVikUI.labelBoldFont);
			mainTextArea.setRows(5);
			mainTextArea.setColumns(20);
			mainTextArea.setTabSize(4);
			mainTextArea.setEditable(false);
			mainTextArea.setEnabled(true);
			mainTextArea.setBorder(null);
		}
		return mainTextArea;
	}

	/**
	 * This method initializes infoTextPane	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getInfoTextPane() {
		if (infoTextPane == null) {
			infoTextPane = new JEditorPane();
		}
		return infoTextPane;
	}

	/**
	 * This method initializes moreInfoButton	
	 * @return javax.swing.JButton	
	 */
	private JButton getMoreInfoButton() {
		if (moreInfoButton == null) {
			moreInfoButton = new JButton();
			moreInfoButton.setText(textDisplayer.getString("more.info.button"));
			moreInfoButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					performMoreInfo();
				}
			});
			moreInfoButton.setMargin(new Insets(2, 2, 2, 2));
		}
		return moreInfoButton;
	}

	void performMoreInfo() {
		// The new visibility is the opposite of the current one.
		boolean infoVisible = !(infoScrollPane.isVisible());
		// The page is fetched only when opening and while the editor pane is still empty, so later
		// toggles reuse the loaded page.
		if (infoVisible 
			&& (infoTextPane.getText().length() == 0)) {
			loadInfo();
		}
		infoScrollPane.setVisible(infoVisible);
		moreInfoButton.setText(textDisplayer.getString(infoVisible ? "less.info.button" : "more.info.button"));
		// Expanded preferred height is 525, collapsed height 200; pack then resizes the window to
		// match.
		jContentPane.setPreferredSize(new Dimension(dialogWidth, infoVisible ? infoHeight + dialogHeight + deltaHeight : dialogHeight));
		pack();
	}

	private void loadInfo() {
		try {
			// For example, a default language of "de" gives urlInfoBase + "_de.html".
			URL infoUrl = new URL(urlInfoBase + '_' +  Locale.getDefault().getLanguage() + urlInfoSuffixe);
			HttpURLConnection conn = (HttpURLConnection)infoUrl.openConnection();
			try {
				// Only a 404 switches to the unlocalized page; any other status keeps the
				// localized URL.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					infoUrl = new URL(urlInfoBase + urlInfoSuffixe);
				}
			} finally {
				// The connection serves only to probe the status; setPage opens the chosen URL
				// itself.
				conn.disconnect();
			}
			infoTextPane.setPage(infoUrl);
		} catch (IOException e) {
			// Failures, including the probe's, are only printed, and the editor pane is left as it
			// was.
			e.printStackTrace();
		}
	}

	/**
	 * This method initializes infoScrollPane	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getInfoScrollPane() {
		if (infoScrollPane == null) {
			infoScrollPane = new JScrollPane();
			infoScrollPane.setViewportView(getInfoTextPane());
		}
		return infoScrollPane;
	}
}
