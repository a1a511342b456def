/*
 * Editor panel for an AnimationInfo document, made of a kind combo, a wait-screen-size combo, a
 * control-panel check box and a nested TransitionInfoEditor for the animation's transition.
 * initEdition copies the document into the widgets and hands the transition to the nested editor.
 * Each widget listener calls modified, which compares widget state with the document and, on any
 * difference, calls save, so doSave writes all three values back at once. Combo positions are
 * stored directly as the document's int values, so the order of the key arrays defines the stored
 * numbers.
 */
package org.ralbevik.gui.layout.editor;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.ralbevik.data.layout.AnimationInfo;
import org.ralbevik.gui.editor.DocumentException;
import org.ralbevik.gui.layout.LayoutEditor;
import org.ralbevik.i18n.TextDisplayManager;

public class AnimationEditor extends AbstractLayoutElementEditor {

    private static final long serialVersionUID = 6029092249819138993L;
    private static final String helpTag = "animation";
    /**
     * Index i in this array is the int passed to setKind; for example, selecting the third entry
     * saves kind 2, so reordering these keys changes how saved values are read.
     */
    private static final String[] animationKindKeys = {"animation.kind.fade", "animation.kind.superimposed.fade",
            "animation.kind.scroll.horizontal", "animation.kind.scroll.vertical"};
    /**
     * Same rule as the kind keys: the array position is the value stored by setWaitScreenSize.
     */
    private static final String[] animationWaitScreenSizeKeys = {"animation.wait.screen.none",
            "animation.wait.screen.image.area", "animation.wait.screen.full.screen"};
    private AnimationInfo animation;
    
    private TransitionInfoEditor transitionInfoEditor = null;
    private JComboBox animationKindComboBox = null;
    private JComboBox animationWaitScreenSizeComboBox = null;
    private JCheckBox controlPanelCheckBox = null;
    
    public AnimationEditor(LayoutEditor mainEditor) {
        super(mainEditor);
        // Assigned before initialize because addTitle and the label registrations use it.
        textDisplayer = TextDisplayManager.createTextDisplayFor(this.getClass());
        initialize();
    }
    
    private void initialize() {
        JLabel animationWaitScreenSizeLabel = new JLabel();
        textDisplayer.register(animationWaitScreenSizeLabel, "animation.wait.screen.size");
        GridBagConstraints waitScreenSizeLabelConstraints = new GridBagConstraints();
        waitScreenSizeLabelConstraints.gridx = 0;
        waitScreenSizeLabelConstraints.gridy = 2;
        waitScreenSizeLabelConstraints.insets = new Insets(7, 15, 7, 5);
        waitScreenSizeLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        GridBagConstraints waitScreenSizeComboBoxConstraints = new GridBagConstraints();
        waitScreenSizeComboBoxConstraints.gridx = 1;
        waitScreenSizeComboBoxConstraints.gridy = 2;
        waitScreenSizeComboBoxConstraints.insets = new Insets(5, 5, 5, 5);
        waitScreenSizeComboBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel controlPanelLabel = new JLabel();
        textDisplayer.register(controlPanelLabel, "animation.control.panel.check.box");
        GridBagConstraints controlPanelLabelConstraints = new GridBagConstraints();
        controlPanelLabelConstraints.gridx = 0;
        controlPanelLabelConstraints.gridy = 3;
        controlPanelLabelConstraints.insets = new Insets(7, 15, 7, 5);
        controlPanelLabelConstraints.anchor = GridBagConstraints.NORTHEAST;
        GridBagConstraints controlPanelConstraints = new GridBagConstraints();
        controlPanelConstraints.gridx = 1;
        controlPanelConstraints.gridy = 3;
        controlPanelConstraints.insets = new Insets(5, 5, 5, 5);
        controlPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Row 3 and column 1 take large weights, so extra height goes below the last row and the
        // NORTHWEST anchors keep the form packed at the top.
        controlPanelConstraints.weightx = 2000.0;
        controlPanelConstraints.weighty = 1000.0;
        
        GridBagConstraints kindLabelConstraints = new GridBagConstraints();
        kindLabelConstraints.gridx = 0;
        kindLabelConstraints.insets = new Insets(7, 15, 7, 5);
        kindLabelConstraints.gridy = 1;
        kindLabelConstraints.anchor = GridBagConstraints.EAST;
        GridBagConstraints kindComboConstraints = new GridBagConstraints();
        kindComboConstraints.fill = GridBagConstraints.NONE;
        kindComboConstraints.gridx = 1;
        kindComboConstraints.gridy = 1;
        kindComboConstraints.anchor = GridBagConstraints.WEST;
        kindComboConstraints.insets = new Insets(5, 5, 5, 5);
        JLabel animationKindLabel = new JLabel();
        textDisplayer.register(animationKindLabel, "animation.kind");
        
        GridBagConstraints trannsitionConstraints = new GridBagConstraints();
        trannsitionConstraints.anchor = GridBagConstraints.NORTHWEST;
        trannsitionConstraints.gridx = 2;
        trannsitionConstraints.gridy = 1;
        trannsitionConstraints.insets = new Insets(5, 5, 5, 5);
        // A GridBag column's weight is the largest weightx among its single-column cells, so
        // column 2 (20000) takes about ten elevenths of surplus width against column 1 (2000).
        trannsitionConstraints.weightx = 20000.0;
        
        // The title spans the three columns and the help icon lands in column 2 of row 0.
        addTitle(3, helpTag);
        add(animationWaitScreenSizeLabel, waitScreenSizeLabelConstraints);
        add(getAnimationWaitScreenSizeComboBox(), waitScreenSizeComboBoxConstraints);
        add(animationKindLabel, kindLabelConstraints);
        add(getAnimationKindComboBox(), kindComboConstraints);
        // This call creates the nested editor, which initEdition later reaches through the field
        // directly.
        add(getTransitionInfoEditor(), trannsitionConstraints);
        add(controlPanelLabel, controlPanelLabelConstraints);
        add(getControlPanelCheckBox(), controlPanelConstraints);
    }

    @Override
    protected void doSave() {
        // Combo indexes are saved as they are; a combo with nothing selected returns -1, which
        // would be stored as-is.
        animation.setKind(getAnimationKindSelectedValue());
        animation.setWaitScreenSize(getAnimationWaitScreenSizeSelectedValue());
        animation.setControlPanel(getControlPanelCheckBox().isSelected());
    }

    @Override
    protected void initEdition() {
        try {
            // The transition is set first; if a DocumentException is thrown, the combos and check
            // box keep their previous state and the exception is only printed.
            transitionInfoEditor.setEditedDocument(animation.getTransition());
            transitionInfoEditor.edit();
            // JComboBox.setSelectedIndex throws IllegalArgumentException for values outside -1 to
            // 3 here, so the stored kind must be a valid position in animationKindKeys.
            getAnimationKindComboBox().setSelectedIndex(getAnimationKindIndex());
            getAnimationWaitScreenSizeComboBox().setSelectedIndex(getAnimationWaitScreenSizeIndex());
            getControlPanelCheckBox().setSelected(animation.isControlPanel());
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
    
    private int getAnimationWaitScreenSizeIndex() {
        return animation.getWaitScreenSize();
    }
    
    private boolean getControlPanelValue() {
        return animation.isControlPanel();
    }
    
    private int getAnimationKindIndex() {
        return animation.getKind();
    }
    
    private int getAnimationKindSelectedValue() {
        return getAnimationKindComboBox().getSelectedIndex();
    }
    
    private int getAnimationWaitScreenSizeSelectedValue() {
        return getAnimationWaitScreenSizeComboBox().getSelectedIndex();
    }

    @Override
    public void modified(boolean error) {
        // The error argument plays no part in this editor, and nothing happens while initializing
        // is true.
        if(!initializing) {
            // Example: the document holds kind 2 and index 0 is now selected, so this yields true
            // and save writes kind 0, the current wait-screen size and the check box state
            // together. animation is not null-checked, so setEditedDocument must have run before
            // any user event.
            isModified = (getAnimationKindIndex() != getAnimationKindSelectedValue()
                    || getAnimationWaitScreenSizeIndex() != getAnimationWaitScreenSizeSelectedValue()
                    || getControlPanelValue() != getControlPanelCheckBox().isSelected());
            if(isModified) save();
        }
    }

    @Override
    public Object getEditedDocument() {
        return animation;
    }

    @Override
    public void setEditedDocument(Object document) throws DocumentException {
        animation = (AnimationInfo) document;
    }

    private TransitionInfoEditor getTransitionInfoEditor() {
        if(transitionInfoEditor == null) {
            transitionInfoEditor = new TransitionInfoEditor(mainEditor);
        }
        return transitionInfoEditor;
    }

    private JComboBox getAnimationKindComboBox() {
        // Created once; later calls return the same instance, so the listener is attached only
        // once.
        if(animationKindComboBox == null) {
            animationKindComboBox = new JComboBox();
            textDisplayer.registerCombo(animationKindComboBox, animationKindKeys);
            animationKindComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    modified(false);
                }
            });
        }
        return animationKindComboBox;
    }

    private JComboBox getAnimationWaitScreenSizeComboBox() {
        if(animationWaitScreenSizeComboBox == null) {
            animationWaitScreenSizeComboBox = new JComboBox();
            textDisplayer.registerCombo(animationWaitScreenSizeComboBox, animationWaitScreenSizeKeys);
            animationWaitScreenSizeComboBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    modified(false);
                }
            });
        }
        return animationWaitScreenSizeComboBox;
    }

    private JCheckBox getControlPanelCheckBox() {
        if(controlPanelCheckBox == null) {
            controlPanelCheckBox = new JCheckBox();
            controlPanelCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
            controlPanelCheckBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    modified(false);
                }
            });
        }
        return controlPanelCheckBox;
    }
}
