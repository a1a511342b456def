/*
 * Edits the transition setting of a TransitionInfo with a labelled combo box of four choices, and
 * writes the choice back as soon as it changes. The constructor builds the panel once.
 * setEditedDocument supplies the object, and initEdition then selects the matching entry. Each
 * selection calls modified(false), which compares the mapped value with the stored one and saves
 * only when they differ. The two switch methods convert between combo index and stored value and
 * must stay inverse to each other.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.ralbevik.data.layout.TransitionInfo;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;

public class TransitionInfoEditor extends AbstractLayoutElementEditor {

	private static final long serialVersionUID = 7445748581325408985L;

	/**
	 * These are the display keys for the combo entries, and their order fixes the indexes that
	 * both mapping switches rely on.
	 */
	private static final String[] transitionValues = new String[] {
		"transition.slow",
		"transition.medium",
		"transition.fast",
		"transition.none",
	};

	private TransitionInfo transition;
	private TextDisplayer textDisplayer;
	private JLabel transitionLabel = null;
	private JComboBox transitionComboBox = null;

	public TransitionInfoEditor(LayoutEditor mainEditor) {
		super(mainEditor);
		// The displayer is created before initialize, because initialize registers the label and
		// the combo with it.
		this.textDisplayer = TextDisplayManager.createTextDisplayFor(getClass());
		initialize();
	}

	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		// 17 is GridBagConstraints.WEST, so the label sits at the left of its cell; the fill of 0
		// below is NONE.
		gridBagConstraints1.anchor = 17;
		gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = 0;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints.weightx = 1.0;
		transitionLabel = new JLabel();
		transitionLabel.setText("transition.label");
		textDisplayer.register(transitionLabel, "transition.label");
		setLayout(new GridBagLayout());
		add(transitionLabel, gridBagConstraints1);
		add(getTransitionComboBox(), gridBagConstraints);
	}

	@Override
	protected void initEdition() {
		// transition must be set first. Changing the selection fires the combo's listener and so
		// calls modified(false), which does nothing while the inherited initializing flag is set.
		transitionComboBox.setSelectedIndex(getTransirtionIndexValue());
	}

	@Override
	protected void doSave() {
		transition.setTransition(getTransitionValue());
	}

    // Maps the combo box index (ordered as transitionValues) to the stored transition value
    private int getTransitionValue() {
        // Example: index 0 (slow) gives 1 and index 2 gives 2. Index 1, and any other index such
        // as -1 when nothing is selected, falls to 3.
        switch (getTransitionComboBox().getSelectedIndex()) {
            case 0:
                return 1;
            case 2:
                return 2;
            case 3:
                return 0;
            default:
                return 3;
        }
    }
    
    // Maps the stored transition value back to the combo box index
    private int getTransirtionIndexValue() {
        // Example: stored 1 gives index 0 and stored 0 gives index 3. Stored 3, or any unknown
        // value, selects index 1.
        switch (transition.getTransition()) {
            case 0:
                return 3;
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public void modified(boolean error) {
    	// Nothing runs while the inherited initializing flag is set or before a document is given,
    	// so no comparison is made on a null transition.
    	if (!initializing && transition != null) {
	        if (!error) {
	            isModified = transition.getTransition() != getTransitionValue();
	            if (isModified) {
	                save();
	            }
	        }
	        onError = error;
    	}
    }

    @Override
    public Object getEditedDocument() {
    	return transition;
    }

    @Override
    public void setEditedDocument(Object document) throws DocumentException {
    	// A document of another type throws ClassCastException. Null is accepted and only makes
    	// modified do nothing.
    	transition = (TransitionInfo)document;
	}

	/**
	 * This method initializes transitionComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getTransitionComboBox() {
		// The combo is created lazily, but initialize reaches this first, so each editor builds
		// exactly one combo.
		if (transitionComboBox == null) {
			transitionComboBox = new JComboBox();
			transitionComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					modified(false);
				}
			});
			textDisplayer.registerCombo(transitionComboBox, transitionValues);
		}
		return transitionComboBox;
	}

}
