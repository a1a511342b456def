/*
 * Lets the user pick two directories, a new project location and an existing image repository, and
 * checks each before a project can be created. A chosen directory is refused if it equals the
 * other location or already holds ralbevik.properties; otherwise it is shown in its text field and
 * handed to the base class's analyseLocation with a fresh ProjectAnalyzer. Before each analysis,
 * currentLocationInAnalyse records which kind of directory is being analysed. The analysis
 * callback choosedLocationAnalysed reads that marker to store the analyzer either in
 * repositoryAnalyser or in the base class's analyzer. It then rebuilds the file tree from both
 * locations and refreshes the result label and the OK button.
 */
package org.ralbevik.gui.project.repository;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.project.AbstractNewProjectDialog;
import org.ralbevik.gui.project.FileNewProjectTreeModel;
import org.ralbevik.gui.project.FileTransferHandler;
import org.ralbevik.gui.project.ProjectAnalyzer;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

/**
 * This dialog box aims to create a new project from pre-existing repository.
 * */
public class NewRepositoryProjectDialog extends AbstractNewProjectDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Classpath resource path for the icon on the repository location label.
	 */
	private static final String IMAGE_REPOSITORY_ICON = "/images/file/repository.png";

	/*Location type to determine which location we are analyzing, and the validity of this working repository.
	 * The project type is used to to make ugly hack because we have simultaneous repository and project location
	 * cool isn't it ?
	 * */
	public static final int REPOSITORY_DIR = 0;
	public static final int PROJECT_DIR = 1; 
	
	/**
	 * Which kind of location the pending analysis belongs to: -1 before any analysis, else
	 * REPOSITORY_DIR or PROJECT_DIR. It must be set before analyseLocation is called, because
	 * choosedLocationAnalysed switches on it; a value of -1 matches no case, so nothing is stored.
	 */
	int currentLocationInAnalyse = -1;
	
	/**
	 * Assigned only from an analyzer's result in choosedLocationAnalysed, not when the user picks
	 * a directory, so it always holds the last analysed repository.
	 */
	private File repositoryLocation;
	/**
	 * Null until a repository analysis completes; a null value means the OK button stays disabled.
	 */
	private ProjectAnalyzer repositoryAnalyser;
	
	private TextDisplayer textDisplayer;

	/**
	 * Lazily built components; each getter creates its component once and returns the same
	 * instance afterwards.
	 */
	private JPanel mainPanel = null;

	private JLabel repositoryLocationLabel = null;

	private JTextField repositoryLocationTextField = null;

	private JButton repositoryLocationButton = null;
			
	/**
	 * Standard construction.
	 * 
	 * @param owner The parent Frame.
	 */
	public NewRepositoryProjectDialog(Frame  owner) {
		super(owner);
		// Assigned before initialize() because getMainPanel and the lazy component getters
		// dereference textDisplayer.
		textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		initialize();
		// Tree model for the empty state, replaced in choosedLocationAnalysed once a location has
		// been analysed.
		getFileTree().setModel(new FileNewProjectTreeModel(true));
		applyPreferences();
		//this Image View preference is not registered in the super constructor, becuuase we have
		//Two potential project location.
		imageViewLocationRegistration();
	}
	/** Shows the dialog for project selection.
	 * The given repository location ane project location can be null.*/
	public int showDialog(File directory, int dirType) {
		
		// A null directory, or a dirType other than the two constants, opens the dialog with
		// nothing preselected; the result is whatever the base showDialog returns.
		if (directory != null) {
			if (dirType == PROJECT_DIR)
				performProjectLocation(directory);
			else if (dirType == REPOSITORY_DIR)
				performRepositoryLocation(directory);
		}
		return super.showDialog();
	}

	protected String getHelpTag() {
		return "newrepositoryproject";
	}
	/**
	 * @return The Repository location.
	 */
	public File getRepositoryLocation() {
		return repositoryLocation;
	}

	protected void performOk() {
		// Records acceptance for the caller of showDialog and hides the dialog; the OK button is
		// enabled only when isReadyToCreateProject held.
		option = JOptionPane.YES_OPTION;
		setVisible(false);
	}

	/** Perform the analyze of the project location. */
	public void performProjectLocation() {
		performProjectLocation(selectAProjectLocation());
	}

	/** Perform the analyze of a given project location. */
	public void performProjectLocation(File location) {
		// A null location is ignored, so declining the chooser changes nothing.
		if (location != null) {
			// Compared with the last analysed repository; the same path cannot serve as both
			// project and repository, so an error is shown and no analysis starts.
			if(location.equals(repositoryLocation)) {
				displayEquals(location, "project.equals.to.repository.location", "project.equals.to.repository.equals"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			File propFile = new File(location, "ralbevik.properties");
			// A directory that already holds ralbevik.properties is already a project, so it cannot
			// be the target of a new one.
			if (! propFile.exists()) {
				getProjectLocationTextField().setText(location.getAbsolutePath());
				
				// Marks the analysis as a project one before it starts, so the callback stores the
				// analyzer in the base class's analyzer field.
				currentLocationInAnalyse = PROJECT_DIR;
				analyseLocation(location, new ProjectAnalyzer(this));
			}
			else {
				displayProjectExistWarning(location);
			}
		}
	}

	/*Specific to repository location displayin */	
		
	void performRepositoryLocation() {
		// Same chooser as for the project, but with the repository approve-button text.
		performRepositoryLocation(selectAProjectLocation(textDisplayer.getString("repository.location.aprouve.text")));
	}

	/** perform the analyze of a given repository location. */
	public void performRepositoryLocation(File location) {

		if (location != null) {
			
			// Mirror of the check in performProjectLocation, compared against the project location
			// inherited from the base class.
			if(location.equals(projectLocation)) {
				displayEquals(location, "repository.equals.to.project.location", "repository.equals.to.project.equals"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			File propFile = new File(location,
					"ralbevik.properties");
			// A repository that already holds ralbevik.properties is already a project, so it is
			// refused with a dedicated message instead of being analysed.
			if (!propFile.exists()) {
				repositoryLocationTextField.setText(location.getAbsolutePath());
				currentLocationInAnalyse = REPOSITORY_DIR;
				analyseLocation(location, new ProjectAnalyzer(this));
			} else {
				displayProjectImpossibleForRepository(location);
			}
		}
	}

	/**
	 * Two kinds of node are handled here, and every other node goes to the base handler. An
	 * Integer node with value 2 opens the repository chooser, while other Integer values fall
	 * through to the base class. A File node equal to the analysed repository's location also
	 * reopens the repository chooser, so the base class never treats it as a project choice.
	 */
	protected void onFileNodeClicked(DefaultMutableTreeNode node) {
		if(node.getUserObject() instanceof Integer) {
			 int nodeType = ((Integer)node.getUserObject()).intValue();
			// node type 2 selects a new repository
			if(nodeType == 2)  {
				performRepositoryLocation();
				return;
			}
		} 
		else if (node.getUserObject() instanceof File) {
			File file = (File) node.getUserObject();
			
			// The null check matters: before any repository analysis, File nodes fall through to
			// the base handler.
			if (( repositoryAnalyser != null) && (repositoryAnalyser.getLocation().equals(file))) {
				performRepositoryLocation();
				return;
			}
			
		} 
		super.onFileNodeClicked(node);
	}

	/** Call when the project location is analyzed and ready.*/
	protected void choosedLocationAnalysed(ProjectAnalyzer currentAnalyzer) {
		//i know this is ugly but it works, the analyzers is a class variable of the base class, in the project location case, 
		//this is easier than casting and get the correct use for the instance.
		switch(currentLocationInAnalyse) {
			case REPOSITORY_DIR :
				// The repository location is taken from the analyzer rather than the chosen file,
				// keeping the two consistent.
				repositoryAnalyser = currentAnalyzer;
				repositoryLocation = repositoryAnalyser.getLocation();
				// This text is rewritten again by displayAnalyseResult below, which also covers
				// the zero-image case.
				getImageNumberTextField()
						.setText(
								repositoryAnalyser.getImageCount()
										+ " "
										+ textDisplayer
												.getString("repository.nb.images.found")); //$NON-NLS-1$
				break;
			case PROJECT_DIR :
				analyzer = currentAnalyzer;
				projectLocation = currentAnalyzer.getLocation();
				break;
		}
		displayCurrentChoice(true);		
		// Rebuilt with both locations each time; either may still be null, for example when only
		// the project has been analysed.
		getFileTree().setModel(new FileNewProjectTreeModel(projectLocation, repositoryLocation));
		displayAnalyseResult();
	}

	protected void displayCurrentChoice(boolean display)  {
		super.displayCurrentChoice(display);
		// The repository button is disabled together with the base-class controls, presumably
		// while the wait panel shows.
		repositoryLocationButton.setEnabled(display);
		if (display) {
			// Refreshed from repositoryLocation, not from what was last typed into the field.
			if(repositoryLocation  != null) 
				repositoryLocationTextField.setText(repositoryLocation.getAbsolutePath());
			else
				repositoryLocationTextField.setText(""); //$NON-NLS-1$
		}
	}

	/** Called when the analyze is finished to display the analyze result. */
	private void displayAnalyseResult() {
		// Three outcomes for an analysed repository. With 0 images, a warning replaces the count,
		// and isAnalyseOk keeps the label. With, say, 12 images but no directory hierarchy, the
		// field reads "12 " plus the localized text, and a wrong-organization warning stays. With
		// 12 images and a hierarchy, the label is cleared below.
		if (repositoryAnalyser != null) {
			if (repositoryAnalyser.getImageCount() == 0) {
				getImageNumberTextField().setText(textDisplayer.getString("repository.no.image.found"));
				getAnalyseLabel().setText(textDisplayer.getString("repository.no.image.found")); //$NON-NLS-1$ //$NON-NLS-2$
				getAnalyseLabel().setIcon(RalbeVikUI.getIcon("/images/common/warning.png"));
			} else {
				getImageNumberTextField().setText(
								repositoryAnalyser.getImageCount()
										+ " "
										+ textDisplayer.getString("repository.nb.images.found")); //$NON-NLS-1$
				if (! repositoryAnalyser.hasDirectoyHierarchy()) {
					getAnalyseLabel().setText(textDisplayer.getString("repository.images.wrong.organization")); //$NON-NLS-1$
					getAnalyseLabel().setIcon(RalbeVikUI.getIcon("/images/common/warning.png"));
				}
			}
		}
		/* Last initialization*/
		if (isAnalyseOk()) {
			getAnalyseLabel().setIcon(null);
			getAnalyseLabel().setText(""); //$NON-NLS-1$
		}
		getOkButton().setEnabled(isReadyToCreateProject());
	}

	/** Return true if the different analyze are correct. */
	private boolean isAnalyseOk() {
		// Defaults to true so that a missing repository analysis is not reported as a failure
		// here; readiness is checked separately.
		boolean ok = true;
		if (repositoryAnalyser != null) {
			ok = (repositoryAnalyser.getImageCount() > 0)
					&& repositoryAnalyser.hasDirectoyHierarchy();
		}
		return ok;
	}

	/** As the method name say. */
	private boolean isReadyToCreateProject() {
		
		// Both analyses must have completed and the repository must have images and a directory
		// hierarchy.
		boolean ready = isAnalyseOk() && (repositoryAnalyser != null) && (analyzer !=null) ;
		return ready;
	}

	/** jPanel for the dialog */
	protected JPanel getMainPanel() {

		// Built once; the dialog title is registered on that first call. Grid layout rows: row 0
		// holds the project label, field and button. Row 1 holds the repository ones. Row 2 holds
		// help, the image count and the viewer checkbox. Row 3 holds the tree. Row 4 holds the
		// analysis label across all three columns.
		if (mainPanel == null) {
			textDisplayer.registerTitle(this, "title");//$NON-NLS-1$
			GridBagConstraints helpLabelConstraints = new GridBagConstraints();
			helpLabelConstraints.anchor = GridBagConstraints.NORTH;
			helpLabelConstraints.gridx = 0;
			helpLabelConstraints.insets = new Insets(2, 5, 2, 15);
			helpLabelConstraints.gridy = 2;
			GridBagConstraints showImgViewerConstraints = new GridBagConstraints();
			showImgViewerConstraints.anchor = GridBagConstraints.WEST;
			showImgViewerConstraints.gridx = 2;
			showImgViewerConstraints.insets = new Insets(2, 5, 2, 15);
			showImgViewerConstraints.gridy = 2;

			GridBagConstraints waitingConstaintes = new GridBagConstraints();
			waitingConstaintes.fill = GridBagConstraints.BOTH;
			waitingConstaintes.gridx = 1;
			waitingConstaintes.gridy = 3;
			waitingConstaintes.weightx = 1.0;
			waitingConstaintes.weighty = 1.0;
			waitingConstaintes.insets = new Insets(5, 5, 5, 5);

			// Same cell (1,3) as the wait panel; the two share it and only one is meant to be
			// visible, so the wait panel starts hidden.
			GridBagConstraints fileTreeConstaints = new GridBagConstraints();
			fileTreeConstaints.fill = GridBagConstraints.BOTH;
			fileTreeConstaints.gridx = 1;
			fileTreeConstaints.gridy = 3;
			fileTreeConstaints.weightx = 1.0;
			fileTreeConstaints.weighty = 1.0;
			fileTreeConstaints.insets = new Insets(5, 5, 5, 5);

			GridBagConstraints constraintsLocLabel = new GridBagConstraints();
			constraintsLocLabel.gridx = 0;
			constraintsLocLabel.gridy = 0;
			constraintsLocLabel.anchor = GridBagConstraints.EAST;
			constraintsLocLabel.insets = new Insets(5, 15, 5, 5);

			GridBagConstraints constraintsLocText = new GridBagConstraints();
			constraintsLocText.fill = GridBagConstraints.HORIZONTAL;
			constraintsLocText.gridx = 1;
			constraintsLocText.gridy = 0;
			constraintsLocText.weightx = 1.0;
			constraintsLocText.insets = new Insets(2, 5, 2, 5);
			GridBagConstraints constraintsLocButton = new GridBagConstraints();
			constraintsLocButton.anchor = GridBagConstraints.WEST;
			constraintsLocButton.gridx = 2;
			constraintsLocButton.gridy = 0;
			constraintsLocButton.insets = new Insets(2, 5, 2, 15);

			GridBagConstraints imageNumConstraints = new GridBagConstraints();
			imageNumConstraints.fill = GridBagConstraints.HORIZONTAL;
			imageNumConstraints.gridx = 1;
			imageNumConstraints.gridy = 2;
			imageNumConstraints.weightx = 1.0;
			imageNumConstraints.insets = new Insets(2, 5, 2, 5);

			GridBagConstraints constraintsRepLabel = new GridBagConstraints();
			constraintsRepLabel.gridx = 0;
			constraintsRepLabel.gridy = 1;
			constraintsRepLabel.anchor = GridBagConstraints.EAST;
			constraintsRepLabel.insets = new Insets(5, 15, 5, 5);

			GridBagConstraints constraintsRepText = new GridBagConstraints();
			constraintsRepText.fill = GridBagConstraints.HORIZONTAL;
			constraintsRepText.gridx = 1;
			constraintsRepText.gridy = 1;
			constraintsRepText.weightx = 1.0;
			constraintsRepText.insets = new Insets(2, 5, 2, 5);

			GridBagConstraints constraintsRepButton = new GridBagConstraints();
			constraintsRepButton.anchor = GridBagConstraints.WEST;
			constraintsRepButton.gridx = 2;
			constraintsRepButton.gridy = 1;
			constraintsRepButton.insets = new Insets(2, 5, 2, 15);
			
			GridBagConstraints analyseInfoConstraints = new GridBagConstraints();
			analyseInfoConstraints.fill = GridBagConstraints.HORIZONTAL;
			analyseInfoConstraints.gridwidth = 3;
			analyseInfoConstraints.gridx = 0;
			analyseInfoConstraints.gridy = 4;
			analyseInfoConstraints.insets = new Insets(5, 5, 5, 5);
			analyseInfoConstraints.weightx = 1.0;
			
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getRepositoryLocationLabel(), constraintsRepLabel);
			mainPanel.add(getProjectLocationLabel(), constraintsLocLabel);
			mainPanel.add(getProjectLocationTextField(), constraintsLocText);
			mainPanel.add(getProjectLocationButton(), constraintsLocButton);
			mainPanel.add(getRepositoryLocationTextField(), constraintsRepText);
			mainPanel.add(getRepositoryLocationButton(), constraintsRepButton);
			mainPanel.add(getImageNumberTextField(), imageNumConstraints);
			mainPanel.add(getFileTreeContainer(), fileTreeConstaints);
			mainPanel.add(getWaitPanel(), waitingConstaintes);
			mainPanel.add(getAnalyseLabel(), analyseInfoConstraints);
			mainPanel.add(getShowImageViewerCheckBox(), showImgViewerConstraints);
			mainPanel.add(getHelpLabel(), helpLabelConstraints);

			// The wait panel starts hidden so the file tree shows in the shared cell.
			getWaitPanel().setVisible(false);
		}

		return mainPanel;
	}
	/**
	 * This method initializes Repository location button
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getRepositoryLocationButton() {
		if (repositoryLocationButton == null) {
			repositoryLocationButton = new JButton();
			repositoryLocationButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						performRepositoryLocation();
					}
				});

			// Registered so its text comes from the localized resources instead of being set here.
			textDisplayer.register(repositoryLocationButton, "repository.location.button");
		}
		return repositoryLocationButton;
	}

	private void displayEquals(File location, String key1, String key2) {
		// Message layout: first text, the quoted absolute path, a line break, then the second
		// text.
		StringBuffer buff = new StringBuffer();
		buff.append(textDisplayer.getString(key1)).append(" \""); //$NON-NLS-1$
		buff.append(location.getAbsolutePath()).append("\" \n"); //$NON-NLS-1$
		buff.append(textDisplayer.getString(key2));
		RalbeVikUI.showErrorMessage(
			buff,
			textDisplayer.getString("repository.project.location.title")); //$NON-NLS-1$
		
	}

	private void displayProjectImpossibleForRepository(File location) {

		StringBuffer buff = new StringBuffer();
		// Message: location text with the quoted path, a line stating a project already exists
		// there, a blank line, then the impossibility text.
		buff.append(
			textDisplayer.getString("repository.project.location.location")).append(
			" \""); //$NON-NLS-1$
		buff.append(location.getAbsolutePath()).append("\" \n"); //$NON-NLS-1$
		buff.append(
			textDisplayer.getString("repository.project.location.existing")); //$NON-NLS-1$
		buff.append("\n\n"); //$NON-NLS-1$
		buff.append(
			textDisplayer.getString("repository.project.location.impossible")); //$NON-NLS-1$
		RalbeVikUI.showErrorMessage(
			buff,
			textDisplayer.getString("repository.project.location.title")); //$NON-NLS-1$

	}
	/**
	 * @return jTextField 
	 */
	public JTextField getRepositoryLocationTextField() {
		if (repositoryLocationTextField == null) {
			repositoryLocationTextField = new JTextField();
			// Not editable and disabled, so its text is set only by code, from the chosen or
			// analysed repository.
			repositoryLocationTextField.setEditable(false);
			repositoryLocationTextField.setEnabled(false);
			repositoryLocationTextField
					.setTransferHandler(new FileTransferHandler(this));
		}
		return repositoryLocationTextField;
	}

	/**
	 * @return the location Lable.
	 */
	public JLabel getRepositoryLocationLabel() {
		if (repositoryLocationLabel == null) {
			repositoryLocationLabel = new JLabel();
			// The repository icon distinguishes this label from the project location label in the
			// same column.
			repositoryLocationLabel.setIcon(RalbeVikUI.getIcon(IMAGE_REPOSITORY_ICON));

			textDisplayer.register(repositoryLocationLabel, "repository.location.label");
		}
		return repositoryLocationLabel;
	}

}
