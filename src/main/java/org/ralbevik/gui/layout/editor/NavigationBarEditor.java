/*
 * Edits a navigation bar: a combo box picks its type, and five check boxes, each next to an icon,
 * turn its previous, backward, init, forward and next controls on or off. Every widget listener
 * calls modified, which compares the widgets with the edited NavigationBarInfo and saves when
 * something differs and no error is flagged. On save, the chosen type is written to every
 * NavigationBarInfo in the layout's arrangement tree, while the five flags go only to the edited
 * bar. The type is kept as a string and mapped to and from the combo index by two methods that
 * follow the order of the types array.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.ralbevik.data.layout.ArrangementInfo;
import org.ralbevik.data.layout.NavigationBarInfo;
import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

public class NavigationBarEditor extends AbstractLayoutElementEditor {

	private static final long serialVersionUID = 4710763048377407826L;

	private static final String INIT_ICON = "/images/layout/init.gif";

	private static final String BACKWARD_ICON = "/images/layout/backward.gif";

	private static final String FORWARD_ICON = "/images/layout/forward.gif";

	private static final String NEXT_ICON = "/images/layout/next.gif";

	private static final String PREVIOUS_ICON = "/images/layout/previous.gif";

	private static final String helpTag = "navigation";

	/**
	 * Text keys for the combo entries. Only the selected index is read, so this order must match
	 * getNavigationBarTypeIndex and getNavigationBarType.
	 */
	private static final String[] types = new String[] { "type.basic", "type.circular",
			"type.links", "type.previous", "type.next" };

	private NavigationBarInfo navigationBar;

	private JLabel typeLabel = null;

	private JComboBox typeComboBox = null;

	private JCheckBox previousCheckBox;

	private JCheckBox backwardCheckBox;

	private JCheckBox initCheckBox;

	private JCheckBox forwardCheckBox;

	private JCheckBox nextCheckBox;

	public NavigationBarEditor(LayoutEditor mainEditor) {
		super(mainEditor);
		textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
		initialize();
	}

	/**
	 * Any other document type throws ClassCastException.
	 */
	public void setEditedDocument(Object document) {
		navigationBar = (NavigationBarInfo) document;
	}

	public Object getEditedDocument() {
		return navigationBar;
	}

	/**
	 * The type goes through setNavType over the whole arrangement, so every bar in the layout ends
	 * up with the same type. The flags are read straight from the check boxes.
	 */
	protected void doSave() {
		String nBarType = getTypeValue();
		SlideShowLayoutInfo layoutInfo = mainEditor.getLayoutInfo();
		setNavType(layoutInfo.getArrangement().getComponents(), nBarType);
		navigationBar.setPrevious(previousCheckBox.isSelected());
		navigationBar.setBackward(backwardCheckBox.isSelected());
		navigationBar.setInit(initCheckBox.isSelected());
		navigationBar.setForward(forwardCheckBox.isSelected());
		navigationBar.setNext(nextCheckBox.isSelected());
	}

	/**
	 * Depth-first walk: NavigationBarInfo entries get the type, nested ArrangementInfo lists are
	 * searched recursively, and anything else is skipped.
	 */
	protected void setNavType(List components, String nBarType) {
		Iterator i = components.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof NavigationBarInfo) {
				NavigationBarInfo nBarInfo = (NavigationBarInfo) o;
				nBarInfo.setType(nBarType);
			} else if (o instanceof ArrangementInfo) {
				ArrangementInfo aInfo = (ArrangementInfo) o;
				setNavType(aInfo.getComponents(), nBarType);
			}
		}
	}

	/**
	 * Example: stored "links" gives 2, while null or any unlisted string gives 0, the basic entry.
	 * The match is exact and case-sensitive.
	 */
	private int getNavigationBarTypeIndex() {
		int index = 0;
		if (navigationBar.getType() != null) {
			if (navigationBar.getType().equals("basic")) {
				index = 0;
			} else if (navigationBar.getType().equals("circular")) {
				index = 1;
			} else if (navigationBar.getType().equals("links")) {
				index = 2;
			} else if (navigationBar.getType().equals("previous")) {
				index = 3;
			} else if (navigationBar.getType().equals("next")) {
				index = 4;
			}
		}
		return index;
	}

	/**
	 * Inverse of getNavigationBarTypeIndex. -1, which JComboBox reports when nothing is selected,
	 * and any out-of-range index fall back to "basic".
	 */
	private String getNavigationBarType(int index) {
		switch (index) {
		case 0:
			return "basic";
		case 1:
			return "circular";
		case 2:
			return "links";
		case 3:
			return "previous";
		case 4:
			return "next";
		}
		return "basic";
	}

	private String getTypeValue() {
		return getNavigationBarType(getTypeComboBox().getSelectedIndex());
	}

	/**
	 * setSelectedIndex fires the combo's action listener, but setSelected on a check box fires no
	 * action event. So only the combo reaches modified from here, and the initializing flag
	 * decides whether that call is ignored.
	 */
	protected void initEdition() {
		getTypeComboBox().setSelectedIndex(getNavigationBarTypeIndex());
		getPreviousCheckBox().setSelected(navigationBar.hasPrevious());
		getBackwardCheckBox().setSelected(navigationBar.hasBackward());
		getInitCheckBox().setSelected(navigationBar.hasInit());
		getForwardCheckBox().setSelected(navigationBar.hasForward());
		getNextCheckBox().setSelected(navigationBar.hasNext());
	}

	/**
	 * With error false, isModified is set if the type string or any flag differs. Example: a
	 * stored type of null never equals the combo's string, so the first error-free call marks the
	 * bar modified and saves the selected type. With error true nothing is saved, and onError
	 * records the error for the listeners to pass back.
	 */
	public void modified(boolean error) {
		if (!initializing && navigationBar != null) {
			if (!error) {
				isModified = !(getTypeValue().equals(navigationBar.getType()))
						|| navigationBar.hasPrevious() != previousCheckBox.isSelected()
						|| navigationBar.hasBackward() != backwardCheckBox.isSelected()
						|| navigationBar.hasInit() != initCheckBox.isSelected()
						|| navigationBar.hasForward() != forwardCheckBox.isSelected()
						|| navigationBar.hasNext() != nextCheckBox.isSelected();
				if (isModified) {
					save();
				}
			}
			onError = error;
		}
	}

	/**
	 * Icons go in column 0 and check boxes in column 1 for rows 2 to 6, below the type label and
	 * combo in row 1. One constraints object is reused for every icon, with gridy changed before
	 * each add; this works because GridBagLayout copies the constraints when a component is added.
	 */
	private void initialize() {
		typeLabel = new JLabel();
		typeLabel.setText("type.label");
		textDisplayer.register(typeLabel, "type.label");
		GridBagConstraints navLabelConstraints = new GridBagConstraints();
		navLabelConstraints.insets = new Insets(5, 30, 0, 0);
		navLabelConstraints.gridx = 0;
		navLabelConstraints.anchor = GridBagConstraints.CENTER;
		GridBagConstraints typeComboBoxConstaints = new GridBagConstraints();
		typeComboBoxConstaints.anchor = GridBagConstraints.WEST;
		typeComboBoxConstaints.insets = new Insets(5, 5, 5, 5);
		typeComboBoxConstaints.gridheight = 1;
		typeComboBoxConstaints.gridx = 1;
		typeComboBoxConstaints.gridy = 1;
		typeComboBoxConstaints.fill = GridBagConstraints.NONE;
		GridBagConstraints typeLabelConstraints = new GridBagConstraints();
		typeLabelConstraints.anchor = GridBagConstraints.WEST;
		typeLabelConstraints.gridheight = 1;
		typeLabelConstraints.gridx = 0;
		typeLabelConstraints.gridy = 1;
		typeLabelConstraints.gridwidth = 1;
		typeLabelConstraints.insets = new Insets(7, 30, 7, 5);
		GridBagConstraints previousConstraints = new GridBagConstraints();
		previousConstraints.gridx = 1;
		previousConstraints.gridy = 2;
		previousConstraints.anchor = GridBagConstraints.WEST;
		previousConstraints.gridwidth = 1;
		previousConstraints.insets = new Insets(5, 5, 0, 0);
		GridBagConstraints backwardConstraints = new GridBagConstraints();
		backwardConstraints.gridx = 1;
		backwardConstraints.gridy = 3;
		backwardConstraints.anchor = GridBagConstraints.WEST;
		backwardConstraints.gridwidth = 1;
		backwardConstraints.insets = new Insets(5, 5, 0, 0);
		GridBagConstraints initConstraints = new GridBagConstraints();
		initConstraints.gridx = 1;
		initConstraints.gridy = 4;
		initConstraints.anchor = GridBagConstraints.WEST;
		initConstraints.gridwidth = 1;
		initConstraints.insets = new Insets(5, 5, 0, 0);
		GridBagConstraints forwardConstraints = new GridBagConstraints();
		forwardConstraints.gridx = 1;
		forwardConstraints.gridy = 5;
		forwardConstraints.anchor = GridBagConstraints.WEST;
		forwardConstraints.gridwidth = 1;
		forwardConstraints.insets = new Insets(5, 5, 0, 0);
		GridBagConstraints nextConstraints = new GridBagConstraints();
		nextConstraints.gridx = 1;
		nextConstraints.gridy = 6;
		nextConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The last row takes all the extra space in both directions, so the rows above stay packed
		// at the top left.
		nextConstraints.weighty = 100.0;
		nextConstraints.weightx = 100.0;
		nextConstraints.gridwidth = 1;
		nextConstraints.insets = new Insets(5, 5, 0, 0);
		addTitle(2, helpTag);
		add(typeLabel, typeLabelConstraints);
		add(getTypeComboBox(), typeComboBoxConstaints);
		JLabel navLabel = new JLabel();
		navLabel.setIcon(RalbeVikUI.getIcon(PREVIOUS_ICON));
		navLabelConstraints.gridy = 2;
		add(navLabel, navLabelConstraints);
		add(getPreviousCheckBox(), previousConstraints);
		navLabel = new JLabel();
		navLabel.setIcon(RalbeVikUI.getIcon(BACKWARD_ICON));
		navLabelConstraints.gridy = 3;
		add(navLabel, navLabelConstraints);
		add(getBackwardCheckBox(), backwardConstraints);
		navLabel = new JLabel();
		navLabel.setIcon(RalbeVikUI.getIcon(INIT_ICON));
		navLabelConstraints.gridy = 4;
		add(navLabel, navLabelConstraints);
		add(getInitCheckBox(), initConstraints);
		navLabel = new JLabel();
		navLabel.setIcon(RalbeVikUI.getIcon(FORWARD_ICON));
		navLabelConstraints.gridy = 5;
		add(navLabel, navLabelConstraints);
		add(getForwardCheckBox(), forwardConstraints);
		navLabel = new JLabel();
		navLabel.setIcon(RalbeVikUI.getIcon(NEXT_ICON));
		// That row stretches, so the icon is anchored to the top, and its 12-pixel top inset sets
		// it lower than the other icons' 5.
		navLabelConstraints.anchor = GridBagConstraints.NORTH;
		navLabelConstraints.gridy = 6;
		navLabelConstraints.insets = new Insets(12, 30, 0, 0);
		add(navLabel, navLabelConstraints);
		add(getNextCheckBox(), nextConstraints);
	}

	private JCheckBox getPreviousCheckBox() {
		if (previousCheckBox == null) {
			previousCheckBox = createNavCheckBox();
			// Passing the current onError means a click cannot save while an error is recorded.
			previousCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(previousCheckBox, "check.box.previous");
		}
		return previousCheckBox;
	}

	private JCheckBox getBackwardCheckBox() {
		if (backwardCheckBox == null) {
			backwardCheckBox = createNavCheckBox();
			backwardCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(backwardCheckBox, "check.box.backward");
		}
		return backwardCheckBox;
	}

	private JCheckBox getInitCheckBox() {
		if (initCheckBox == null) {
			initCheckBox = createNavCheckBox();
			initCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(initCheckBox, "check.box.init");
		}
		return initCheckBox;
	}

	private JCheckBox getForwardCheckBox() {
		if (forwardCheckBox == null) {
			forwardCheckBox = createNavCheckBox();
			forwardCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(forwardCheckBox, "check.box.forward");
		}
		return forwardCheckBox;
	}

	private JCheckBox getNextCheckBox() {
		if (nextCheckBox == null) {
			nextCheckBox = createNavCheckBox();
			nextCheckBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
			textDisplayer.register(nextCheckBox, "check.box.next");
		}
		return nextCheckBox;
	}

	/**
	 * Shared setup for the five boxes: text to the right of the box, with a 5-pixel gap.
	 */
	private JCheckBox createNavCheckBox() {
		JCheckBox box = new JCheckBox();
		box.setHorizontalTextPosition(SwingConstants.RIGHT);
		box.setIconTextGap(5);
		return box;
	}

	/**
	 * Registered with the types keys. getTypeValue maps the selected index, not the item text,
	 * back to a type string.
	 */
	private JComboBox getTypeComboBox() {
		if (typeComboBox == null) {
			typeComboBox = new JComboBox();
			textDisplayer.registerCombo(typeComboBox, types);
			typeComboBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					modified(onError);
				}
			});
		}
		return typeComboBox;
	}
}
