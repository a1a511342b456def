/*
 * Lets the user pick a folder for a hand-made (Basic) project, reports how the images under it are
 * laid out, and offers fixes when that layout fails the check. After the superclass analyzes a
 * chosen location it calls choosedLocationAnalysed, which stores the analyzer, assumes a "src"
 * subfolder, writes the result message and, when the check fails, shows only the option radio
 * buttons whose conditions match. Choosing an option goes through performOptionSelection, which
 * sets the source folder and the inherited option field and enables OK. The components are built
 * lazily by the get* methods, which register their text with textDisplayer, so that field must be
 * set before any of them run.
 */
package org.ralbevik.gui.project.basic;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.project.AbstractNewProjectDialog;
import org.ralbevik.gui.project.FileNewProjectTreeModel;
import org.ralbevik.gui.project.ProjectAnalyzer;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

/**
 * The dialog displayed to get parameters for the a hand made (Basic) project.
 */
public class NewProjectDialog extends AbstractNewProjectDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Option codes passed by the radio buttons to performOptionSelection and kept in the inherited
	 * option field; the create and move-in buttons both send 11.
	 */
	public static final int SET_AS_SRC_DIRECTORY_OPTION = 10;
	public static final int CREATE_MOVE_IN_SRC_DIRCTORY_OPTION = 11;
	public static final int REPOSITORY_FOR_NEW_PROJECT_OPTION = 12;
	public static final int NEW_PROJECT_REPOSITORY_OPTION = 13;
	
	/**
	 * Holds only the option buttons currently shown plus the hidden no-option button, so selecting
	 * that hidden button clears any visible choice.
	 */
	private ButtonGroup optionGroup = new ButtonGroup();
	
	private TextDisplayer textDisplayer;
	
	private JPanel mainPanel = null;

	private JPanel optionsPanel = null;
	
	private JRadioButton createSrcDirRadioButton = null;
	private JRadioButton moveInSrcDirRadioButton = null;
	/**
	 * Never added to the options panel and kept hidden; it only serves as a neutral selection in
	 * optionGroup.
	 */
	private JRadioButton noOptionRadioButton = null;
	private JRadioButton setAsSrcDirRadioButton = null;
	private JRadioButton locationForRepositoryRadioButton = null;
	private JRadioButton newRepositoryProjectRadioButton = null;

	/**
	 * Create a new instance of NewProjecDialog.
	 */
	public NewProjectDialog(Frame owner) {
		super(owner);
		// Assigned before initialize and before any lazy getter, since the getters register
		// labels, tooltips and the title with it.
		this.textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
		initialize();
		// Starts with a model built without a location; displayAnalyseResult replaces it with one
		// built from the analyzed folder.
		this.getFileTree().setModel(new FileNewProjectTreeModel());
		applyPreferences();
		imageViewLocationRegistration();
	}
	
	/**
	 * Show a dialog to propose a project location.
	 * @param projectLocation the location of the project or <code>null</code>
	 * @return the chooser of the user.
	 */
	public int showDialog(File projectLocation) {
		// A null location skips the preset, so the dialog opens without a chosen folder; the
		// return value is whatever the superclass dialog reports.
		if (projectLocation != null) {
			this.performProjectLocation(projectLocation);
		}
		return super.showDialog();
	}
	
	/**
	 * return the help tag for this dialog.
	 * @return "newbasicproject"
	 */
	protected String getHelpTag() {
		return "newbasicproject";
	}
	
	/**
	 * Called by the abstract super class when the project location is analyzed.
	 * @param currentAnalyser the project location analaysed
	 */
	protected void choosedLocationAnalysed(ProjectAnalyzer currentAnalyser) {
		this.analyzer = currentAnalyser;
		this.projectLocation = this.analyzer.getLocation();
		// Assumes the conventional "src" subfolder; isAnalyseOK and displayOptions test whether it
		// exists.
		this.srcDirectory = new File(this.projectLocation, "src");
		// Calls the superclass version directly, bypassing the override below, so the option
		// buttons are not shown here; they appear only if the check fails.
		super.displayCurrentChoice(true);
		this.displayAnalyseResult();
		if (!this.isAnalyseOK()) {
			this.displayOptions(true);
		}
	}
	
	/**
	 * Display the possible options one the analyse was performed.
	 * @param display <code>true</code> to show the options, <code>false</code> to hide them
	 */
	protected void displayCurrentChoice(boolean display) {
		super.displayCurrentChoice(display);
		this.displayOptions(display);
	}
	
	/**
	 * Choose the icon and the message to display about the analyse result.
	 *
	 */
	private void displayAnalyseResult() {
		StringBuffer buff = new StringBuffer();
		// With no images, the count field and the message both show the same no-image text.
		if (this.analyzer.getImageCount() == 0) {
			this.getImageNumberTextField().setText(this.textDisplayer.getString("project.no.image.found"));
			buff.append(this.textDisplayer.getString("project.no.image.found"));
		} else {
			// For example, 12 images give "12 " followed by the localized found text.
			this.getImageNumberTextField().setText(new StringBuffer().append(this.analyzer.getImageCount()).append(" ").append(textDisplayer.getString("project.nb.images.found")).toString());
			if ((this.analyzer.getImageMinDeep() >= 2) && (this.analyzer.hasOnePossibleSrcDir())) {
				// Repeats the outer test and adds that src is missing, so when a src folder
				// already exists the message stays empty.
				if ((this.analyzer.getImageMinDeep() >= 2) && (this.analyzer.hasOnePossibleSrcDir()) && !this.srcDirectory.exists()) {
					buff.append(this.textDisplayer.getString("project.possible.src.dir.1"));
					buff.append(this.analyzer.getPossibleSrcDir().getName());
					buff.append(this.textDisplayer.getString("project.possible.src.dir.2"));
				}
			} else {
				// Reached when the minimum depth is below 2 or the analyzer does not report one
				// candidate folder; the second part of the message depends on whether any folder
				// hierarchy was found.
				buff.append(' ').append(textDisplayer.getString("project.images.wrong.organization"));
				if (this.analyzer.hasDirectoyHierarchy()) {
					buff.append(' ').append(textDisplayer.getString("project.image.no.src.dir"));					
				} else {
					buff.append(' ').append(textDisplayer.getString("project.image.no.dir.hierarchy"));										
				}
			}
		}
		this.getAnalyseLabel().setText(buff.toString());
		// The warning icon appears only when the check fails; the same test gates the OK button
		// below.
		this.getAnalyseLabel().setIcon(this.isAnalyseOK()? null: RalbeVikUI.getIcon("/images/common/warning.png"));
		// Rebuilds the tree from the chosen location so it shows the analyzed files.
		this.getFileTree().setModel(new FileNewProjectTreeModel(this.projectLocation));
		this.getOkButton().setEnabled(this.isAnalyseOK());
	}
	
	/**
	 * Determine if the analyse is OK.
	 * @return <code>true</code> if the project is ok.
	 */
	private boolean isAnalyseOK() {
		// Passes only when the minimum image depth is at least 2, the analyzer reports one
		// possible source folder and srcDirectory exists. For example, depth 2 with one candidate
		// and an existing src passes, while depth 1 fails whatever the folders. Expects analyzer
		// and srcDirectory to be set, as choosedLocationAnalysed does.
		return (this.analyzer.getImageMinDeep() >= 2) && (this.analyzer.hasOnePossibleSrcDir()) && this.srcDirectory.exists();
	}
	
	/**
	 * This method initializes mainPanel.
	 * @return JPanel containing the the file tree
	 */
	protected JPanel getMainPanel() {
		// Built once; later calls return the same panel.
		if (mainPanel == null) {
			this.textDisplayer.registerTitle(this, "title");
			// Grid: row 0 holds the location label, field and button; row 1 the help label, image
			// count and viewer checkbox; row 2 the options panel beside the tree; row 3 the
			// analysis message across all three columns.
			GridBagConstraints optionsPanelConstraints = new GridBagConstraints();
			optionsPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
			optionsPanelConstraints.gridx = 0;
			optionsPanelConstraints.gridy = 2;
			optionsPanelConstraints.insets = new Insets(2, 5, 2, 5);
			GridBagConstraints imageNumConstraints = new GridBagConstraints();
			imageNumConstraints.fill = GridBagConstraints.HORIZONTAL;
			imageNumConstraints.gridx = 1;
			imageNumConstraints.gridy = 1;
			// Components in column 1 carry weightx 1.3, so that column takes the largest share of
			// extra width.
			imageNumConstraints.weightx = 1.3D;
			imageNumConstraints.insets = new Insets(2, 5, 2, 5);
			GridBagConstraints analyseInfoConstraints = new GridBagConstraints();
			analyseInfoConstraints.fill = GridBagConstraints.HORIZONTAL;
			analyseInfoConstraints.gridwidth = 3;
			analyseInfoConstraints.gridx = 0;
			analyseInfoConstraints.gridy = 3;
			analyseInfoConstraints.insets = new Insets(5, 5, 5, 5);
			analyseInfoConstraints.weightx = 1.0D;
			GridBagConstraints waitingConstaintes = new GridBagConstraints();
			waitingConstaintes.fill = GridBagConstraints.BOTH;
			waitingConstaintes.gridx = 1;
			waitingConstaintes.gridy = 2;
			waitingConstaintes.weightx = 1.3D;
			waitingConstaintes.weighty = 1.0D;
			waitingConstaintes.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints fileTreeConstaints = new GridBagConstraints();
			fileTreeConstaints.fill = GridBagConstraints.BOTH;
			fileTreeConstaints.gridx = 1;
			fileTreeConstaints.gridy = 2;
			fileTreeConstaints.weightx = 1.3D;
			fileTreeConstaints.weighty = 1.0D;
			fileTreeConstaints.insets = new Insets(5, 5, 5, 5);
			GridBagConstraints projLocationConstraints = new GridBagConstraints();
			projLocationConstraints.anchor = GridBagConstraints.WEST;
			projLocationConstraints.gridx = 2;
			projLocationConstraints.insets = new Insets(2, 5, 2, 15);
			projLocationConstraints.gridy = 0;
			GridBagConstraints helpLabelConstraints = new GridBagConstraints();
			helpLabelConstraints.anchor = GridBagConstraints.NORTH;
			helpLabelConstraints.gridx = 0;
			helpLabelConstraints.insets = new Insets(2, 5, 2, 15);
			helpLabelConstraints.gridy = 1;
			GridBagConstraints showImgViewerConstraints = new GridBagConstraints();
			showImgViewerConstraints.anchor = GridBagConstraints.WEST;
			showImgViewerConstraints.gridx = 2;
			showImgViewerConstraints.insets = new Insets(2, 5, 2, 15);
			showImgViewerConstraints.gridy = 1;
			GridBagConstraints projTextFieldConstraints = new GridBagConstraints();
			projTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			projTextFieldConstraints.gridy = 0;
			projTextFieldConstraints.weightx = 1.0D;
			projTextFieldConstraints.insets = new Insets(2, 5, 2, 5);
			projTextFieldConstraints.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(5, 15, 5, 5);
			gridBagConstraints.gridy = 0;
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.setSize(new Dimension(254, 524));
			mainPanel.add(getProjectLocationLabel(), gridBagConstraints);
			mainPanel.add(getProjectLocationTextField(), projTextFieldConstraints);
			mainPanel.add(getProjectLocationButton(), projLocationConstraints);
			mainPanel.add(getShowImageViewerCheckBox(), showImgViewerConstraints);
			mainPanel.add(getHelpLabel(), helpLabelConstraints);
			mainPanel.add(getWaitPanel(), waitingConstaintes);
			mainPanel.add(getFileTreeContainer(), fileTreeConstaints);
			mainPanel.add(getAnalyseLabel(), analyseInfoConstraints);
			mainPanel.add(getImageNumberTextField(), imageNumConstraints);
			mainPanel.add(getOptionsPanel(), optionsPanelConstraints);
			// The wait panel shares cell (1,2) with the file tree and starts hidden so the tree is
			// what shows.
			getWaitPanel().setVisible(false);
		}
		return mainPanel;
	}

	/**
	 * Leaves the no-option button alone, as it is never shown.
	 */
	private void hideAllOptions() {
		this.setAsSrcDirRadioButton.setVisible(false);
		this.createSrcDirRadioButton.setVisible(false);
		this.moveInSrcDirRadioButton.setVisible(false);
		this.locationForRepositoryRadioButton.setVisible(false);	
		this.newRepositoryProjectRadioButton.setVisible(false);
	}
	
	private void displayOptions(boolean display) {
		if (!display) {
			this.hideAllOptions();
		} else {
			// Removing before re-adding matters because ButtonGroup.add does not check for
			// duplicates; repeated calls would otherwise put several copies of a button into the
			// group.
			this.hideAllOptions();
			this.optionGroup.remove(this.setAsSrcDirRadioButton);
			this.optionGroup.remove(this.createSrcDirRadioButton);
			this.optionGroup.remove(this.moveInSrcDirRadioButton);
			this.optionGroup.remove(this.locationForRepositoryRadioButton);
			this.optionGroup.remove(this.newRepositoryProjectRadioButton);
			// Without a location no option button is shown, though the options panel itself still
			// becomes visible below.
			if (this.projectLocation != null) {
				// The first two tests exclude each other: with a minimum depth of 1 or more,
				// move-in appears when src exists and create when it does not.
				if ((this.analyzer.getImageMinDeep() >= 1) && this.srcDirectory.exists()) {
					this.optionGroup.add(this.moveInSrcDirRadioButton);
					this.moveInSrcDirRadioButton.setVisible(true);
				}
				if ((this.analyzer.getImageMinDeep() >= 1) && !this.srcDirectory.exists()) {
					this.optionGroup.add(this.createSrcDirRadioButton);
					this.createSrcDirRadioButton.setVisible(true);
				}
				// Example: minimum depth 2, one candidate folder named photos and no src give
				// create, set-as with photos in its label, and repository; move-in needs src and
				// new repository needs zero images.
				if ((this.analyzer.getImageMinDeep() >= 2) && (this.analyzer.hasOnePossibleSrcDir()) && !this.srcDirectory.exists()) {
					this.optionGroup.add(this.setAsSrcDirRadioButton);
					this.setAsSrcDirRadioButton.setText(
							new StringBuffer().append(this.textDisplayer.getString("option.set.as.src.dir.1"))
									.append(this.analyzer.getPossibleSrcDir().getName()).append(this.textDisplayer.getString("option.set.as.src.dir.2")).toString());
					this.setAsSrcDirRadioButton.setVisible(true);
				}
				if ((this.analyzer.getImageMinDeep() >= 1)) {
					this.optionGroup.add(this.locationForRepositoryRadioButton);
					this.locationForRepositoryRadioButton.setVisible(true);
				}
				if ((this.analyzer.getImageCount() == 0)) {
					this.optionGroup.add(this.newRepositoryProjectRadioButton);
					this.newRepositoryProjectRadioButton.setVisible(true);
				}
			}
			// Selects the hidden neutral button so none of the visible options starts selected.
			this.getNoOptionRadioButton().setSelected(true);
			this.getOptionsPanel().setVisible(display);
			// The ignore button needs both display and a chosen location.
			this.ignoreButton.setVisible(display && this.projectLocation != null);
		}
	}
	
	/**
	 * Handle the selection of an option. This may result to choose a new src directory.
	 * @param currentOption the selected option
	 */
	void performOptionSelection(int currentOption) {
		// remember the setting.
		this.srcDirectory = null;
		// srcDirectory was cleared above, so codes 12 and 13 leave it null.
		this.option = currentOption;
		switch (this.option) {
		case SET_AS_SRC_DIRECTORY_OPTION:
			this.srcDirectory = (this.analyzer.getPossibleSrcDir());
			break;
		case CREATE_MOVE_IN_SRC_DIRCTORY_OPTION:
			this.srcDirectory = new File(this.projectLocation, "src"); //default project hierarchy hardcoded
			break;
		default:
			break;
		}
		// Tells the model that the candidate folder's node changed so the tree redraws its row
		// after the choice.
		if (this.analyzer.getPossibleSrcDir() != null) {
			FileNewProjectTreeModel treeModel = (FileNewProjectTreeModel) this.getFileTree().getModel();
			DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(this.analyzer.getPossibleSrcDir());
			treeModel.nodeChanged(node);
		}
		// Any option, including 12 and 13, enables OK even when isAnalyseOK would still be false.
		this.getOkButton().setEnabled(true);
	}
	
	/**
	 * This method initializes optionsPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			optionsPanel= new JPanel();
			this.optionsPanel.setVisible(false);
			// The nested getOptionsPanel call returns the field assigned just above, so it does
			// not recurse further; the panel must be assigned before this line.
			optionsPanel.setLayout(new BoxLayout(getOptionsPanel(), BoxLayout.PAGE_AXIS));
			optionsPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			optionsPanel.add(getSetAsSrcDirRadioButton(), null);
			optionsPanel.add(getCreateSrcDirRadioButton(), null);
			optionsPanel.add(getMoveInSrcDirRadioButton(), null);
			optionsPanel.add(getLocationForRepositoryRadioButton(), null);
			optionsPanel.add(getNewRepositoryProjectRadioButton(), null);
			// The no-option button is created here for its group membership but never added to the
			// panel.
			this.getNoOptionRadioButton().setVisible(false);
		}
		return optionsPanel;
	}

	/**
	 * This method initializes createSrcDirRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getCreateSrcDirRadioButton() {
		if (createSrcDirRadioButton == null) {
			createSrcDirRadioButton= new JRadioButton();
			createSrcDirRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			createSrcDirRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same code as the move-in button; both point srcDirectory at location/src.
					NewProjectDialog.this.performOptionSelection(CREATE_MOVE_IN_SRC_DIRCTORY_OPTION);
				}
			});
			this.textDisplayer.register(createSrcDirRadioButton, "option.create.src.dir");
			this.textDisplayer.registerToolTip(createSrcDirRadioButton, "option.tooltip.create.src.dir");
		}
		return createSrcDirRadioButton;
	}

	/**
	 * This method initializes moveInSrcDirRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getMoveInSrcDirRadioButton() {
		if (moveInSrcDirRadioButton == null) {
			moveInSrcDirRadioButton= new JRadioButton();
			moveInSrcDirRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			moveInSrcDirRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewProjectDialog.this.performOptionSelection(CREATE_MOVE_IN_SRC_DIRCTORY_OPTION);
				}
			});
			this.textDisplayer.register(moveInSrcDirRadioButton, "option.move.in.src.dir");
			this.textDisplayer.registerToolTip(moveInSrcDirRadioButton, "option.tooltip.move.in.src.dir");
		}
		return moveInSrcDirRadioButton;
	}

	/**
	 * This method initializes noOptionRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getNoOptionRadioButton() {
		if (noOptionRadioButton == null) {
			noOptionRadioButton= new JRadioButton();
			noOptionRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			// Joins the group at creation and is never removed by displayOptions, so it is always
			// available as the neutral choice.
			this.optionGroup.add(noOptionRadioButton);
		}
		return noOptionRadioButton;
	}

	/**
	 * This method initializes setAsSrcDirRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getSetAsSrcDirRadioButton() {
		if (setAsSrcDirRadioButton == null) {
			setAsSrcDirRadioButton= new JRadioButton();
			setAsSrcDirRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			setAsSrcDirRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					NewProjectDialog.this.performOptionSelection(SET_AS_SRC_DIRECTORY_OPTION);
				}
			});
			// No label is registered; displayOptions sets the text each time so it includes the
			// candidate folder's name.
			this.textDisplayer.registerToolTip(setAsSrcDirRadioButton, "option.tooltip.set.as.src.dir");
		}
		return setAsSrcDirRadioButton;
	}

	/**
	 * This method initializes locationForRepositoryRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getLocationForRepositoryRadioButton() {
		if (locationForRepositoryRadioButton == null) {
			locationForRepositoryRadioButton= new JRadioButton();
			locationForRepositoryRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			locationForRepositoryRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// displayOptions shows this button whenever the minimum image depth is at
					// least 1.
					NewProjectDialog.this.performOptionSelection(REPOSITORY_FOR_NEW_PROJECT_OPTION);
				}
			});
			this.textDisplayer.register(locationForRepositoryRadioButton, "option.location.for.repository");
			this.textDisplayer.registerToolTip(locationForRepositoryRadioButton, "option.tooltip.location.for.repository");
		}
		return locationForRepositoryRadioButton;
	}

	/**
	 * This method initializes newRepositoryProjectRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getNewRepositoryProjectRadioButton() {
		if (newRepositoryProjectRadioButton == null) {
			newRepositoryProjectRadioButton= new JRadioButton();
			newRepositoryProjectRadioButton.setHorizontalTextPosition(SwingConstants.LEFT);
			newRepositoryProjectRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// displayOptions shows this button only when the analysis found no images.
					NewProjectDialog.this.performOptionSelection(NEW_PROJECT_REPOSITORY_OPTION);
				}
			});
			this.textDisplayer.register(newRepositoryProjectRadioButton, "option.new.repository.project");
			this.textDisplayer.registerToolTip(newRepositoryProjectRadioButton, "option.tooltip.new.repository.project");
		}
		return newRepositoryProjectRadioButton;
	}

}
